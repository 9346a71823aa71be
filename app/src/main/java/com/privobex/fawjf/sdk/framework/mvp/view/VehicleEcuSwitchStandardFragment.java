/*
 * Customizes a vehicle ECU selection screen built on a base fragment. It hides the reminder tips,
 * installs its own selector holder, and checks the assembly, controller model and protocol picks
 * before asking the presenter to connect. The presenter reports lists back through
 * onShowAssemblyList and onShowConfigList, and each one clears the list below it. In remote modes,
 * listeners registered with both the remote bridge and the controller handler drive the connection
 * or display its result. On success, onConnected fills in stitch data and a timestamp, picks a
 * router target and closes the screen; on failure, showConnectLayout swaps the selector for a
 * retry panel.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zendador.cloud.platform.sdk.carbox.core.ErrorCode;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bean.StitchTypeInfo;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RouterControllerBridge;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.dao.EcuConnectionDefaultTableDao;
import com.zendador.cloud.platform.strategy.core.framework.controller.CarBoxControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.EcuConnectEvent;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnCarBoxConnectEcuListener;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultVehicleEcuSwitchViewHolder;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultVehicleEcuSwitchStandardFragment;
import com.zendador.cloud.platform.strategy.core.kit.tools.DateUtils;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.ids.event.FinishPageMenuEvent;
import com.privobex.fawjf.ids.framework.mvp.holder.VehicleEcuSwitchViewHolder;
import com.privobex.fawjf.ids.framework.mvp.presenter.VehicleEcuSwitchPresenterImpl;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.utils.CommonUtils;
import com.privobex.fawjf.sdk.R;

import java.util.List;

@RequiresPresenter(VehicleEcuSwitchPresenterImpl.class)
public class VehicleEcuSwitchStandardFragment extends DefaultVehicleEcuSwitchStandardFragment {
    /**
     * Assigned in onContentLayoutCreated, and showConnectLayout dereferences it, so that method
     * must not run before the content layout exists.
     */
    private LinearLayout connectFailureLayout;
    /**
     * Filled on the first connection failure with the localized description of the arbitration
     * error code, then reused for matching messages.
     */
    private String arbitration;

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        View reminderTips = view.findViewById(R.id.title_reminder_tips);
        if (reminderTips != null) {
            reminderTips.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onContentLayoutCreated(View contentLayout) {
        super.onContentLayoutCreated(contentLayout);
        // Replaces the base selector holder with this package's holder; the click handlers here
        // and in onDisplay read its select views.
        View ecuLayout = mViewHolder.inflateEcuLayout(DefaultVehicleEcuSwitchViewHolder.LAYOUT_ID);
        mSwitchViewHolder = new VehicleEcuSwitchViewHolder(ecuLayout);

        // Retry only restores the selector and buttons and dismisses progress; the user must press
        // connect again.
        contentLayout.findViewById(com.privobex.fawjf.ids.R.id.btn_retry).setOnClickListener(v -> {
            showConnectLayout(true);
        });
        connectFailureLayout = contentLayout.findViewById(com.privobex.fawjf.ids.R.id.connect_failure);
        mViewHolder.canResistancesLayout.setVisibility(View.GONE);
        mViewHolder.ecuSwitchButton.setOnClickListener(v -> {
            // Fields are checked in order, and the first empty one shows its own tip and stops the
            // connect.
            CharSequence assemblyText = mSwitchViewHolder.assemblySelectView.getText();
            if (TextUtils.isEmpty(assemblyText)) {
                getUiHelper().showTips(com.privobex.fawjf.ids.R.string.detection_switch_tips_control_unit_type_invalid);
                return;
            }
            CharSequence configText = mSwitchViewHolder.configSelectView.getText();
            // The placeholder text written by onSelectedConfig counts as no selection; this
            // literal must match the one set there, or the placeholder would pass as a model.
            if (TextUtils.isEmpty(configText) || "请选择控制器型号".contentEquals(configText)) {
                getUiHelper().showTips(com.privobex.fawjf.ids.R.string.detection_switch_tips_control_unit_num_invalid);
                return;
            }
            CharSequence protocolText = mSwitchViewHolder.protocolSelectView.getText();
            if (TextUtils.isEmpty(protocolText)) {
                getUiHelper().showTips(com.privobex.fawjf.ids.R.string.detection_switch_tips_vehicle_protocol_invalid);
                return;
            }
            // The trimmed assembly name is mapped to an id, and the switch decides whether a
            // confirmation dialog comes before connecting.
            int id = BoxClientConfig.getInstance().matchIdByName(assemblyText.toString().trim());

            switch (id){
                // controller types that need a confirmation about the current ECU
                case 6:
                case 9:
                case 24:
                    getUiHelper().showTips(com.privobex.fawjf.ids.R.string.sdk_tips, com.privobex.fawjf.ids.R.string.controller_ecu_current_tips, com.privobex.fawjf.ids.R.string.label_dialog_button_confirm, (dialog, which) -> {
                        getUiHelper().showProgress();
                        getPresenter().connectEcu();
                    });
                    break;
                // controller types that need a confirmation about similar ECUs
                case 1:
                case 3:
                    getUiHelper().showTips(com.privobex.fawjf.ids.R.string.sdk_tips, com.privobex.fawjf.ids.R.string.controller_ecu_similar_tips, com.privobex.fawjf.ids.R.string.label_dialog_button_confirm, (dialog, which) -> {
                        getUiHelper().showProgress();
                        getPresenter().connectEcu();
                    });
                    break;
                // Any other id shows progress and connects at once, without a dialog.
                default:
                    getUiHelper().showProgress();
                    getPresenter().connectEcu();
                    break;
            }
        });
    }


    @Override
    protected void onDisplay() {
        this.getRemoteModeBridge().onDisplay();
        this.getPresenter().initData();

        // The select listeners are set on each display, replacing any earlier ones.
        mSwitchViewHolder.assemblySelectView.setOnClickListener((v) -> {
            // A null or empty list shows a tip instead of an empty dialog.
            if (Check.isEmpty(mAssemblyList)) {
                getUiHelper().showTips(com.privobex.fawjf.ids.R.string.detection_switch_tips_control_unit_type_invalid);
                return;
            }
            mSwitchViewHolder.showSelectDialog(com.privobex.fawjf.ids.R.string.detection_switch_label_control_unit_type, mAssemblyList, (name) -> {
                getPresenter().selectAssembly(name);
            });
        });
        /**
         * 控制器型号
         */
        mSwitchViewHolder.configSelectView.setOnClickListener((v) -> {
            if (Check.isEmpty(mConfigList)) {
                getUiHelper().showTips(com.privobex.fawjf.ids.R.string.detection_switch_tips_control_unit_num_invalid);
                return;
            }
            mSwitchViewHolder.showSelectDialog(com.privobex.fawjf.ids.R.string.detection_switch_tips_control_unit_num, mConfigList, (name) -> {
                getPresenter().selectConfig(name);
            });
        });
    }
    /**
     * 显示数据模型
     *
     * @param dataModel
     */
    public void onDisplayData(CarBoxDataModel dataModel) {
        super.onDisplayData(dataModel);
        // When the model has no assembly yet, the first list entry is chosen automatically; with
        // ["A", "B"], "A" is passed to selectAssembly.
        if (dataModel != null && dataModel.getAssembly() == null && mAssemblyList != null && mAssemblyList.size() > 0) {
            this.getPresenter().selectAssembly(mAssemblyList.get(0));
        }
    }
    public void onShowAssemblyList(List<String> assemblyList) {
        this.mAssemblyList = assemblyList;
        // A new assembly list clears the config list, which in turn clears the protocol list, so
        // stale lower choices are dropped.
        onShowConfigList(null);
    }

    public void onShowConfigList(List<String> configList) {
        this.mConfigList = configList;
        onShowProtocolList(null);

    }

    public void onSelectedConfig(String config) {
        if (null == config || config.isEmpty()) {
            // A null or empty config shows the placeholder, which the connect button's check then
            // rejects.
            mSwitchViewHolder.configSelectView.setText("请选择控制器型号");
        } else {
            super.onSelectedConfig(config);
        }
    }

    /**
     * 技术员远程-展示界面
     */
    @Override
    public void onDisplayTechnicianRemote() {
        // 车辆切换-远程模式-技术员端
        OnCarBoxConnectEcuListener remoteListener = new OnCarBoxConnectEcuListener() {
            @Override
            public void onConnectEcu(CarBoxDataModel dataModel) {
                // Technician side of remote mode: the selector is restored, progress is shown, and
                // the connection runs with the model received from the remote side.
                showConnectLayout(true);
                getUiHelper().showProgress();
                getPresenter().connectEcu(dataModel);
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(remoteListener);
        CarBoxControllerHandler.registerConnectEcuListener(remoteListener);
    }

    /**
     * 专家会诊-展示控件
     */
    @Override
    public void onDisplayExpertMeeting() {
        // 车辆切换-远程模式-专家端
        OnCarBoxConnectEcuListener expertListener = new OnCarBoxConnectEcuListener() {
            @Override
            public void onConnectEcu(CarBoxDataModel dataModel) {
                // Expert side only mirrors the result: a failed model shows the failure panel, and
                // the presenter displays the model without connecting.
                showConnectLayout(dataModel.isSuccessful());
                getPresenter().displayConnect(dataModel);
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(expertListener);
        CarBoxControllerHandler.registerConnectEcuListener(expertListener);
    }

    @Override
    public void onConnected(CarBoxDataModel carBoxDataModel) {
        // Stitch data is read from preferences under "stitch_group" and applied only when its
        // params are non-empty; otherwise the model gets type -1 and an empty group.
        StitchTypeInfo stitchTypeInfo = PreferenceSettings.getInstance().obtainTargetInfo("stitch_group", StitchTypeInfo.class);
        if (stitchTypeInfo != null && !TextUtils.isEmpty(stitchTypeInfo.getParams())) {
            carBoxDataModel.setStitchType(stitchTypeInfo.getStitchType());
            carBoxDataModel.setStitchGroup(stitchTypeInfo.getParams());
        } else {
            carBoxDataModel.setStitchType(-1);
            carBoxDataModel.setStitchGroup("");
        }


        boolean isTechnician = CommonUtils.getClientType() == ClientType.Technician;
        carBoxDataModel.setConnectTime(DateUtils.TimeStamp2Date(System.currentTimeMillis()));
        boolean remoteMode = getRemoteModeBridge().isRemoteMode();
        // Rewrite detection with a local technician on a VHG vehicle routes to
        // "rewrite_fota_apply". Other rewrite cases route to "detection$rewrite$eol_offline", and
        // every other detection type routes to "detection$diagnosis$vehicle".
        String routerName = ClientSettingsAgency.INSTANCE.get_detection_type() == DetectionType.Rewrite ? isTechnician && !remoteMode && SdkDataHelper.get().isVhg() ? "rewrite_fota_apply" : "detection$rewrite$eol_offline" : "detection$diagnosis$vehicle";
        if (ClientSettingsAgency.INSTANCE.get_detection_type() == DetectionType.Rewrite) {
            FinishPageMenuEvent.get().post();
        }
        // Technicians store the connection and post a history update; they start the router only
        // outside remote mode, but always close this screen.
        if (isTechnician) {
            EcuConnectionDefaultTableDao.getInstance().saveEcuConnection(carBoxDataModel);
            EcuConnectEvent.updateConnectHistory().post();
            if (!remoteMode) {
                this.startRouter(routerName);
            }
            this.onBackPressed();
        } else {
            // A non-technician in remote meeting mode just closes, without routing.
            if (this.getRemoteModeBridge().isRemoteMettingMode()) {
                this.onBackPressed();
            } else {
                // The forward result decides the final router. A failure with a message shows that
                // message as an error, yet the router named in the result is still started, then
                // the result is cleared and the screen closed.
                RouterControllerBridge.router().forward(routerName).execute((routerDataModel) -> {
                    if (!routerDataModel.isSuccessful() && !TextUtils.isEmpty(routerDataModel.getMessage())) {
                        this.getUiHelper().showToastError(routerDataModel.getMessage());
                    }

                    this.startRouter(routerDataModel.getRouterName());
                    routerDataModel.clearResult();
                    this.onBackPressed();
                });
            }

        }
    }

    protected void startRouter(String routerName) {
        RouterWrapper.newBuilder(this).setRouterName(routerName).build().start();
    }

    /**
     * Progress is dismissed before leaving, so a dialog shown by the connect paths does not
     * outlive the screen.
     */
    protected void onBackPressed() {
        this.getUiHelper().dismissProgress();
        super.onBackPressed();
    }


    @Override
    public void onEcueConnectFail(CarBoxDataModel dataModel) {
        showConnectLayout(false);
        if (null == arbitration) {
            arbitration = getString(ErrorCode.ARBITRATION.getDesc());
        }
        String error = dataModel.getMessage();
        // A message containing the arbitration text is shown as a plain tip and skips the base
        // failure handling.
        if (!TextUtils.isEmpty(error) && error.contains(arbitration)) {
            getUiHelper().showTips(error);
            return;
        }
        super.onEcueConnectFail(dataModel);
    }

    /**
     * True shows the buttons and selector and hides the failure panel; false hides them with
     * INVISIBLE, which keeps their space, and shows the failure panel.
     */
    public void showConnectLayout(boolean showBtn) {
        getUiHelper().dismissProgress();
        connectFailureLayout.setVisibility(showBtn ? View.GONE : View.VISIBLE);
        mViewHolder.buttonLayout.setVisibility(showBtn ? View.VISIBLE :  View.INVISIBLE);
        mViewHolder.ecuSelectLayout.setVisibility(showBtn ? View.VISIBLE : View.INVISIBLE);
    }

}
