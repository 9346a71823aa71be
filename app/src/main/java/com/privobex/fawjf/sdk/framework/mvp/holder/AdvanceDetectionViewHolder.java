/*
 * Binds a vehicle-lookup panel made of a VIN field with a check button, a history popup, a
 * connection-status label with a switch button, and a three-column grid of detection menus. Clicks
 * from the button, the history icon, the switch label, the popup's clear button and the menu grid
 * all pass through one 400 ms debounce. They are then forwarded to the ClickListener given to
 * setListener, and until one is set every click is dropped. The caller sends results back through
 * setHistoryData, which opens the popup, and sets the connection state through updateConnectStatus
 * and updateMenus. Choosing a history row writes its keyword into the VIN field and closes the
 * popup.
 */
package com.privobex.fawjf.sdk.framework.mvp.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolder;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchHistoryEntiy;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter.DefaultPopHistoryAdapter;
import com.zendador.cloud.platform.strategy.core.widget.detectionMenu.DefaultDetectionMenuAdapter;
import com.privobex.fawjf.sdk.R;
import com.privobex.ids.configuration.BoxDeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdvanceDetectionViewHolder extends ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Callbacks raised by the holder; each one is called only after isDelayClick has passed, so
     * never while the listener is null.
     */
    public interface ClickListener {
        void queryHistory();

        void onVerify(String vin);

        void onClearHistory();

        void onSwitchConnect(BoxDeviceType type);

        void onSelectMenu(MenuInfo<DetectionMenuData> menuInfo);
    }

    public EditText etVin;
    public TextView tvModel;
    public Button btnCheck;
    public ImageView ivHistory;
    public TextView btnTitleView;
    public TextView tvBrand;

    /**
     * Built once by updateMenus: vhgMenus holds the one-key and intelligent entries, and vciMenus
     * holds those same two objects followed by OBD info and data rewrite.
     */
    public List<MenuInfo<DetectionMenuData>> vhgMenus;
    public List<MenuInfo<DetectionMenuData>> vciMenus;

    protected RecyclerView menuRecyclerView;
    protected DefaultDetectionMenuAdapter menuAdapter;
    protected final DefaultPopHistoryAdapter popHistoryAdapter;
    protected PopupWindow popupWindow;
    public TextView connectStatus;
    public TextView switchConnect;
    /**
     * Picks the device type that onSwitchConnect reports, VHG when true and VCI when false; only
     * updateConnectStatus changes it.
     */
    protected boolean switchVhg = true;
    protected ClickListener listener;
    /**
     * Time in ms of the last accepted click, shared by every click path through isDelayClick.
     */
    private long lastTime;

    /**
     * Instantiates a new View holder.
     *
     * @param itemView the item view
     */
    public AdvanceDetectionViewHolder(View itemView) {
        super(itemView);
        etVin = itemView.findViewById(R.id.et_vin);
        tvBrand = itemView.findViewById(R.id.tv_brand);
        tvModel = itemView.findViewById(R.id.tv_model);
        btnCheck = itemView.findViewById(R.id.btn_check);
        // btnCheck, ivHistory and switchConnect are checked for null before a click listener is
        // attached.
        if (btnCheck != null) {
            btnCheck.setOnClickListener(this);
        }
        ivHistory = itemView.findViewById(R.id.iv_history);
        if (ivHistory != null) {
            ivHistory.setOnClickListener(this);
        }

        btnTitleView = itemView.findViewById(R.id.diagnose_title);
        popHistoryAdapter = new DefaultPopHistoryAdapter();
        connectStatus = itemView.findViewById(R.id.connect_status);
        switchConnect = itemView.findViewById(R.id.switch_connect);
        if (switchConnect != null) {
            switchConnect.setOnClickListener(this);
        }
        menuRecyclerView = itemView.findViewById(R.id.diagnose_recycler_view);
        if (menuRecyclerView != null) {
            // The menu adapter exists only when the grid is in the layout; without it, updateMenus
            // does nothing and menu clicks never arrive.
            menuRecyclerView.setAdapter(menuAdapter = new DefaultDetectionMenuAdapter());
            menuRecyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            menuAdapter.setOnItemClickListener(menu -> {
                if (isDelayClick()) {
                    listener.onSelectMenu(menu);
                }
            });
        }
        // Starts on the four-entry list and the not-connected texts, then hides both connection
        // views until a caller shows them.
        updateMenus(false);
        updateConnectStatus(false, false);
        connectStatus.setVisibility(View.GONE);
        switchConnect.setVisibility(View.GONE);
    }

    /**
     * Returns true and records the time when more than 400 ms have passed since the last accepted
     * click. For clicks at 1000, 1300 and 1450 ms, the first and third pass; the second is dropped
     * and does not move lastTime. While no listener is set it returns false and leaves lastTime
     * alone.
     */
    protected boolean isDelayClick() {
        if (listener == null) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime > 400) {
            lastTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * Shows at most the last 8 characters and puts the cursor at the end, and null empties the
     * field. For example, a 17-character VIN keeps characters 10 to 17, while a 6-character one is
     * shown whole.
     */
    public void setVin(String vin) {
        if (vin == null) {
            etVin.setText("");
            return;
        }

        int length = vin.length();
        boolean maxLenFlag = length > 8;
        etVin.setText(maxLenFlag ? vin.substring(length - 8) : vin);
        etVin.setSelection(maxLenFlag ? (length = 8) : length);
    }

    /**
     * Sets the status text, the switch text and switchVhg from two flags. With force false it
     * shows the not-connected text, sets switchVhg to true and returns clearHistory unchanged.
     * With force and clearHistory both true it shows 4G, offers local, sets switchVhg to false and
     * returns true. With force true and clearHistory false it shows local, offers 4G, sets
     * switchVhg to true and returns false.
     */
    public boolean updateConnectStatus(boolean clearHistory, boolean force) {
        if (!force) {
            connectStatus.setText(R.string.connect_no);
            switchVhg = true;
            switchConnect.setText(R.string.connect_switch_4g);
            return clearHistory;
        }
        if (clearHistory) {
            switchVhg = false;
            connectStatus.setText(R.string.connect_4g);
            switchConnect.setText(R.string.connect_switch_local);
            return true;
        }
        connectStatus.setText(R.string.connect_local);
        switchVhg = true;
        switchConnect.setText(R.string.connect_switch_4g);
        return clearHistory;
    }


    /**
     * Each create method builds a fresh MenuInfo with a name, an icon and a DetectionMenuData
     * holding an empty parameter map and a router name. The adapter hands that MenuInfo to
     * onSelectMenu, and subclasses may override these methods to change the entries.
     */
    protected MenuInfo<DetectionMenuData> createOneKeyMenu() {
        return MenuInfo.<DetectionMenuData>newBuilder()
                .withNameResId(R.string.onekey_diagnosis)
                .withIconResId(R.drawable.yjzd_ic)
                .withData(new DetectionMenuData()
                        .setParam(new HashMap<>())
                        .setRouterName("app$home"))
                .build();
    }

    protected MenuInfo<DetectionMenuData> createIntelligenceMenu() {
        return MenuInfo.<DetectionMenuData>newBuilder()
                .withNameResId(R.string.intelligent_diagnosis)
                .withIconResId(R.drawable.znzd_ic)
                .withData(new DetectionMenuData()
                        .setParam(new HashMap<>())
                        .setRouterName("detection$diagnosis$vehicle"))
                .build();
    }

    protected MenuInfo<DetectionMenuData> createObdInfoMenu() {
        return MenuInfo.<DetectionMenuData>newBuilder()
                .withNameResId(R.string.detection_main_menu_label_obd_info)
                .withIconResId(R.drawable.ic_detection_main_menu_obd_info)
                .withData(new DetectionMenuData()
                        .setParam(new HashMap<>())
                        .setRouterName("detection$obd_info"))
                .build();
    }

    protected MenuInfo<DetectionMenuData> createDataRewriteMenu() {
        return MenuInfo.<DetectionMenuData>newBuilder()
                .withNameResId(R.string.detection_eol_rewrite_title)
                .withIconResId(R.drawable.ic_menu_sjsx)
                .withData(new DetectionMenuData()
                        .setParam(new HashMap<>())
                        .setRouterName("detection$rewrite$vehicle"))
                .build();
    }

    /**
     * The parameter, not the switchVhg field, chooses the list: true shows the two VHG entries and
     * false the four VCI entries. The lists are rebuilt only when vhgMenus is null or empty, so
     * overridden create methods count only on that build.
     */
    public void updateMenus(boolean switchVhg) {
        if (menuAdapter != null) {
            if (vhgMenus == null || vhgMenus.size() == 0) {
                vhgMenus = new ArrayList<>();
                MenuInfo<DetectionMenuData> menuOnekey = this.createOneKeyMenu();
                vhgMenus.add(menuOnekey);

                MenuInfo<DetectionMenuData> menuIntelligence = this.createIntelligenceMenu();
                vhgMenus.add(menuIntelligence);

                // Copies the two VHG entries first, so both lists share them and the VCI list
                // extends them.
                vciMenus = new ArrayList<>(vhgMenus);
                MenuInfo<DetectionMenuData> menuObdInfo = this.createObdInfoMenu();
                vciMenus.add(menuObdInfo);

                MenuInfo<DetectionMenuData> menuDataRewrite = this.createDataRewriteMenu();
                vciMenus.add(menuDataRewrite);
            }
            menuAdapter.resetMenuList(switchVhg ? vhgMenus : vciMenus);
        }
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the popup's rows and immediately opens a newly built popup below the history icon.
     */
    public void setHistoryData(List<SearchHistoryEntiy> result) {
        if (popHistoryAdapter != null) {
            popHistoryAdapter.setList(result);
        }
        setupPopupForHistory().showAsDropDown(ivHistory);
    }

    @Override
    public void onClick(View v) {
        if (!isDelayClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == com.privobex.fawjf.ids.R.id.switch_connect) {
            // Reports VHG while switchVhg is true, else VCI; switchVhg itself changes only when
            // the caller later calls updateConnectStatus.
            listener.onSwitchConnect(switchVhg ? BoxDeviceType.VHG : BoxDeviceType.VCI);
        } else if (viewId == R.id.iv_history) {
            listener.queryHistory();
        } else if (viewId == R.id.btn_check) {
            // Sends the trimmed field text, which setVin may have cut to the last 8 characters.
            listener.onVerify(etVin.getText().toString().trim());
        } else if (viewId == R.id.popupwindow_history_clear) {
            // The popup's clear button tells the listener, empties the adapter and hides itself,
            // while the popup stays open.
            listener.onClearHistory();
            if (popHistoryAdapter != null) {
                popHistoryAdapter.clearData();
            }
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new PopupWindow on each call and stores it in popupWindow, so onItemClick dismisses
     * the most recent one. The clear button is made visible and clickable only when a listener is
     * set and the adapter has rows.
     */
    public PopupWindow setupPopupForHistory() {
        Context context = $context();
        popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_repository_history, null);
        TextView tvTitle = contentView.findViewById(R.id.popupwindow_history_title);
        tvTitle.setText("请选择历史记录");
        ListView lvHistory = contentView.findViewById(R.id.repository_popupwindow_history_lv);
        lvHistory.setOnItemClickListener(this);
        lvHistory.setAdapter(popHistoryAdapter);

        if (listener != null && popHistoryAdapter.getCount() > 0) {
            View viewById = contentView.findViewById(R.id.popupwindow_history_clear);
            viewById.setVisibility(View.VISIBLE);
            viewById.setOnClickListener(this);
        }
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);//设置点击弹出窗口外，窗口自动销毁
        popupWindow.setContentView(contentView);

        return popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only SearchHistoryEntiy rows act; the keyword goes through setVin, so long keywords are
        // cut to 8 characters, and then the popup closes.
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof SearchHistoryEntiy) {
            setVin(((SearchHistoryEntiy) obj).getHis_keyword());
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

}
