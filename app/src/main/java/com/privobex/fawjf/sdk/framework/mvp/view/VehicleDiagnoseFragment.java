/*
 * Runs the vehicle diagnosis screen for four roles: a technician working locally, a technician in
 * a remote session, an expert leading that session, and an expert sitting in a meeting. Presenter
 * callbacks such as config, updateConnectStatus and onShowVehicleDtcInfo feed the view holder. The
 * one-key DTC read goes in order: an ECU channel check through OneKeyDiagnoseDelegate, then the
 * progress dialog, then the presenter's read, with progress mirrored in OneKeyDialog. In remote
 * sessions, the listeners registered by the onDisplay methods pass requests and results between
 * the two devices. The flags isOneKeyDiagnose and switchBox block other actions while a read or
 * box switch runs, and newInEventBus re-triggers a box check or sync only while it is subscribed,
 * between onResume and onStop.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bless.base.util.UiHandler;
import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteModeBridge;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteActivityFinishEvent;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteCallEvent;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.Conversation;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.UpdateStatusMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantUpdateStatusListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnOneKeyDiagnoseReadListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnOneKeyDiagnoseSelectAssemblyListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnOneKeyDiagnoseSelectItemListener;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianObdInfoBaseControllerImpl;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.strategy.core.framework.controller.BasicInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.CarBoxControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.CodeInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.CurveChartTestControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiParameterTestController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCodeInfoController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiIniInfoController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTestTemplateController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.BasicInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CodeInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoReadListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoWriteListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateReadParametersListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.RemoteMessageListener;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteActivity;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.ids.bean.VehicleEntity;
import com.privobex.fawjf.ids.event.FinishVehicleDiagnoseEvent;
import com.privobex.fawjf.ids.event.UpdateVehicleDtcInfoEvent;
import com.privobex.fawjf.ids.framework.controller.OneKeyDiagnoseController;
import com.privobex.fawjf.ids.framework.controller.OneKeyDiagnoseControllerHandler;
import com.privobex.fawjf.ids.framework.controller.RmiVehicleDiagnoseController;
import com.privobex.fawjf.ids.framework.controller.VehicleDiagnoseControllerHandler;
import com.privobex.fawjf.ids.framework.datamodel.VehicleDiagnoseDataModel;
import com.privobex.fawjf.ids.framework.msg.listeners.OnCheckBoxDeviceListener;
import com.privobex.fawjf.ids.framework.msg.listeners.OnCheckEcuChannelsListener;
import com.privobex.fawjf.ids.framework.msg.listeners.OnPrepareFinishListener;
import com.privobex.fawjf.ids.framework.msg.listeners.OnSelectMenuListener;
import com.privobex.fawjf.ids.framework.msg.listeners.OnSyncDataListener;
import com.privobex.fawjf.ids.framework.mvp.function.IVehicleDiagnoseFunction;
import com.privobex.fawjf.ids.framework.mvp.function.UpdataMonitorFun;
import com.privobex.fawjf.ids.framework.mvp.holder.VehicleDiagnoseViewHolder;
import com.privobex.fawjf.ids.framework.mvp.presenter.VehicleDiagnosePresenterImpl;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.ids.helper.OnHelperCallback;
import com.privobex.fawjf.ids.helper.OneKeyDiagnoseDelegate;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.helper.VehicleInfoHelper;
import com.privobex.fawjf.ids.helper.VideoMeetingDelegate;
import com.privobex.fawjf.ids.helper.WriteDetectionHelper;
import com.privobex.fawjf.ids.utils.CommonUtils;
import com.privobex.fawjf.ids.utils.WebUrlHelper;
import com.privobex.fawjf.ids.widget.dialog.OneKeyDialog;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.config.Imagepath;
import com.privobex.fawjf.sdk.framework.mvp.model.UpLoadPicBean;
import com.privobex.fawjf.sdk.framework.mvp.presenter.UploadActionImpl;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.helper.KnowledgeRepositoryButton;
import com.privobex.fawjf.sdk.widget.DetectionReminderDialog;
import com.privobex.ids.RXDClient;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.service.UpdataMonitor;
import com.privobex.ids.service.UpdateCarBoxFirmwareHelp;
import com.privobex.ids.service.UpdateService;
import com.tencent.mmkv.MMKV;

import imageselector.impl.ImagesSelectResultListener;
import imageselector.utils.ImageSelector;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RequiresPresenter(VehicleDiagnosePresenterImpl.class)
public class VehicleDiagnoseFragment extends BaseRemoteFragment<VehicleDiagnosePresenterImpl, VehicleDiagnoseDataModel>
        implements IVehicleDiagnoseFunction.View {
    /**
     * The five router fields are filled by Router.inject in onCreate. initConfig passes them to
     * the presenter. updateConnectStatus later replaces them with the data model's values when
     * those are non-null and differ from the current ones.
     */
    @RouterParam("orderNumber")
    private volatile String orderNumber;

    @RouterParam("vin")
    private volatile String vin;

    @RouterParam("params")
    private volatile String params;

    @RouterParam("technicianId")
    private volatile String technicianId;

    /**
     * 0 selects pre-diagnosis: that title, no report action, and initLayout(true) in config. Any
     * other value is treated as full vehicle diagnosis.
     */
    @RouterParam("diagnoseType")
    private volatile int diagnoseType = 1;

    /**
     * Created lazily by getOneKeyDialog and reused for every one-key read. Code that runs before
     * the first read must check it for null, and onDestroy dismisses it and drops it.
     */
    protected OneKeyDialog dialog;

    /**
     * Holds the one-second delayed sync from syncData, so onDestroy can cancel it before the
     * presenter is called on a dead fragment.
     */
    protected Disposable timerDisposable;

    protected VehicleDiagnoseViewHolder viewHolder;

    /**
     * Set by showReadDialog and cleared when a read completes or fails. While it is true,
     * isReadDtcInfo refuses switching, menus, reports and DTC selection.
     */
    protected volatile boolean isOneKeyDiagnose = false;

    /**
     * Lets checkUpdate start the firmware update service at most once per fragment instance,
     * because checkUpdate clears it once the service has started.
     */
    protected boolean needCheckUpdata = true;

    /**
     * The box type from the last updateConnectStatus. VHG selects the FOTA check for the rewrite
     * menu and hides the reminder tips. VCI is required for the update check and always shows the
     * dialog's interrupt button.
     */
    protected volatile CarBoxDeviceType currentType;
    /**
     * The type asked for by the last switchDevice. updateConnectStatus reads it once to detect a
     * failed VCI switch, then clears it.
     */
    protected volatile BoxDeviceType currentSwitchType;
    /**
     * Starts from the global connection state when the fragment is built. Afterwards it follows
     * each data model and is forced to false while a switch runs.
     */
    protected volatile boolean isConnect = DeviceConnectHelper.getInstance().isConnected();
    /**
     * Set when a new expert joins a session led by this expert. A resume that finds it still set
     * shows progress and syncs, and syncData clears it.
     */
    protected volatile boolean hasNewExpertInMeeting = false;
    /**
     * Set by every box-connect outcome, so a technician's next onResume checks the box again even
     * if the event fired while nothing was subscribed. checkBoxDevice clears it only when it
     * actually starts a check.
     */
    protected volatile boolean hasCheckBoxDevice = false;
    /**
     * Null until the first expert onResume. After that it records whether the last resume was in
     * meeting mode, so a change between resumes can swap the listener set and the layout.
     */
    protected volatile Boolean isRemoteMeetingCache = null;
    /**
     * True from switchDevice until the next checkBoxDevice. While it is true, isReadDtcInfo blocks
     * user actions with a switching toast.
     */
    protected volatile Boolean switchBox = false;

    @Override
    public void onDestroy() {
        // Dismisses the one-key dialog and cancels the pending sync before the base teardown, so
        // neither touches the fragment after it is destroyed.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injects the router parameters before anything else, so orderNumber holds the routed
        // value when it is saved to SdkDataHelper below.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
        // The DTC route is chosen from the remote mode in force when the fragment is created.
        FawjsRouterHelper.getInstance().changeDtcRouter(getRemoteModeBridge().isRemoteMode());
        SdkDataHelper.get().saveOrderNumber(orderNumber);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // Pre-diagnosis shows only the title. Full diagnosis adds a report action that opens
        // report state 1, while onDiagnoseComplete opens state 2.
        if (diagnoseType == 0) {
            titleBar.setTitle(R.string.diagnosis_pre_diagnose);
        } else {
            titleBar.setTitle(R.string.diagnosis_vehicle_diagnose);
            getTitleBarDelegate()
                    .addAction(new TitleBar.TextAction(getString(R.string.diagnosis_diagnose_report)) {
                        @Override
                        public void performAction(View view) {
                            showDiagnosticReport(1);
                        }
                    });
        }
        titleBar.setTitleGravity(Gravity.CENTER);
    }

    protected View reminderTips;

    protected DetectionReminderDialog reminderDialog;

    @Override
    protected void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // Hides the reminder tips view and then drops the reference. Because of this, the null
        // check in updateConnectStatus skips both the visibility toggle and the reminder dialog
        // dismissal.
        reminderTips = view.findViewById(R.id.title_reminder_tips);
        if (null != reminderTips) {
            reminderTips.setVisibility(View.GONE);
            reminderTips = null;
        }
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_vehicle_diagnose;
    }

    /**
     * A PublishSubject does not replay, so events sent while nothing is subscribed are lost:
     * before the first resume, after onStop, or during a meeting. The hasCheckBoxDevice and
     * hasNewExpertInMeeting flags cover that gap.
     */
    protected PublishSubject<Object> newInEventBus = PublishSubject.create();
    protected Disposable newInDisposable = null;

    @Override
    public void onResume() {
        super.onResume();
        RemoteModeBridge bridge = getRemoteModeBridge();
        if (bridge.isExpertRemote()) {
            boolean isRemoteMetting = bridge.isRemoteMettingMode();
            // On the first resume the cache is null, so this block is skipped and the mode is only
            // recorded below. Later, a switch from meeting to leading replaces the meeting
            // listeners with the leading-expert set and checks the box, and the opposite switch
            // installs the meeting set.
            if (null != isRemoteMeetingCache) {
                if (isRemoteMeetingCache && !isRemoteMetting) {
                    isRemoteMeetingCache = false;
                    unregisterRemoteMessageListeners();
                    onDisplayExpertRemote();
                    checkBoxDevice();
                } else if (!isRemoteMeetingCache && isRemoteMetting) {
                    isRemoteMeetingCache = true;
                    unregisterRemoteMessageListeners();
                    onDisplayExpertMeeting();
                }
            }
            isRemoteMeetingCache = isRemoteMetting;
            if (!isRemoteMetting) {
                // A leading expert listens for join events from the status listener, and handles
                // each one on the main thread by showing progress and syncing. A meeting expert
                // does not subscribe.
                newInDisposable = newInEventBus.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object -> {
                            VehicleDiagnoseFragment.this.getUiHelper().showProgress(R.string.sdk_sync_data);
                            syncData();
                        });
            }
            // Covers a join that happened while the page was stopped: the flag survives, so the
            // sync runs on this resume instead.
            if (hasNewExpertInMeeting) {
                getUiHelper().showProgress(R.string.sdk_sync_data);
                syncData();
            }
        } else {
            if (!bridge.isRemoteMode()) {
                // back from the technician's 取消任务: the ended session's page answers the expert no more
                unregisterRemoteMessageListeners();
                RemoteActivityFinishEvent.getInstance().unregister(this);
                // Each box-connect outcome posted by switchDevice becomes a box check on the main
                // thread while the page is resumed.
                newInDisposable = newInEventBus.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object -> checkBoxDevice());
            }
            // Covers an outcome that arrived while the page was stopped, for example while the
            // connect screen was in front.
            if (hasCheckBoxDevice) {
                checkBoxDevice();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unsubscribes so that events posted after stop do nothing. The next onResume subscribes
        // again.
        if (null != newInDisposable) {
            newInDisposable.dispose();
            newInDisposable = null;
        }
    }

    @Override
    protected void onDisplay() {
        super.onDisplay();
        // Only a leading expert checks the box on each display. Technicians check it from config
        // and onResume.
        if (isMasterExpert()) {
            checkBoxDevice();
        }
    }

    public void disconnect() {
        // In advance mode the reread state is reset and the box helper is torn down completely.
        // Otherwise only the box connection is dropped. Both paths clear the cached vehicle info
        // and the reminder dialog.
        if (SdkDataHelper.get().isAdvance()) {
            OneKeyDiagnoseDelegate.get().resetReread();
            BoxConnectHelper.getInstance().onDestroy();
        } else {
            BoxConnectHelper.getInstance().disconnect();
        }
        KnowledgeRepositoryButton.get().resetVehicleInfo();
        if (null != reminderDialog) {
            reminderDialog.dismiss();
            reminderDialog = null;
        }
    }

    @Override
    public void dismissNetworkLatencyActionView() {
        super.dismissNetworkLatencyActionView();
        // For a technician, once the latency view goes away the dialog is made master and matches
        // the read state: shown while a one-key read runs, hidden otherwise.
        if (dialog != null && isTechnician()) {
            dialog.setMaster(true);
            if (isOneKeyDiagnose) {
                dialog.show();
            } else {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        viewHolder = new VehicleDiagnoseViewHolder(view);
        viewHolder.setClickListener(new VehicleDiagnoseViewHolder.ClickListener() {
            @Override
            public void onSwitchConnect(BoxDeviceType type) {
                // Each action below first asks isReadDtcInfo or checkConnect, which both toast the
                // reason when they refuse, so a running read or switch silently blocks nothing.
                if (!isReadDtcInfo()) {
                    switchDevice(type, true);
                }
            }

            @Override
            public void onReread() {
                // Only the device driving the box can start a reread: a local technician or the
                // leading expert.
                if (isMaster()) {
                    readVehicleDtcInfo();
                }
            }

            @Override
            public void onSelectStyle(int position) {
                if (!isReadDtcInfo()) {
                    getPresenter().selectStyle(position);
                }
            }

            @Override
            public void onSelectDtcItem(DtcInfoEntity item) {
                if (!isReadDtcInfo()) {
                    getPresenter().selectDtcItem(item);
                }
            }

            @Override
            public void onSelectMenu(MenuInfo<DetectionMenuData> menu) {
                if (checkConnect()) {
                    if (currentType == CarBoxDeviceType.VHG) {
                        DetectionMenuData data = menu.getData();
                        // 刷写菜单需先通过 FOTA 校验
                        if (null != data && "detection$rewrite$vehicle".equals(data.getRouterName())) {
                            // The presenter is reached only when the helper calls onNext, and the
                            // return keeps the rewrite menu from taking the unverified path below.
                            WriteDetectionHelper.get().showFotaVerification(getUiHelper(), new OnHelperCallback() {
                                @Override
                                public void onNext() {
                                    getPresenter().selectMenu(menu);
                                }
                            });
                            return;
                        }
                    }
                    VehicleDiagnoseFragment.this.getPresenter().selectMenu(menu);
                }
            }

            @Override
            public void onDiagnoseComplete() {
                if (!isReadDtcInfo()) {
                    VehicleDiagnoseFragment.this.getUiHelper()
                            .showTips(R.string.diagnosis_complete_tips, R.string.label_dialog_button_confirm,
                                    (dialog, which) -> showDiagnosticReport(2),
                                    R.string.label_dialog_button_cancel, null);
                }
            }

            @Override
            public void onInviteExpert() {
                if (checkConnect()) {
                    RXDClient.getInstance().toExpertList();
                }
            }

            @Override
            public void onFinishRemote() {
                if (checkConnect()) {
                    getPresenter().finishRemote();
                }
            }
        });
        // Each new content layout resets the reread state and clears hasOneKey. As a result, the
        // next updateConnectStatus starts a fresh read for a master instead of showing an earlier
        // result.
        OneKeyDiagnoseDelegate.get().resetReread();
        getPresenter().$model().getDataModel().setHasOneKey(false);
        // Results posted through UpdateVehicleDtcInfoEvent are drawn by the same synchronized
        // method that presenter results use.
        UpdateVehicleDtcInfoEvent.create().register(this, this::showVehicleDtcInfo);

        View ivPlay = view.findViewById(R.id.iv_play);
        View tvUpload = view.findViewById(R.id.tv_upload);
        View rlKnow = view.findViewById(R.id.rl_know);
        if (TextUtils.equals("qdfaw", "fawjf") && !TextUtils.isEmpty(SdkDataHelper.get().getOrderNumber())) {
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.INVISIBLE);
        }

        // Selecting the play view shows the upload and knowledge entries together, and a second
        // tap hides both.
        ivPlay.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            tvUpload.setVisibility(v.isSelected()
                    ? View.VISIBLE
                    : View.INVISIBLE);
            rlKnow.setVisibility(v.isSelected()
                    ? View.VISIBLE
                    : View.INVISIBLE);
        });

        tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uploaded-image count is kept in MMKV under the order number, defaulting to
                // 0, and with no order number it counts as 0. Only a remaining count of exactly
                // zero stops selection. Otherwise the stored count goes to imageSelect, which adds
                // to it after a successful upload.
                int imageSize = SdkDataHelper.get().getOrderNumber() != null
                        ? MMKV.defaultMMKV().decodeInt(SdkDataHelper.get().getOrderNumber(), 0)
                        : 0;
                int remaining = Imagepath.IMAGE_SIZE - imageSize;
                if (remaining == 0) {
                    getUiHelper().showToast("该工单已上传5张图片");
                } else {
                    getUiHelper().showToast(String.format(Locale.getDefault(), "该工单还可以传%d张图片", remaining));
                    imageSelect(imageSize);
                }
            }
        });

        rlKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The knowledge repository opens only while the conversation link is up. It gets
                // the application context and the VIN from CommonUtils, and shows an offline toast
                // otherwise.
                Context context = v.getContext().getApplicationContext();
                if (!Conversation.isConnected()) {
                    Toaster.info(context, context.getString(R.string.repository_button_offline)).show();
                    return;
                }
                RouterWrapper.newBuilder(context)
                        .setRouterName("repository$home_page")
                        .setParams(
                                RouterWrapper.ParameterBuilder.create()
                                        .addParam("vin", CommonUtils.getVin())
                                        .build()
                        )
                        .build()
                        .start();
            }
        });
    }

    @Override
    public void config(VehicleDiagnoseDataModel dataModel) {
        // The data model's diagnose type overrides the routed one. Only a change to 0 updates the
        // title and drops the report action. A change to any other value updates the field and
        // layout only.
        int diagnoseType = dataModel.getDiagnoseType();
        boolean isPreDiagnose = diagnoseType == 0;
        // Technicians check the box on every config. Experts check it from onDisplay or onResume
        // instead.
        if (isTechnician()) {
            checkBoxDevice();
        }
        if (this.diagnoseType != diagnoseType) {
            this.diagnoseType = diagnoseType;
            if (isPreDiagnose) {
                getTitleBar().setTitle(R.string.diagnosis_pre_diagnose);
                getTitleBar().removeAllActions();
            }
        }
        if (null != viewHolder) {
            viewHolder.initLayout(isPreDiagnose);
        }
    }

    @Override
    public void syncData(VehicleDiagnoseDataModel dataModel) {
        // The progress shown before a sync is dismissed here. The synced state itself arrives
        // through updateConnectStatus.
        getUiHelper().dismissProgress();
    }

    @Override
    public void updateConnectStatus(VehicleDiagnoseDataModel dataModel) {
        // Central status handler. It stores the connection and box type, updates the menu and
        // status views, copies the identifiers into SdkDataHelper, and then starts a read, shows
        // the earlier one-key result, or offers a fallback after a failed switch.
        isConnect = dataModel.isConnect();
        currentType = dataModel.getCarBoxDeviceType();
        boolean isVhg = currentType == CarBoxDeviceType.VHG;
        OneKeyDiagnoseDelegate.get().setBoxDeviceType(isVhg);
        // saveVhgState returns the helper, and that instance receives the VIN, order number and
        // user name saves below.
        SdkDataHelper helper = SdkDataHelper.get().saveVhgState(isVhg);

        String orderNumber = dataModel.getOrderNumber();
        if (null != viewHolder) {
            List<MenuInfo<DetectionMenuData>> menuList = dataModel.getMenuList();
            if (!TextUtils.equals("qdfaw", "fawjf") ||
                    TextUtils.isEmpty(orderNumber) ||
                    isVhg) {
                // Reads the last index, so the menu list must not be empty here. The last entry is
                // removed only when its route is LOCATION.
                MenuInfo<DetectionMenuData> remoteItem = menuList.get(menuList.size() - 1);
                if (TextUtils.equals(remoteItem.getData().getRouterName(), "LOCATION")) {
                    menuList.remove(remoteItem);
                }
            }

            if (null != reminderTips) {
                reminderTips.setVisibility(isVhg ? View.GONE : View.VISIBLE);
                if (reminderDialog != null && reminderDialog.isShowing()) {
                    reminderDialog.dismiss();
                }
            }
            viewHolder.updateConnectStatus(menuList, isVhg, isConnect);
        }

        // 状态更新
        String vin = dataModel.getVin();
        // The VIN is kept when it already contains the model's VIN and replaced otherwise. For
        // example, a current value "AB123" with a model value "123" stays "AB123", while a model
        // value "456" replaces it.
        if (this.vin == null || !this.vin.contains(vin)) {
            this.vin = vin;
        }
        helper.saveVin(this.vin);

        // A null or equal order number or technician id keeps the current one. The saves that
        // follow then store whichever value remains.
        if (orderNumber != null && !orderNumber.equals(this.orderNumber)) {
            this.orderNumber = orderNumber;
        }
        helper.saveOrderNumber(this.orderNumber);

        String technicianId = dataModel.getTechnicianId();
        if (technicianId != null && !technicianId.equals(this.technicianId)) {
            this.technicianId = technicianId;
        }
        helper.saveUserName(this.technicianId);

        getUiHelper().dismissProgress();
        if (isConnect) {
            OneKeyDiagnoseDelegate.get().intEcuModelList(vin);
            // A one-key result already exists. Progress 0 or none (a failed ECU check) with no DTC
            // items means the check ended without reading, so the finished state is shown.
            // Otherwise the partial or finished read is displayed.
            if (dataModel.isHasOneKey()) {
                if ((dataModel.getProgress() == null || dataModel.getProgress() == 0) && dataModel.getDtcItems() == null) {
                    setOneKeyComplete(dataModel.getTotal(), !dataModel.isNotInit(), dataModel.getMessage());
                } else {
                    onShowVehicleDtcInfo(dataModel);
                }
            } else if (isMaster()) {
                readVehicleDtcInfo();
            }
        } else if (currentSwitchType == BoxDeviceType.VCI && (isTechnicianLocal() && !isNotSdkVersion())) {
            getUiHelper().showTips("切换连接诊修功能专属VCI设备失败，将返回诊断仪连接...", "确定",
                    (dialog, which) -> VehicleDiagnoseFragment.this.switchDevice(BoxDeviceType.VHG, true));
        }
        currentSwitchType = null;

        // Replaces the routed params when the model carries different non-null ones. These params
        // are sent with the diagnostic report.
        String params = dataModel.getDiagnoseParams();
        if (params != null && !params.equals(this.params)) {
            this.params = params;
        }

        // Caches series and model so the knowledge repository button can use them until disconnect
        // resets it.
        KnowledgeRepositoryButton.get().cacheVehicleInfo(dataModel.getSeries(), dataModel.getModel());
    }

    @Override
    public void onShowVehicleDtcInfo(VehicleDiagnoseDataModel dataModel) {
        showVehicleDtcInfo(dataModel);
        // When the read has finished, the one-key flag is released and the firmware update check
        // may start, but only once, through needCheckUpdata.
        if (!dataModel.isReading()) {
            isOneKeyDiagnose = false;
            if (needCheckUpdata) {
                checkUpdate();
            }
        }
    }

    /**
     * Synchronized on the fragment, so presenter results, relayed results and event results are
     * drawn one at a time. Example: with total 8 and progress 3 while reading, the row shows 4 of
     * 8 (progress + 1) and the dialog shows 3 of 8. Once progress reaches 8 the row text is no
     * longer updated until the read stops.
     */
    protected synchronized void showVehicleDtcInfo(OneKeyDiagnoseDataModel model) {
        viewHolder.setOneKeyDiagnoseData(model);
        // A failed model shows its message as an error toast but is still drawn and processed
        // below.
        if (!model.isSuccessful() && !TextUtils.isEmpty(model.getMessage())) {
            getUiHelper().showToastError(model.getMessage());
        }
        boolean isReading = model.isReading();
        Integer total = model.getTotal();
        if (null != total && total > 0) {
            Integer progress = model.getProgress();
            if (null != progress) {
                if (isReading) {
                    if (progress < total) {
                        viewHolder.setOneKeyDiagnoseReading(getString(R.string.diagnosis_one_key_dtc_reading_tips,
                                progress + 1, total));
                    }
                    // The dialog progress is shown again only until the user interrupts, because
                    // showPrepareDialog marks the preparation finished.
                    if (null != dialog && !OneKeyDiagnoseDelegate.get().isPrepareFinish()) {
                        dialog.setMessage(getString(R.string.diagnosis_one_key_reading_tips, progress, total)).show();
                    }
                } else {
                    viewHolder.setOneKeyDiagnoseComplete(getString(R.string.diagnosis_one_key_dtc_complete_tips,
                            progress, total));
                }
            }
        }

        // When reading stops, the DTC items go into the DTC controller's model so item screens and
        // remote DTC requests use them. The view is then marked complete, the delegate moves to
        // reread, and the dialog closes.
        if (!isReading) {
            getDtcController().$model().setDtcItems(model.getDtcItems());
            viewHolder.showOneKeyDiagnoseComplete();
            OneKeyDiagnoseDelegate.get().reread();
            isOneKeyDiagnose = false;
            if (null != dialog) {
                dialog.dismiss();
            }
        }
    }

    private RmiDtcController dtcController;

    /**
     * Looked up once and cached. switchDevice drops the cache, so the controller is fetched again
     * after a box switch.
     */
    protected RmiDtcController getDtcController() {
        if (null == dtcController) {
            dtcController = (RmiDtcController) ControllerSupportWrapper.getController("dtcController");
        }
        return dtcController;
    }

    /**
     * 检查软件更新
     */
    protected void checkUpdate() {
        // Runs only for a local technician on a VCI box, and only once. The host activity must be
        // a BaseRemoteActivity because of the cast below. The same object serves as both cancel
        // and skip handler for UpdataMonitor, the car box is told false through callCarBox, and
        // then UpdateService starts with check_update set.
        if (needCheckUpdata && isTechnicianLocal() && currentType == CarBoxDeviceType.VCI) {
            FragmentActivity activity = getActivity();
            if (null != activity) {
                UpdataMonitorFun.UpdataCancelSkipImpl implSession = new UpdataMonitorFun.UpdataCancelSkipImpl();
                implSession.ac = (BaseRemoteActivity) activity;
                UpdataMonitor.get().upgradeCancel = implSession;
                UpdataMonitor.get().upgradeSkip = implSession;
                Intent intent = new Intent(activity, UpdateService.class);
                intent.putExtra("check_update", true);
                UpdateCarBoxFirmwareHelp.get().callCarBox(false);
                activity.startService(intent);
                needCheckUpdata = false;
            }
        }
    }

    @Override
    public void updateStyleStatus(int position) {
        if (null != viewHolder) {
            viewHolder.updateStyleState(position);
        }
    }

    @Override
    public void onSelectedDtcItem(DtcInfoEntity item) {
        // A null item does nothing. A code that is empty or the text null, with or without quotes,
        // is replaced by fmi followed by spn as a string. For example, fmi "3" and spn "520" give
        // "3520".
        if (null == item) return;
        String code = item.code;
        if (Check.isEmpty(code) || "null".equals(code) || "\"null\"".equals(code)) {
            code = item.fmi + item.spn;
        }
        RouterWrapper.ParameterBuilder builder = RouterWrapper.ParameterBuilder.create()
                .addParam("code", code)
                .addParam("id", item.id)
                .addParam("check", item.check)
                .addParam("showBottomBar", false)
                .addParam("content", item.content)
                .addParam("description", item.description);

        // The selected item is stored in the DTC controller's model before navigating. The ECU
        // fields are added only when the view holder has a current assembly.
        VehicleEntity assembly = viewHolder.currentAssembly();
        getDtcController().$model().setSelectedItem(item);
        if (null != assembly) {
            builder.addParam("ecuModel", assembly.ecuModel)
                    .addParam("partNumber", assembly.partNumber)
                    .addParam("type", assembly.assemblyStyle)
                    .addParam("ecuCode", assembly.ecuCode);
        }

        RouterWrapper.newBuilder(VehicleDiagnoseFragment.this)
                .setRouterName("diagnosis$yq_dtc_item")
                .setParams(builder.build())
                .build()
                .start();
    }

    @Override
    public void onSelectedMenu(MenuInfo<DetectionMenuData> menuInfo) {
        DetectionMenuData data = menuInfo.getData();
        if (null == data) return;

        String routerName = data.getRouterName();
        if (TextUtils.isEmpty(routerName)) return;

        // Diagnosis and rewrite both open the connect screen. The chosen detection type is saved
        // in preferences, so that screen knows which one was picked.
        if ("detection$diagnosis$vehicle".equals(routerName)) {
            PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Diagnosis);
            routerName = "detection$connect$vehicle";
        } else if ("detection$rewrite$vehicle".equals(routerName)) {
            PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Rewrite);
            routerName = "detection$connect$vehicle";
        }
        // The condition reduces to this: the OBD info route opens only for technicians, and every
        // other route opens for all roles.
        if (!"detection$obd_info".equals(routerName) || ("detection$obd_info".equals(routerName) && isTechnician())) {
            RouterWrapper.newBuilder(this)
                    .setRouterName(routerName)
                    .setParams(data.getParam())
                    .build()
                    .start();
        }
    }

    @Override
    public void onFinishedRemote(VehicleDiagnoseDataModel dataModel) {
        // The data model argument is not read, so passing null from the remote technician's finish
        // handler is fine.
        RemoteAgency.getInstance().setRemoteMode(false);
        getUiHelper().showToast(R.string.remote_tips_call_remote_finished);
        // the ended session's page no longer answers or hears the other device (an expert's own end is no cancel of
        // the technician's)
        unregisterRemoteMessageListeners();
        RemoteActivityFinishEvent.getInstance().unregister(this);
        // A technician ends the call through RemoteCallEvent. An expert posts the finish event
        // only after unregistering its own handler, so its cancel toast does not fire for its own
        // finish.
        if (isTechnician()) {
            RemoteCallEvent.finish().post();
        } else {
            RemoteActivityFinishEvent.getInstance().post();
        }
    }

    protected boolean isTechnician() {
        // Role helpers. A technician is known by client type. A local technician is one that is
        // not in remote mode. A leading expert is an expert in remote mode but not in a meeting.
        // The master is either a local technician or a leading expert.
        return getRemoteModeBridge().obtainClientType() == ClientType.Technician;
    }

    protected boolean isMaster() {
        return isTechnicianLocal() || isMasterExpert();
    }

    protected boolean isTechnicianLocal() {
        return isTechnician() && !getRemoteModeBridge().isRemoteMode();
    }

    protected boolean isMasterExpert() {
        RemoteModeBridge bridge = getRemoteModeBridge();
        return bridge.isExpertRemote() && !bridge.isRemoteMettingMode();
    }

    protected boolean checkConnect() {
        // Returns false at once during a read or switch, after isReadDtcInfo has toasted the
        // reason.
        if (isReadDtcInfo()) return false;
        if (!isConnect) {
            // When disconnected, a master gets a dialog whose confirm retries. A local technician
            // switches to VHG without the error toast, so a vehicle with no SDK version opens
            // connect screen 0; a leading expert checks the box again. Other roles get an error
            // toast only.
            if (isMaster()) {
                getUiHelper().showTips(R.string.connection_device_not_connect, R.string.dialog_button_confirm,
                        (dialog, which) -> {
                            if (isTechnicianLocal()) {
                                switchDevice(BoxDeviceType.VHG, false);
                            } else {
                                checkBoxDevice();
                            }
                        });
                return false;
            }
            getUiHelper().showToastError(R.string.connection_device_not_connect);
        }
        return isConnect;
    }

    public boolean isReadDtcInfo() {
        // Works as a guard with a side effect: each refusal also shows a toast. A running read is
        // checked before a switch.
        if (isOneKeyDiagnose) {
            getUiHelper().showToast(R.string.connection_device_read_vehicle_dtc);
            return true;
        }
        if (switchBox) {
            getUiHelper().showToast(R.string.connection_device_switch);
            return true;
        }
        return false;
    }

    protected void initConfig() {
        // Shows progress and hands the router values, or the ones updated from earlier status, to
        // the presenter.
        getUiHelper().showProgress(R.string.sdk_check_connect_device);
        getPresenter().config(vin, orderNumber, technicianId, params, diagnoseType);
    }

    protected void syncData() {
        // Clears the join flag first, so a join arriving during the delay can trigger another
        // sync. The presenter call runs one second later on a new thread.
        hasNewExpertInMeeting = false;
        timerDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        getPresenter().syncData();
                    }
                });
    }

    protected void checkBoxDevice() {
        // Clears switchBox before the guard, so only a running one-key read can block a check.
        // hasCheckBoxDevice stays set when blocked, so the next resume tries again.
        switchBox = false;
        if (!isReadDtcInfo()) {
            hasCheckBoxDevice = false;
            getUiHelper().showProgress(R.string.sdk_check_connect_device);
            getPresenter().checkBoxDevice();
        }
    }

    protected void switchDevice(BoxDeviceType type, boolean shoeError) {
        // VHG needs an SDK version on the vehicle. Without one, the caller either sees an error
        // toast or, from the not-connected dialog, is sent to connect screen 0.
        if (type == BoxDeviceType.VHG && isNotSdkVersion()) {
            if (shoeError) {
                getUiHelper().showToastError("此Vin暂不支持T-BOX 4G连接");
            } else {
                BoxConnectHelper.getInstance().showConnect(0);
            }
        } else {
            switchDevice(type);
        }
    }

    protected void switchDevice(BoxDeviceType type) {
        // Blocks other actions, marks the box disconnected and drops the cached DTC controller
        // until the switch settles. The listener is built once and reused. Every outcome
        // (connected, timeout, failure) sets hasCheckBoxDevice and posts to newInEventBus, and a
        // successful connect also clears hasOneKey so the next status starts a fresh read.
        switchBox = true;
        isConnect = false;
        dtcController = null;
        getUiHelper().showProgress(R.string.sdk_connect_device);
        BoxConnectHelper helper = BoxConnectHelper.getInstance();
        helper.setListener(onBoxConnectListener == null ? onBoxConnectListener = new RXDClient.OnBoxConnectListener() {

            @Override
            public void onConnected() {
                getPresenter().$model().getDataModel().setHasOneKey(false);
                hasCheckBoxDevice = true;
                newInEventBus.onNext(true);
            }

            @Override
            public void onTimeout() {
                hasCheckBoxDevice = true;
                newInEventBus.onNext(true);
            }

            @Override
            public void onConnectFailure(String reason) {
                hasCheckBoxDevice = true;
                newInEventBus.onNext(true);
            }
        } : onBoxConnectListener).switchBoxDevice(currentSwitchType = type);
    }

    protected RXDClient.OnBoxConnectListener onBoxConnectListener;

    protected boolean isNotSdkVersion() {
        // True only when a vehicle entity exists and its SDK version is null or blank. With no
        // entity the result is false, so the VHG switch is allowed.
        VHGVehicleEntity entity = VehicleInfoHelper.getInstance().getVehicle();
        if (entity != null) {
            String version = entity.getSdkVersion();
            return null == version || version.trim().isEmpty();
        }
        return false;
    }

    protected void readVehicleDtcInfo() {
        // A local technician checks ECU channels itself. The leading expert shows the dialog and
        // sends a request with no model, which the remote technician's listener turns into
        // checkEcuChannelForUds.
        if (!checkConnect()) return;
        if (isTechnicianLocal()) {
            checkEcuChannelForUds();
        } else {
            showOneKeyDialog();
            sendCheckEcuChannelRemoteMessage(null);
        }
    }

    protected void checkEcuChannelForUds() {
        showOneKeyDialog();
        // Runs on a local technician or, through the relay, on a remote technician. The non-local
        // branches report each stage back to the expert.
        OneKeyDiagnoseDelegate.get().checkConfig(vin, new OneKeyDiagnoseDelegate.OnCheckCallback() {
            @Override
            public void onInit() {
                // The remote technician reports the init stage as status 0 and success, and both
                // roles then show the init title.
                if (!isTechnicianLocal()) {
                    OneKeyDiagnoseDataModel dataModel = new OneKeyDiagnoseDataModel();
                    dataModel.setStatus(0);
                    dataModel.setSuccessful(true);
                    sendCheckEcuChannelRemoteMessage(dataModel);
                }
                showInitDialog();
            }

            @Override
            public void onNext() {
                // After a successful check, a local technician starts reading. A remote technician
                // instead reports status 1 with the ECU total and lets the expert start the read.
                Integer total = OneKeyDiagnoseDelegate.get().getTotal();
                if (isTechnicianLocal()) {
                    readVehicleDtcInfoForUds(total);
                } else {
                    OneKeyDiagnoseDataModel dataModel = new OneKeyDiagnoseDataModel();
                    dataModel.setStatus(1);
                    dataModel.setTotal(total);
                    dataModel.setSuccessful(true);
                    sendCheckEcuChannelRemoteMessage(dataModel);
                }
            }

            @Override
            public void onError(boolean hasEcuChannels, String message) {
                // Reads the live connection rather than the field. After a failed check a local
                // technician may still run the update check, and a lost connection leads to a new
                // box check.
                boolean isConnect = DeviceConnectHelper.getInstance().isConnected();
                Integer total = OneKeyDiagnoseDelegate.get().getTotal();
                if (isTechnicianLocal()) {
                    if (isConnect && needCheckUpdata) {
                        checkUpdate();
                    }
                } else {
                    OneKeyDiagnoseDataModel dataModel = new OneKeyDiagnoseDataModel();
                    // The failed result is stored in the presenter's model with hasOneKey true and
                    // null progress and items. A later sync to an expert therefore reaches
                    // updateConnectStatus's completed branch instead of starting another read.
                    VehicleDiagnoseDataModel model = getPresenter().$model().getDataModel();
                    model.setHasOneKey(true);
                    model.setStatus(hasEcuChannels ? 1 : 0);
                    model.setDtcItems(null);
                    model.setProgress(null);
                    dataModel.setSuccessful(false);
                    model.setTotal(total);
                    dataModel.setStatus(hasEcuChannels ? 1 : 0);
                    dataModel.setMessage(message);
                    dataModel.setTotal(total);
                    model.setResult(dataModel);
                    sendCheckEcuChannelRemoteMessage(dataModel);
                }
                if (!isConnect) {
                    checkBoxDevice();
                }
                // The completed state is drawn on the UI thread because the callback may arrive on
                // another thread.
                UiHandler.runOnUiThread(() ->
                        setOneKeyComplete(total, hasEcuChannels, message)
                );
            }
        });
    }

    protected void sendCheckEcuChannelRemoteMessage(OneKeyDiagnoseDataModel model) {
        // A null model sends the bare request that starts a check on the other device. A model
        // sends a stage result. In both cases a response is expected.
        RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                .create(null == model
                        ? new OneKeyDiagnoseControllerHandler.Methods.CheckEcuChannelsMethod()
                        : new OneKeyDiagnoseControllerHandler.Methods.CheckEcuChannelsMethod(model))
                .withResponse()
                .get();
        ConversationFactory
                .ConversationGenerator
                .obtainRemote()
                .get()
                .send(message);
    }

    protected void readVehicleDtcInfoForUds(Integer total) {
        // Sets up the read dialog with the total before asking the presenter to read.
        showReadDialog(total);
        getPresenter().readVehicleDtcInfo();
    }

    private OneKeyDialog.OnClickListener clickListener;

    protected OneKeyDialog getOneKeyDialog() {
        if (null == dialog) {
            // The click listener is built once and reused. A click shows the interrupt state, and
            // for a leading expert it also calls the controller's prepareFinish. The master flag
            // is set only here at creation; dismissNetworkLatencyActionView later sets it to true.
            dialog = new OneKeyDialog(getContext())
                    .setOnClickListener(null == clickListener ? clickListener = () -> {
                        showPrepareDialog();
                        if (isMasterExpert()) {
                            OneKeyDiagnoseController controller = (OneKeyDiagnoseController) ControllerSupportWrapper.getController("oneKeyDiagnoseController");
                            controller.prepareFinish();
                        }
                    } : clickListener)
                    .setMaster(isMaster())
                    .onlyMasterShow();
        }
        return dialog;
    }

    protected void showOneKeyDialog() {
        // Resets the reading row and the prepare flag, so progress updates may show the dialog
        // again for this new read.
        viewHolder.resetReading();
        OneKeyDiagnoseDelegate.get().resetPrepareFinish();
        getOneKeyDialog().showProgress(true)
                .showButton(false)
                .setMessage(R.string.diagnosis_one_key_progress)
                .setTitle(R.string.diagnosis_one_key_progress_reading);
        dialog.show();
    }

    protected void showInitDialog() {
        getOneKeyDialog().setTitle(getString(R.string.diagnosis_one_key_progress_first));
        dialog.show();
    }

    protected void showReadDialog(Integer total) {
        // Example: with total 6 the row shows 1 of 6 and the dialog 0 of 6. A null or zero total
        // leaves the row alone and shows the generic progress text.
        if (null != total && total > 0) {
            viewHolder.setOneKeyDiagnoseReading(getString(R.string.diagnosis_one_key_dtc_reading_tips,
                    1, total));
        }
        OneKeyDiagnoseDelegate delegate = OneKeyDiagnoseDelegate.get();
        getOneKeyDialog().showProgress(false).setTitle(R.string.diagnosis_one_key_reading_title);
        isOneKeyDiagnose = true;
        // After an interrupt the dialog is not shown again. Its button, which interrupts, is
        // offered on a VCI box or on a reread.
        if (!delegate.isPrepareFinish()) {
            if (null == total || total == 0) {
                dialog.setMessage(R.string.diagnosis_one_key_progress);
            } else {
                dialog.setMessage(getString(R.string.diagnosis_one_key_reading_tips, 0, total));
            }
            dialog.showButton(currentType == CarBoxDeviceType.VCI || delegate.isReread()).show();
        }
    }

    protected void showPrepareDialog() {
        // Marks preparation finished first, so later progress in showReadDialog and
        // showVehicleDtcInfo no longer brings back the reading dialog.
        OneKeyDiagnoseDelegate.get().prepareFinish();
        getOneKeyDialog().setMessage(R.string.diagnosis_one_key_interrupt_tips).showProgress(true)
                .showButton(false)
                .setTitle(R.string.diagnosis_one_key_interrupt_title);
        dialog.show();
    }

    protected void setOneKeyComplete(Integer total, boolean showComplete, String message) {
        // Used for failed checks and for results that ended without reading. The view is marked
        // complete only when showComplete is true, the error message is toasted if present, and
        // the read flag, progress and dialog are all cleared.
        if (showComplete) {
            viewHolder.showOneKeyDiagnoseComplete();
        }
        viewHolder.setOneKeyDiagnoseComplete(total, showComplete, true);
        if (!TextUtils.isEmpty(message)) {
            getUiHelper().showToastError(message);
        }
        isOneKeyDiagnose = false;
        getUiHelper().dismissProgress();
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    protected void showDiagnosticReport(int state) {
        // Refused during a read or switch. The report state is appended with "&" when the URL
        // already has a query and with "?" otherwise: a path with no query gets "?reportState=1",
        // and one with a query gets "&reportState=1".
        if (isReadDtcInfo()) return;
        String url = WebUrlHelper.getInstance().getDiagnosticReportUrl();
        RouterWrapper.newBuilder(this)
                .setRouterName("app$comm_web_view")
                .setParams(

                        RouterWrapper.ParameterBuilder.create()
                                .addParam("url", url + (url.contains("?") ? "&" : "?") +
                                        "reportState" + "=" + state
                                )
                                .addParam("params", params)
                                .build()
                )
                .build()
                .start();
    }

    /**
     * Shared by both expert layouts: remote title, expert view mode, the default latency display
     * and the video meeting.
     */
    protected void initRemoteLayout() {
        getTitleBar().setTitle(R.string.detection_menu_label_remote);
        if (null != viewHolder) {
            viewHolder.setExpertRemote(true);
        }
        showDefaultNetworkLatencyDelay();
        VideoMeetingDelegate.get().initVideoMeeting(gainActivity());
    }

    @Override
    public void unregisterRemoteMessageListeners() {
        // The base unregister is skipped when there is no bridge, since onResume and
        // onFinishedRemote call this in every role.
        if (getRemoteModeBridge() == null) return;
        super.unregisterRemoteMessageListeners();
    }

    @Override
    public void onDisplayTechnicianLocal() {
        // A local technician starts with config. A remote one starts with config only when the
        // expert's box check arrives through the listener below.
        initConfig();
    }

    @Override
    public void onDisplayTechnicianRemote() {
        VideoMeetingDelegate.get().initVideoMeeting(gainActivity());
        // The expert's end of the session (its finish or cancel) reaches this page over the relay.
        RemoteActivityFinishEvent.getInstance().register(this, v -> {
            getUiHelper().dismissProgress();
            onFinishedRemote(null);
        });
        // Each listener is added to this page's list, so unregisterRemoteMessageListeners removes
        // it, and is also registered with its controller handler. In this role the expert's
        // requests drive this device's box.
        OnCheckBoxDeviceListener listener = new OnCheckBoxDeviceListener() {
            @Override
            protected void onCheckDevice(VehicleDiagnoseDataModel dataModel) {
                initConfig();
            }
        };
        addRemoteMessageListener(listener);
        VehicleDiagnoseControllerHandler.registerCheckBoxDeviceListener(listener);

        OnSyncDataListener syncDataListener = new OnSyncDataListener() {
            @Override
            protected void onSyncData(VehicleDiagnoseDataModel dataModel) {
                syncData();
            }
        };
        addRemoteMessageListener(syncDataListener);
        VehicleDiagnoseControllerHandler.registerSyncDataListener(syncDataListener);

        OnSelectMenuListener selectMenuListener = new OnSelectMenuListener() {
            @Override
            protected void onSelectMenu(MenuInfo<DetectionMenuData> menuInfo) {
                getPresenter().selectMenu(menuInfo);
            }
        };
        addRemoteMessageListener(selectMenuListener);
        VehicleDiagnoseControllerHandler.registerSelectMenuListener(selectMenuListener);

        OnPrepareFinishListener prepareFinishListener = new OnPrepareFinishListener() {
            @Override
            protected void prepareFinish() {
                showPrepareDialog();
            }
        };
        addRemoteMessageListener(prepareFinishListener);
        OneKeyDiagnoseControllerHandler.registerPrepareFinishListener(prepareFinishListener);

        OnCheckEcuChannelsListener checkEcuChannelsListener = new OnCheckEcuChannelsListener() {
            @Override
            protected void checkChannels(OneKeyDiagnoseDataModel model) {
                checkEcuChannelForUds();
            }
        };
        addRemoteMessageListener(checkEcuChannelsListener);
        OneKeyDiagnoseControllerHandler.registerCheckEcuChannelsListener(checkEcuChannelsListener);

        OnOneKeyDiagnoseReadListener onOneKeyDiagnoseReadListener = new OnOneKeyDiagnoseReadListener() {
            @Override
            protected void onReadVehicleDtcInfo(OneKeyDiagnoseDataModel dataModel) {
                readVehicleDtcInfoForUds(OneKeyDiagnoseDelegate.get().getTotal());
            }
        };
        addRemoteMessageListener(onOneKeyDiagnoseReadListener);
        OneKeyDiagnoseControllerHandler.registerReadVehicleDtcInfoListener(onOneKeyDiagnoseReadListener);

        OnOneKeyDiagnoseSelectAssemblyListener assemblyListener = new OnOneKeyDiagnoseSelectAssemblyListener() {
            @Override
            protected void onSelectAssemblyStyle(Integer index) {
                // A missing index selects the first assembly style.
                updateStyleStatus(index == null ? 0 : index);
            }
        };
        addRemoteMessageListener(assemblyListener);
        OneKeyDiagnoseControllerHandler.registerSelectAssemblyStyleListener(assemblyListener);

        OnOneKeyDiagnoseSelectItemListener selectItemListener = new OnOneKeyDiagnoseSelectItemListener() {
            @Override
            protected void onSelectVehicleDtcItem(DtcInfoEntity item) {
                onSelectedDtcItem(item);
            }
        };
        addRemoteMessageListener(selectItemListener);
        OneKeyDiagnoseControllerHandler.registerSelectVehicleDtcItemListener(selectItemListener);

        // The expert's DTC list, its clear and DTC item: the DTC controller reads them (the item with its freeze frame)
        // from the box, or clears them there, and answers the expert with them.
        addRemoteMessageListener(new RemoteMessageListener<DtcInfoDataModel>(DtcControllerHandler.METHOD_READ_DTC, DtcInfoDataModel.class) {
            @Override
            protected void onReceive(DtcInfoDataModel dataModel) {
                getDtcController().readDtc(dataModel.getSelectedDtcType()).execute(model -> {
                });
            }
        });
        addRemoteMessageListener(new RemoteMessageListener<DtcInfoDataModel>(DtcControllerHandler.METHOD_CLEAR_DTC, DtcInfoDataModel.class) {
            @Override
            protected void onReceive(DtcInfoDataModel dataModel) {
                getDtcController().clearDtc(dataModel.getSelectedDtcType()).execute(model -> {
                });
            }
        });
        addRemoteMessageListener(new RemoteMessageListener<DtcInfoDataModel>(DtcControllerHandler.METHOD_SELECT_DTC_ITEM, DtcInfoDataModel.class) {
            @Override
            protected void onReceive(DtcInfoDataModel dataModel) {
                getDtcController().selectDtcItem(dataModel.getSelectedItemId()).execute(model -> {
                });
            }
        });

        // The expert's OBD basic info, INI info, ECU coding and parameter list: this device's controllers read them from the box
        // and answer the expert with them. The ECU list, asked for by the expert's ECU connect screen, is answered from
        // its own read of the box: the car-box controller's model is shared with this device's ECU connect screen,
        // opened by the same request, whose read clears it meanwhile.
        addRemoteMessageListener(new RemoteMessageListener<BasicInfoDataModel>(BasicInfoControllerHandler.METHOD_READ_BASIC_INFO, BasicInfoDataModel.class) {
            @Override
            protected void onReceive(BasicInfoDataModel dataModel) {
                ControllerSupportWrapper.<TechnicianObdInfoBaseControllerImpl>getController("obdInfoBaseController").readBasicInfo()
                        .withScheduler().execute(model -> {
                });
            }
        });
        addRemoteMessageListener(new OnIniInfoReadListener() {
            @Override
            protected void onReadIniInfo(IniInfoDataModel dataModel) {
                ControllerSupportWrapper.<RmiIniInfoController>getController("iniInfoController").readIniInfo().withScheduler().execute(model -> {
                });
            }
        });
        addRemoteMessageListener(new OnIniInfoWriteListener() {
            @Override
            protected void onWriteIniInfo(IniInfoDataModel dataModel) {
                ControllerSupportWrapper.<RmiIniInfoController>getController("iniInfoController").writeIniInfo(dataModel.getValues())
                        .withScheduler().execute(model -> {
                });
            }
        });
        addRemoteMessageListener(new RemoteMessageListener<CodeInfoDataModel>(CodeInfoControllerHandler.METHOD_READ, CodeInfoDataModel.class) {
            @Override
            protected void onReceive(CodeInfoDataModel dataModel) {
                ControllerSupportWrapper.<RmiCodeInfoController>getController("codeInfoController").readCodeInfo().withScheduler().execute(model -> {
                });
            }
        });
        addRemoteMessageListener(new RemoteMessageListener<CodeInfoDataModel>(CodeInfoControllerHandler.METHOD_WRITE, CodeInfoDataModel.class) {
            @Override
            protected void onReceive(CodeInfoDataModel dataModel) {
                ControllerSupportWrapper.<RmiCodeInfoController>getController("codeInfoController").writeCodeInfo(dataModel.getInfos())
                        .withScheduler().execute(model -> {
                });
            }
        });
        addRemoteMessageListener(new OnTestTemplateReadParametersListener() {
            @Override
            protected void onReadParameterList(TestTemplateDataModel dataModel) {
                ControllerSupportWrapper.<RmiTestTemplateController>getController("testTemplateController")
                        .listParameters(dataModel.getWorkConditionOption()).withScheduler().execute(model -> {
                });
            }
        });
        addRemoteMessageListener(new RemoteMessageListener<CarBoxDataModel>(CarBoxControllerHandler.METHOD_GET_VEHICLE_INFOS, CarBoxDataModel.class) {
            @Override
            protected void onReceive(CarBoxDataModel dataModel) {
                // A failed read still answers, with null, so the expert is not left waiting for
                // the ECU list.
                CarBoxManager.getInstance().getEcuAction().searchVehicleModel("").get().subscribeOn(Schedulers.io())
                        .subscribe(result -> answerExpert(CarBoxControllerHandler.METHOD_GET_VEHICLE_INFOS, result.infos),
                                error -> answerExpert(CarBoxControllerHandler.METHOD_GET_VEHICLE_INFOS, null));
            }
        });
        // The expert's parameter test: this device monitors the parameters the expert chose, and answers each sample.
        addRemoteMessageListener(new RemoteMessageListener<TestTemplateDataModel>(CurveChartTestControllerHandler.METHOD_PARAMETER_TEST_START, TestTemplateDataModel.class) {
            @Override
            protected void onReceive(TestTemplateDataModel dataModel) {
                ((TestTemplateDataModel) ControllerSupportWrapper.<RmiTestTemplateController>getController("testTemplateController").$model())
                        .setSelectedParamItems(dataModel.getSelectedParamItems());
                getParameterTestController().start().withScheduler()
                        .execute(model -> answerExpert(CurveChartTestControllerHandler.METHOD_PARAMETER_TEST_START, model));
            }
        });
        addRemoteMessageListener(new RemoteMessageListener<TestTemplateDataModel>(CurveChartTestControllerHandler.METHOD_PARAMETER_TEST_RECORDING, TestTemplateDataModel.class) {
            @Override
            protected void onReceive(TestTemplateDataModel dataModel) {
                getParameterTestController().recording().withScheduler()
                        .execute(model -> answerExpert(CurveChartTestControllerHandler.METHOD_PARAMETER_TEST_RECORDING, model));
            }
        });
        addRemoteMessageListener(new RemoteMessageListener<TestTemplateDataModel>(CurveChartTestControllerHandler.METHOD_PARAMETER_TEST_STOP, TestTemplateDataModel.class) {
            @Override
            protected void onReceive(TestTemplateDataModel dataModel) {
                getParameterTestController().stop().withScheduler()
                        .execute(model -> answerExpert(CurveChartTestControllerHandler.METHOD_PARAMETER_TEST_STOP, model));
            }
        });
    }

    /**
     * Looked up on every call rather than cached, unlike the DTC controller.
     */
    private static RmiParameterTestController getParameterTestController() {
        return ControllerSupportWrapper.getController("parameterTestController");
    }

    /** Answers the expert's request of the method with what this device's controller gave. */
    private static void answerExpert(String method, Object answer) {
        // The answer is sent as Gson JSON under the method name of the request, so a null answer
        // goes out as JSON null.
        ConversationFactory.ConversationGenerator.obtainRemote().get().send(ConversationFactory.RemoteMessageGenerator
                .create(new RemoteMessage(method, GsonConvertFactory.getInstance().toJson(answer))).withResponse().get());
    }

    @Override
    public void onDisplayExpertPlayback() {

    }

    @Override
    public void onDisplayExpertRemote() {
        // In this role the page mirrors what the technician's device reports and drives the read
        // through the presenter.
        initRemoteLayout();
        // The technician's cancel of the session reaches this page over the relay: it says so and closes.
        RemoteActivityFinishEvent.getInstance().register(this, v -> {
            getUiHelper().showToast(R.string.remote_tips_call_remote_canceled);
            FinishVehicleDiagnoseEvent.get().post();
        });

        OnAssistantUpdateStatusListener listener = new OnAssistantUpdateStatusListener() {
            @Override
            public void onUpdateStatus(UpdateStatusMsg msg) {
                // Only an agreed invitation counts as a join. The flag lets the next resume sync
                // if the event finds no subscriber.
                if (ConversationCode.parseCode(msg.getStatus()) == ConversationCode.TASK_STATUS_AGREE_INVITE) {
                    Log.d(TAG, "有新专家（" + msg.userName + "）加入会诊");
                    hasNewExpertInMeeting = true;
                    newInEventBus.onNext(true);
                }
            }
        };
        addRemoteMessageListener(listener);
        AssistantControllerHandler.registerUpdateStatusListener(listener);

        OnCheckEcuChannelsListener checkEcuChannelsListener = new OnCheckEcuChannelsListener() {
            @Override
            protected void checkChannels(OneKeyDiagnoseDataModel dataModel) {
                // Messages without a success flag are ignored by the leading expert. On success,
                // isNotInit picks the init dialog; otherwise the read starts with the reported
                // total. A failure shows the completed state with showComplete set to the opposite
                // of isNotInit.
                if (null != dataModel.getSuccessful()) {
                    Integer total = dataModel.getTotal();
                    boolean init = dataModel.isNotInit();
                    OneKeyDiagnoseDelegate.get().setTotal(total);
                    if (dataModel.isSuccessful()) {
                        if (init) {
                            showInitDialog();
                        } else {
                            readVehicleDtcInfoForUds(total);
                        }
                    } else {
                        setOneKeyComplete(total, !init, dataModel.getMessage());
                    }
                }
            }
        };
        addRemoteMessageListener(checkEcuChannelsListener);
        OneKeyDiagnoseControllerHandler.registerCheckEcuChannelsListener(checkEcuChannelsListener);

        OnOneKeyDiagnoseReadListener onOneKeyDiagnoseReadListener = new OnOneKeyDiagnoseReadListener() {
            @Override
            protected void onReadVehicleDtcInfo(OneKeyDiagnoseDataModel dataModel) {
                // Only results that carry a success flag are drawn.
                if (null != dataModel.getSuccessful()) {
                    showVehicleDtcInfo(dataModel);
                }
            }
        };
        addRemoteMessageListener(onOneKeyDiagnoseReadListener);
        OneKeyDiagnoseControllerHandler.registerReadVehicleDtcInfoListener(onOneKeyDiagnoseReadListener);
    }

    @Override
    public void onDisplayExpertMeeting() {
        // A meeting expert only follows along: it mirrors dialogs and results and never starts a
        // read.
        initRemoteLayout();

        OnSyncDataListener syncDataListener = new OnSyncDataListener() {
            @Override
            protected void onSyncData(VehicleDiagnoseDataModel dataModel) {
                // Sync and box-check requests both run the controller's sync at once, with toast
                // messages. If that throws, the received model is shown unchanged through
                // updateConnectStatus.
                dataModel.setMessageType(DataModel.MessageType.Toast);
                try {
                    RmiVehicleDiagnoseController vehicleDiagnoseController = (RmiVehicleDiagnoseController) ControllerSupportWrapper.getController("vehicleDiagnoseController");
                    dataModel = (VehicleDiagnoseDataModel) vehicleDiagnoseController.syncData(dataModel).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateConnectStatus(dataModel);
            }
        };
        addRemoteMessageListener(syncDataListener);
        VehicleDiagnoseControllerHandler.registerSyncDataListener(syncDataListener);

        OnCheckBoxDeviceListener checkBoxDeviceListener = new OnCheckBoxDeviceListener() {
            @Override
            protected void onCheckDevice(VehicleDiagnoseDataModel dataModel) {
                dataModel.setMessageType(DataModel.MessageType.Toast);
                try {
                    RmiVehicleDiagnoseController vehicleDiagnoseController = (RmiVehicleDiagnoseController) ControllerSupportWrapper.getController("vehicleDiagnoseController");
                    dataModel = (VehicleDiagnoseDataModel) vehicleDiagnoseController.syncData(dataModel).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateConnectStatus(dataModel);
            }
        };
        addRemoteMessageListener(checkBoxDeviceListener);
        VehicleDiagnoseControllerHandler.registerCheckBoxDeviceListener(checkBoxDeviceListener);

        OnPrepareFinishListener prepareFinishListener = new OnPrepareFinishListener() {
            @Override
            protected void prepareFinish() {
                showPrepareDialog();
            }
        };
        addRemoteMessageListener(prepareFinishListener);
        OneKeyDiagnoseControllerHandler.registerPrepareFinishListener(prepareFinishListener);

        OnCheckEcuChannelsListener checkEcuChannelsListener = new OnCheckEcuChannelsListener() {
            @Override
            protected void checkChannels(OneKeyDiagnoseDataModel dataModel) {
                // A model without a success flag is the start request, so the meeting expert opens
                // its dialog. Later stages mirror the leading expert's, except that success shows
                // the read dialog without starting a read.
                if (null == dataModel.getSuccessful()) {
                    showOneKeyDialog();
                } else {
                    Integer total = dataModel.getTotal();
                    boolean init = dataModel.isNotInit();
                    OneKeyDiagnoseDelegate.get().setTotal(total);
                    if (dataModel.isSuccessful()) {
                        if (init) {
                            showInitDialog();
                        } else {
                            showReadDialog(total);
                        }
                    } else {
                        setOneKeyComplete(total, !init, dataModel.getMessage());
                    }
                }
            }
        };
        addRemoteMessageListener(checkEcuChannelsListener);
        OneKeyDiagnoseControllerHandler.registerCheckEcuChannelsListener(checkEcuChannelsListener);

        OnOneKeyDiagnoseReadListener onOneKeyDiagnoseReadListener = new OnOneKeyDiagnoseReadListener() {
            @Override
            protected void onReadVehicleDtcInfo(OneKeyDiagnoseDataModel dataModel) {
                if (null != dataModel.getSuccessful()) {
                    showVehicleDtcInfo(dataModel);
                }
            }
        };
        addRemoteMessageListener(onOneKeyDiagnoseReadListener);
        OneKeyDiagnoseControllerHandler.registerReadVehicleDtcInfoListener(onOneKeyDiagnoseReadListener);

        OnOneKeyDiagnoseSelectAssemblyListener assemblyListener = new OnOneKeyDiagnoseSelectAssemblyListener() {
            @Override
            protected void onSelectAssemblyStyle(Integer index) {
                updateStyleStatus(index == null ? 0 : index);
            }
        };
        addRemoteMessageListener(assemblyListener);
        OneKeyDiagnoseControllerHandler.registerSelectAssemblyStyleListener(assemblyListener);

        OnOneKeyDiagnoseSelectItemListener selectItemListener = new OnOneKeyDiagnoseSelectItemListener() {
            @Override
            protected void onSelectVehicleDtcItem(DtcInfoEntity item) {
                onSelectedDtcItem(item);
            }
        };
        addRemoteMessageListener(selectItemListener);
        OneKeyDiagnoseControllerHandler.registerSelectVehicleDtcItemListener(selectItemListener);
    }

    /**
     * Passed to the selector as the images that start out selected.
     */
    ArrayList<String> images = new ArrayList<>();

    /**
     * 选择图片
     */
    private void imageSelect(int imageSize) {
        // Only one image is selected at a time, and only the first path is uploaded. 4727 is the
        // request code passed to start. The upload's outcome is broadcast even after the screen is left.
        Context context = getContext().getApplicationContext();
        ImageSelector
                .builder()
                .setSingle(false) //设置是否单选
                .setMaxSelectCount(1) // 图片的最大选择数量
                .setSelected(images) // 把已选的图片传入默认选中。
                .canPreview(true) //是否可以预览图片
                .setIsCross(true)
                .setOrderNum(SdkDataHelper.get().getOrderNumber()) //设置订单或派工单号
                .setImagesSelectResultListener(new ImagesSelectResultListener() {
                    @Override
                    public void imageSelect(List<String> photoList) {
                        // Only the first chosen path is uploaded, together with the technician id
                        // and the current order number.
                        Log.e("imageSelect", "imageSelect: " + photoList.toString());
                        getUiHelper().showProgress();
                        ServiceApiManager.getInstance()
                                .put(UploadActionImpl.get()
                                        .uploadPic(photoList.get(0), technicianId, SdkDataHelper.get().getOrderNumber()))
                                .execute(new Callback<UpLoadPicBean>() {
                                    @Override
                                    public void onSuccess(UpLoadPicBean result) {
                                        getUiHelper().dismissProgress();
                                        // A null result only dismisses progress. On status 1 the
                                        // stored count becomes photos plus the count from before,
                                        // for example 2 + 1 = 3. Any other status toasts the
                                        // server message and broadcasts a failure with an empty
                                        // URL.
                                        if (result != null) {
                                            if (result.getvStatus() == 1) {
                                                getUiHelper().showToast(R.string.upload_success);
                                                // 保存 已成功上传的图片数量
                                                MMKV.defaultMMKV().encode(SdkDataHelper.get().getOrderNumber(), photoList.size() + imageSize);
                                                Intent intent = new Intent("android.net.conn.UPLOAD_PIC_SUCCESS");
                                                intent.putExtra("PIC_URL", result.getnPicId());
                                                intent.putExtra("PIC_IS_SUCCESS", true);
                                                context.sendBroadcast(intent);
                                                Log.e(TAG, "onSuccess: " + result.getnPicId());
                                            } else {
                                                getUiHelper().showToast(result.getvErrMsg());
                                                Intent intent = new Intent("android.net.conn.UPLOAD_PIC_SUCCESS");
                                                intent.putExtra("PIC_URL", "");
                                                intent.putExtra("PIC_IS_SUCCESS", false);
                                                context.sendBroadcast(intent);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(ErrorResult errorResult) {
                                        // Network or service failures are broadcast as a failed
                                        // upload with an empty URL, just like a rejected upload.
                                        getUiHelper().dismissProgress();
                                        getUiHelper().showToast(R.string.upload_failure);
                                        Intent intent = new Intent("android.net.conn.UPLOAD_PIC_SUCCESS");
                                        intent.putExtra("PIC_URL", "");
                                        intent.putExtra("PIC_IS_SUCCESS", false);
                                        context.sendBroadcast(intent);
                                    }
                                });
                    }
                }).start(this, 4727);
    }
}
