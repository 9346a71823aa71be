/*
 * Builds a three-column grid of menu entries, each carrying a route name and parameters. A tap
 * stores the detection type from the parameters in preferences, then starts the route with the
 * same parameters. Subclasses can change the entries by overriding getMenuInfoList and can call
 * onConfig to reload them.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.widget.detectionMenu.DefaultDetectionMenuAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The detection main menu: diagnosis and rewrite open the assembly ECU connect with their detection type; a tap starts the entry's route. */
public class DefaultDetectionMenuFragment extends DefaultTitleBarFragment {

    /**
     * Key under which the detection type travels in an entry's parameters and is read back on tap.
     */
    private static final String PARAM_DETECTION_TYPE = "detectionType";

    protected DefaultDetectionMenuAdapter adapter;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.detection_main_menu_title);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_default_simple_detection_page_menu;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.detection_menu_recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        // The adapter is created here, so onConfig and the click listener need the content layout
        // to exist first.
        recyclerView.setAdapter(adapter = new DefaultDetectionMenuAdapter());
        adapter.setOnItemClickListener(this::onSelectMenu);
        onConfig();
    }

    public void onConfig() {
        adapter.resetMenuList(getMenuInfoList());
    }

    @Override
    protected void onDisplay() {
    }

    /**
     * Both entries are enabled and go to the same route; only the detection type in their
     * parameters differs.
     */
    protected List<MenuInfo<DetectionMenuData>> getMenuInfoList() {
        List<MenuInfo<DetectionMenuData>> list = new ArrayList<>();
        list.add(createMenuInfo(R.drawable.znzd_ic, R.string.detection_menu_label_diagnosis, true,
                assemblyMenuData(DetectionType.Diagnosis)));
        list.add(createMenuInfo(R.drawable.ic_menu_sjsx, R.string.detection_menu_label_rewrite, true,
                assemblyMenuData(DetectionType.Rewrite)));
        return list;
    }

    private DetectionMenuData assemblyMenuData(DetectionType type) {
        // For example, DetectionType.Rewrite gives the parameter detectionType = Rewrite, the
        // constant's name, which valueOf in onSelectMenu turns back into the enum. The singleton
        // map cannot be changed afterwards.
        return new DetectionMenuData().setRouterName("detection$menu$assembly")
                .setParam(Collections.singletonMap(PARAM_DETECTION_TYPE, type.name()));
    }

    protected MenuInfo<DetectionMenuData> createMenuInfo(int iconResId, int nameResId, boolean enable, DetectionMenuData data) {
        return MenuInfo.<DetectionMenuData>newBuilder()
                .withIconResId(iconResId)
                .withNameResId(nameResId)
                .withEnable(enable)
                .withData(data)
                .build();
    }

    protected void onSelectMenu(MenuInfo<DetectionMenuData> menuInfo) {
        DetectionMenuData data = menuInfo.getData();
        // Entries without data or a route name do nothing.
        if (data == null || data.getRouterName() == null) return;
        if (data.getParam() != null && data.getParam().containsKey(PARAM_DETECTION_TYPE)) {
            // The type is saved before the route starts. A name that is not a DetectionType
            // constant makes valueOf throw IllegalArgumentException.
            PreferenceSettings.getInstance().saveEnumInfo(DetectionType.valueOf(data.getParam().get(PARAM_DETECTION_TYPE)));
        }
        // Entries without a type parameter start their route without touching the stored type.
        RouterWrapper.newBuilder(this)
                .setRouterName(data.getRouterName())
                .setParams(data.getParam())
                .build().start();
    }
}
