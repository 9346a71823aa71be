/*
 * Drives the vehicle diagnosis screen. It shows a paged grid of assemblies found by one-key
 * diagnosis, the trouble-code list for the selected assembly, a tips panel, a three-column
 * detection menu, and the connect-switch and finish buttons. Callers push state in through the
 * update and set methods, and user taps go back out through ClickListener, each gated by a 400 ms
 * debounce. The fields isRemote, switchVhg and hasDtcInfo carry state from one call to the next.
 * setExpertRemote should run before initLayout(true), and updateConnectStatus decides which device
 * type a switch tap asks for.
 */
package com.privobex.fawjf.ids.framework.mvp.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolder;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.zendador.cloud.platform.strategy.core.widget.detectionMenu.DefaultDetectionMenuAdapter;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.bean.VehicleEntity;
import com.privobex.fawjf.ids.helper.OneKeyDiagnoseDelegate;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.ui.adapters.OneKeyDiagnoseAdapter;
import com.privobex.fawjf.ids.ui.adapters.OneKeyDtcInfoAdapter;
import com.privobex.fawjf.ids.widget.OneKeyDiagnoseTitleView;
import com.privobex.fawjf.ids.widget.page.PageIndicatorView;
import com.privobex.fawjf.ids.widget.page.PageRecyclerView;
import com.privobex.ids.configuration.BoxDeviceType;

import java.util.List;

public class VehicleDiagnoseViewHolder extends ViewHolder implements View.OnClickListener {

    /**
     * Every callback here is reached only through isDelayClick, so it fires at most once per 400
     * ms and never while no listener is set.
     */
    public interface ClickListener {
        //选择诊断菜单
        void onSelectMenu(MenuInfo<DetectionMenuData> menuInfo);

        //切换连接模式
        void onSwitchConnect(BoxDeviceType deviceType);

        //退出专家诊断远程
        void onFinishRemote();

        //邀请专家
        void onInviteExpert();

        //结束专家诊断
        void onDiagnoseComplete();

        //重新读取
        void onReread();

        //点击DtcItem
        void onSelectDtcItem(DtcInfoEntity dtcInfo);

        //点击总成切换
        void onSelectStyle(int style);
    }


    /**
     * Null until setClickListener is called; isDelayClick returns false while it is null, so the
     * click handlers never dereference it.
     */
    protected ClickListener listener;

    protected LinearLayout oneKeyDiagnoseLayout;
    protected OneKeyDiagnoseTitleView oneKeyDiagnoseTitleView;
    protected PageRecyclerView vehicleRecyclerView;
    protected OneKeyDiagnoseAdapter oneKeyAdapter;
    protected TextView dtcTitleView;
    protected RecyclerView dtcRecyclerView;
    protected OneKeyDtcInfoAdapter dtcInfoAdapter;
    protected LinearLayout oneKeyTipsLayout;
    protected TextView oneKeyTipsView;
    protected ImageView oneKeyTips;
    protected LinearLayout menuLayout;
    protected TextView diagnoseTitleView;
    protected RecyclerView menuRecyclerView;
    protected DefaultDetectionMenuAdapter menuAdapter;

    protected TextView connectStatus;
    protected TextView switchConnect;
    protected LinearLayout diagnoseBtnLayout;
    protected Button diagnoseCompleteView;
    protected Button diagnoseRemoteView;

    /**
     * Set by setExpertRemote; onClick reads it to pick invite-expert over diagnose-complete, and
     * initLayout reads it in expert mode.
     */
    protected boolean isRemote = false;
    /**
     * When true a switch tap requests VHG, otherwise VCI; updateConnectStatus sets it false for a
     * 4G link and true for a local link or no link, and it starts false.
     */
    protected boolean switchVhg;
    /**
     * While true and the model is still reading, setOneKeyDiagnoseData keeps the current assembly
     * selection instead of resetting it; resetReading clears it.
     */
    protected boolean hasDtcInfo = false;

