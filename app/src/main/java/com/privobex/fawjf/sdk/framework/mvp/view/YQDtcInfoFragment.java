/*
 * Shows the DTCs the presenter reads and lets the user switch between current and history reads,
 * clear them, and open one DTC's detail. Every read goes through read(), which records the type in
 * dtcType first. The clear button and both technician display callbacks reuse that field, so they
 * act on whichever list was read last, which is the current list by default. The presenter answers
 * through showDtcInfo, which replaces the adapter's rows and toggles the empty hint.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.mvp.presenter.YQDtcInfoPresenterImpl;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultDtcInfoFunction;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;
import com.zendador.nucleus.factory.RequiresPresenter;

import java.util.List;

/** The DTC list: current or history DTCs read from the box, clearing them, and a tapped DTC's detail ("diagnosis$yq_dtc_item"). */
@RequiresPresenter(YQDtcInfoPresenterImpl.class)
public class YQDtcInfoFragment extends BaseRemoteFragment<YQDtcInfoPresenterImpl, DtcInfoDataModel> implements IDefaultDtcInfoFunction.View {

    /**
     * Last requested read type; it starts as the current-status read, so the first display reads
     * current DTCs.
     */
    protected DtcType dtcType = DtcType.StatusRead;
    protected BaseQuickAdapter<DtcInfoEntity, BaseViewHolder> adapter;
    protected View emptyTips;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.title_dtc_list);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_yq_dtc_info;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        emptyTips = view.findViewById(R.id.tv_dtc_empty);
        view.findViewById(R.id.btn_dtc_status).setOnClickListener(v -> read(DtcType.StatusRead));
        view.findViewById(R.id.btn_dtc_history).setOnClickListener(v -> read(DtcType.HistoryRead));
        // Clears the type that was last read, not a fixed one.
        view.findViewById(R.id.btn_dtc_clear).setOnClickListener(v -> getPresenter().requestClearDtc(dtcType));
        // Created with no data; rows arrive later through showDtcInfo.
        adapter = new BaseQuickAdapter<DtcInfoEntity, BaseViewHolder>(R.layout.adapter_dtc_info_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, DtcInfoEntity item) {
                helper.setText(R.id.tv_dtc_item_code, item.code).setText(R.id.tv_dtc_item_content, item.content);
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> openDtcItem(adapter.getItem(position)));
        RecyclerView list = view.findViewById(R.id.rv_dtc_info);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    protected void read(DtcType type) {
        dtcType = type;
        getPresenter().readDtc(type);
    }

    protected void openDtcItem(DtcInfoEntity item) {
        // Hands every field of the tapped DTC to the item route, with the bottom bar turned off.
        RouterWrapper.newBuilder(this).setRouterName("diagnosis$yq_dtc_item")
                .setParams(RouterWrapper.ParameterBuilder.create()
                        .addParam("id", item.id)
                        .addParam("code", item.code)
                        .addParam("content", item.content)
                        .addParam("description", item.description)
                        .addParam("check", item.check)
                        .addParam("showBottomBar", false)
                        .build())
                .build().start();
    }

    @Override
    public void onDisplayTechnicianLocal() {
        // Local and remote display both repeat the last read, so the list refreshes with the same
        // type after either one.
        read(dtcType);
    }

    @Override
    public void onDisplayTechnicianRemote() {
        read(dtcType);
    }

    @Override
    public void showDtcInfo(DtcType type, List<DtcInfoEntity> items) {
        // The type argument is not checked: the rows replace whatever list was shown, and null is
        // treated as an empty list.
        adapter.getData().clear();
        if (items != null) {
            adapter.getData().addAll(items);
        }
        adapter.notifyDataSetChanged();
        // Checked after the refill, so the hint shows exactly when zero DTCs are listed.
        emptyTips.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