    public VehicleDiagnoseViewHolder(View containerView) {
        super(containerView);
        oneKeyDiagnoseLayout = containerView.findViewById(R.id.one_key_diagnose_layout);
        oneKeyDiagnoseTitleView = containerView.findViewById(R.id.one_key_title_view);
        oneKeyDiagnoseTitleView.setOnClickListener(this);
        vehicleRecyclerView = containerView.findViewById(R.id.recycler_view);
        oneKeyAdapter = new OneKeyDiagnoseAdapter();
        // Pages use setSpan(2, 4) and are linked to the indicator view before the adapter is
        // attached.
        vehicleRecyclerView.setSpan(2, 4).setIndicator((PageIndicatorView) containerView.findViewById(R.id.indicator_view)).setAdapter(oneKeyAdapter);
        oneKeyAdapter.setOnItemClickListener((data, style) -> {
            // Tapping the already selected assembly returns before the debounce check, so it
            // neither notifies nor uses up the 400 ms window.
            if (oneKeyAdapter.isCurrentStyle(style)) return;
            if (isDelayClick()) {
                listener.onSelectStyle(style);
            }
        });

        dtcTitleView = containerView.findViewById(R.id.one_key_dtc_title);
        dtcRecyclerView = containerView.findViewById(R.id.dtc_recycler_view);
        dtcInfoAdapter = new OneKeyDtcInfoAdapter();
        dtcRecyclerView.setAdapter(dtcInfoAdapter);
        dtcInfoAdapter.setOnItemClickListener((data, style) -> {
            if (isDelayClick()) {
                listener.onSelectDtcItem(data);
            }
        });

        oneKeyTipsLayout = containerView.findViewById(R.id.one_key_tips_layout);
        oneKeyTipsView = containerView.findViewById(R.id.tv_tips);
        oneKeyTips = containerView.findViewById(R.id.iv_tips);


        menuLayout = containerView.findViewById(R.id.diagnose_menu_layout);
        diagnoseTitleView = containerView.findViewById(R.id.diagnose_title);
        menuRecyclerView = containerView.findViewById(R.id.diagnose_recycler_view);

        menuAdapter = new DefaultDetectionMenuAdapter();
        menuRecyclerView.setAdapter(menuAdapter);
        // Menu entries are laid out three per row.
        menuRecyclerView.setLayoutManager(new GridLayoutManager(containerView.getContext(), 3));
        menuAdapter.setOnItemClickListener(data -> {
            if (isDelayClick()) {
                listener.onSelectMenu(data);
            }
        });
        connectStatus = containerView.findViewById(R.id.connect_status);
        switchConnect = containerView.findViewById(R.id.switch_connect);
        switchConnect.setOnClickListener(this);
        diagnoseBtnLayout = containerView.findViewById(R.id.diagnose_btn_layout);
        diagnoseCompleteView = containerView.findViewById(R.id.diagnose_complete);
        diagnoseCompleteView.setOnClickListener(this);
        diagnoseRemoteView = containerView.findViewById(R.id.diagnose_remote);
        diagnoseRemoteView.setOnClickListener(this);
    }

    public VehicleDiagnoseViewHolder setClickListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    private long lastTime;

    /**
     * Example with lastTime starting at 0: a tap at t=1000 passes and stamps 1000, a tap at 1300
     * is rejected, and a tap at 1401 passes. Rejected taps leave lastTime unchanged, so the window
     * counts from the last accepted tap.
     */
    protected boolean isDelayClick() {
        if (listener == null) return false;
        if (System.currentTimeMillis() - lastTime > 400) {
            lastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    //初始化界面
    public VehicleDiagnoseViewHolder initLayout(boolean isExpert) {
        // In expert mode the button row is shown only if isRemote was already true, so
        // setExpertRemote must be called first. Outside expert mode the title is reduced, the tips
        // are hidden, and the switch and buttons are shown.
        if (isExpert) {
            switchConnect.setVisibility(View.GONE);
            diagnoseBtnLayout.setVisibility(isRemote ? View.VISIBLE : View.GONE);
        } else {
            oneKeyDiagnoseTitleView.onlyTitle();
            oneKeyTipsLayout.setVisibility(View.GONE);
            switchConnect.setVisibility(View.VISIBLE);
            diagnoseBtnLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    //更新连接
    public void updateConnectStatus(List<MenuInfo<DetectionMenuData>> menuList, boolean is_4g, boolean connected) {
        // The menu is refreshed first whatever the connection state.
        setMenuData(menuList);
        if (connected) {
            // On 4G, switchVhg becomes false so a switch tap asks for VCI. The switch is offered
            // only outside pre-diagnosis, and the early return skips the tail below that would
            // hide it.
            if (is_4g) {
                switchVhg = false;
                connectStatus.setText(R.string.connect_4g);
                if (!SdkDataHelper.get().isPreDiagnose()) {
                    switchConnect.setText(R.string.connect_switch_local);
                    switchConnect.setVisibility(View.VISIBLE);
                }
                return;
            } else {
                connectStatus.setText(R.string.connect_local);
            }
        } else {
            // With no link the title goes straight to its completed state.
            showOneKeyDiagnoseComplete();
            connectStatus.setText(R.string.connect_no);
        }
        // Both the local and no-link paths end here: a later switch tap would request VHG, but the
        // switch itself is hidden.
        switchVhg = true;
        switchConnect.setText(R.string.connect_switch_4g);
        switchConnect.setVisibility(View.GONE);
    }

    //设置菜单数据
    public void setMenuData(List<MenuInfo<DetectionMenuData>> list) {
        // A null or empty list hides the whole menu section and leaves the adapter's previous list
        // untouched.
        if (list != null && !list.isEmpty()) {
            menuLayout.setVisibility(View.VISIBLE);
            menuAdapter.resetMenuList(list);
        } else {
            menuLayout.setVisibility(View.GONE);
        }
    }

    public void setExpertRemote(boolean isRemote) {
        this.isRemote = isRemote;
        if (diagnoseCompleteView != null) {
            // In remote mode the complete button becomes an invite button, the remote button
            // appears and the switch hides; the button row is always shown.
            diagnoseCompleteView.setText(isRemote ? R.string.diagnosis_remote_invite : R.string.diagnosis_complete);
            diagnoseCompleteView.setVisibility(View.VISIBLE);
        }
        if (diagnoseRemoteView != null) {
            diagnoseRemoteView.setVisibility(isRemote ? View.VISIBLE : View.GONE);
        }
        if (switchConnect != null) {
            switchConnect.setVisibility(isRemote ? View.GONE : View.VISIBLE);
        }
        if (diagnoseBtnLayout != null) {
            diagnoseBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    //一键诊断更新
    public void setOneKeyDiagnoseData(OneKeyDiagnoseDataModel data) {
        if (data == null) return;
        // Progress serves as the count. When it is null or zero, the total is used instead and
        // stored in the delegate for showOneKeyTips. Example: progress 0 and total 12 give total =
        // 12, and the delegate total also becomes 12.
        Integer total = data.getProgress();
        if (total == null || total == 0) {
            total = data.getTotal();
            OneKeyDiagnoseDelegate.get().setTotal(total);
        }
        if (oneKeyAdapter != null) {
            // setDataByStyle returns a row count. A count of 0 means there are no assembly items,
            // so the tips panel is shown and the completion step below is skipped.
            int row = oneKeyAdapter.setDataByStyle(data.getDtcItems());
            if (row == 0) {
                showOneKeyTips(total);
                return;
            } else {
                // The selection is reset to the model's style, or 0 if it is null, on the first
                // data or once reading has stopped. Updates that arrive mid-read after data exists
                // keep the user's choice.
                if (!hasDtcInfo || !data.isReading()) {
                    Integer style=data.getSelectedAssemblyStyle();
                    updateStyleState(style == null ? 0 : style);
                    hasDtcInfo = true;
                }
                // Resizes the paged grid to the row count the adapter reported.
                vehicleRecyclerView.reesetSpanRow(row);
            }
        }
        // Passing isNoStyle false lets the grid show, unless the adapter ended up with no items.
        setOneKeyDiagnoseComplete(total, true, false);
    }

    //重置正在读取
    public void resetReading() {
        // A null message is passed to the title's reading state. Clearing hasDtcInfo makes the
        // next data reselect a style, and INVISIBLE keeps the grid's space in the layout.
        setOneKeyDiagnoseReading(null);
        hasDtcInfo = false;
        oneKeyTipsLayout.setVisibility(View.GONE);
        oneKeyDiagnoseLayout.setVisibility(View.INVISIBLE);
    }

    //更新一键诊断进度
    public void setOneKeyDiagnoseReading(String msg) {
        oneKeyDiagnoseTitleView.reading(msg);
    }

    //更新一键诊断进度
    public void setOneKeyDiagnoseComplete(String totalMsg) {
        oneKeyDiagnoseTitleView.complete(totalMsg, 0);
    }

    //更新一键诊断进度
    public void showOneKeyDiagnoseComplete() {
        oneKeyDiagnoseTitleView.complete(true);
    }

    //一键详情完成
    public void setOneKeyDiagnoseComplete(Integer count, boolean success, boolean isNoStyle) {
        // A success with isNoStyle shows the count tips; a success with an empty or absent adapter
        // shows the no-style tips; any other success shows the grid.
        if (success) {
            if (isNoStyle) {
                showOneKeyTips(count);
            } else if (oneKeyAdapter == null || oneKeyAdapter.getItemCount() == 0) {
                showNotStyleDataTips();
            } else {
                oneKeyTipsLayout.setVisibility(View.GONE);
                oneKeyDiagnoseLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // On failure the no-style tips are shown and the title is reduced to its plain form.
            showNotStyleDataTips();
            oneKeyDiagnoseTitleView.onlyTitle();
        }
    }

    public void showNotStyleDataTips() {
        oneKeyTipsLayout.setVisibility(View.VISIBLE);
        oneKeyDiagnoseLayout.setVisibility(View.INVISIBLE);
        oneKeyTips.setBackgroundResource(R.drawable.ic_yzd_wkzq);
        oneKeyTipsView.setText(R.string.diagnosis_one_key_dtc_on_ecu_tips);
    }

    //显示一键诊断提示
    public void showOneKeyTips(Integer count) {
        oneKeyTips.setBackgroundResource(R.drawable.ic_yzd_wgz);
        oneKeyDiagnoseLayout.setVisibility(View.INVISIBLE);
        oneKeyTipsLayout.setVisibility(View.VISIBLE);
        // A missing or zero count during a first VHG read shows a tip with no number. Otherwise
        // the count falls back to the delegate total, and to 0 if that is also null. Example:
        // count 0, not VHG, delegate total 5 gives a message formatted with 5.
        if (count == null || count == 0) {
            OneKeyDiagnoseDelegate delegate = OneKeyDiagnoseDelegate.get();
            if (delegate.isVhg() && !delegate.isReread()) {
                oneKeyTipsView.setText(R.string.diagnosis_one_key_dtc_tips);
                return;
            }
            count = delegate.getTotal();
        }
        oneKeyTipsView.setText($context().getString(R.string.diagnosis_one_key_dtc_on_tips, count == null ? 0 : count));
    }

    @Override
    public void onClick(View v) {
        if (isDelayClick()) {
            int id = v.getId();
            if (id == R.id.switch_connect) {
                // The device type requested follows switchVhg as last set by updateConnectStatus.
                listener.onSwitchConnect(switchVhg ? BoxDeviceType.VHG : BoxDeviceType.VCI);
            } else if (id == R.id.diagnose_complete) {
                // The complete button's meaning depends on isRemote at tap time.
                if (isRemote) {
                    listener.onInviteExpert();
                } else {
                    listener.onDiagnoseComplete();
                }
            } else if (id == R.id.diagnose_remote) {
                listener.onFinishRemote();
            } else if (id == R.id.btn_complete) {
                listener.onReread();
            }
        }
    }

    /**
     * Marks the style as selected, looks up the adapter item for that style, titles the DTC
     * section from the assembly name, and loads that assembly's codes. A missing assembly or an
     * empty name falls back to the default label.
     */
    public void updateStyleState(int style) {
        if (oneKeyAdapter == null) return;
        oneKeyAdapter.updateSelectedState(style);
        VehicleInfoEntity assembly = oneKeyAdapter.getItem(style);
        if (dtcTitleView != null) {
            if (assembly == null) {
                dtcTitleView.setText(R.string.label_dtc_type_a);
            } else {
                String name = oneKeyAdapter.getAssemblyName(assembly.assemblyStyle);
                if (TextUtils.isEmpty(name)) {
                    dtcTitleView.setText(R.string.label_dtc_type_a);
                } else {
                    // The assembly name is formatted into the title template.
                    dtcTitleView.setText(String.format($context().getString(R.string.diagnosis_one_key_dtc_title), name));
                }
            }
        }
        // The lookup runs even when assembly is null, and whatever it returns is handed to the DTC
        // adapter.
        List<DtcInfoEntity> dtcInfoEntities = oneKeyAdapter.getDtcInfoList(assembly);
        if (dtcInfoAdapter != null) {
            dtcInfoAdapter.setData(dtcInfoEntities);
        }
    }

    /**
     * Returns the adapter's selected assembly, as last set through updateStyleState.
     */
    public VehicleEntity currentAssembly() {
        return oneKeyAdapter.getSelectedAssembly();
    }
}
