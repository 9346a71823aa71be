/*
 * Shows one expert user, chosen by a routed client id, and offers remote-assistance actions that
 * depend on the client type, the remote mode and the user's state. When the fragment is displayed
 * it may request RTC permissions and asks the presenter to load the user. onShowUser then binds
 * the result and wires the action buttons. The transfer and replace-host flows install a status
 * callback and start a timeout timer: the first status message cancels the timer and dismisses
 * progress, while the timeout ends the request with an error. The listeners and the timer are
 * released in onDestroy.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.sdk.core.permission.rx.RxPermissions;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.ObservableHelper;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterControllerBridge;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertUserEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.tools.PermissionRequestConfigs;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ExpertUserDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteCallEvent;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.UpdateStatusMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantUpdateStatusListener;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultExpertUserDetailFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultExpertUserDetailViewHolder;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultExpertUserDetailPresenterImpl;
import com.zendador.cloud.platform.strategy.core.helper.RtcConfigHelper;
import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkLatencyManager;
import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkStrength;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.modules.umeng.UmengBehaviorCollector;
import com.zendador.cloud.platform.strategy.core.modules.umeng.event.remote.IRemoteCallBehaviorHanlder;
import com.zendador.cloud.platform.strategy.core.tools.rom.FloatWindowManager;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseRefreshFragment;
import com.zendador.nucleus.factory.RequiresPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The annotation names the presenter this view works with. The base class is parameterised with
 * that presenter and with the data model that onShowUser and onInvitedRemote receive.
 */
@RequiresPresenter(DefaultExpertUserDetailPresenterImpl.class)
public class DefaultExpertUserDetailFragment
        extends BaseRefreshFragment<DefaultExpertUserDetailPresenterImpl, ExpertUserDataModel>
        implements IDefaultExpertUserDetailFunction.View {

    /**
     * Filled by Router.inject from the "clientId" route parameter and passed unchanged to the
     * presenter on every load or refresh.
     */
    @RouterParam("clientId")
    protected String mClientId;
    /**
     * Created in onContentLayout and null before it; onShowUser relies on it already existing.
     */
    protected DefaultExpertUserDetailViewHolder mViewHolder;
    /**
     * The entity last bound in onShowUser; requestRemote reads it to build the behavior event.
     */
    protected ExpertUserEntity mExpertUserEntity;
    /**
     * Created lazily by whichever permission method runs first, then shared by both.
     */
    protected RxPermissions  mRxPermissions;
    /**
     * Re-read on every onDisplay; it gates the RTC permission request, the audio/video action and
     * the overlay check.
     */
    protected boolean openRtc;

    /**
     * Handle of the pending status timeout, or null when no timeout is pending.
     */
    private Disposable disposable;
    /**
     * A single forwarding listener, registered once, that passes messages to whatever callback
     * mOnAssistantUpdateStatusListener currently holds.
     */
    private OnAssistantUpdateStatusListener mUpdateStatusListener;
    /**
     * The callback for the flow in progress; each call to setUpdateStatusListener replaces it.
     */
    private OnAssistantUpdateStatusListener mOnAssistantUpdateStatusListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so mClientId is already set when the base class's
        // creation logic runs.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.user_expert_label_user_detail);
    }

    @Override
    protected int getContentLayoutId() {
        return DefaultExpertUserDetailViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayout(View view) {
        mViewHolder = new DefaultExpertUserDetailViewHolder(view);
        // Shows progress as soon as the content view exists, before any data has loaded.
        getUiHelper().showProgress();
    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        getRefreshLayout().setEnableRefresh(true);
        // Pull-to-refresh repeats the same load for the same mClientId.
        getRefreshLayout().setOnRefreshListener(refreshLayout -> loadUser());
    }

    @Override
    protected void onDisplay() {
        openRtc = RtcConfigHelper.get().isOpenRtc(getContext());
        if(openRtc) {
            // The permission request is not awaited, so loadUser runs alongside it.
            checkRtcPermissions();
        }
        loadUser();
    }

    @Override
    public void onForwardCalling() {
        // Sets the remote-call flag before navigating to the "remote$calling" route, then closes
        // this screen.
        RemoteAgency.getInstance().setRemoteCall(true);
        RouterWrapper.startActivity(getContext(), "remote$calling");
        onBackPressed();
    }

    @Override
    public void onShowUser(ExpertUserDataModel dataModel) {
        // Sets the message type before onUpdateDataModel handles the model.
        dataModel.setMessageType(DataModel.MessageType.Toast);
        boolean successful = dataModel.isSuccessful();
        mExpertUserEntity = dataModel.getSelectedItem();
        // Binding and finishing the refresh happen whether or not the load succeeded, so the
        // refresh spinner also stops on failure.
        mViewHolder.bind(mExpertUserEntity);
        getRefreshLayout().finishRefresh();
        onUpdateDataModel(dataModel);

        // Actions are wired only when the load succeeded and the user is online.
        if(successful && mExpertUserEntity.isOnline()){
            // Technician clients may request a remote session. Any other client type gets session
            // actions only while remote mode is on.
            if(ClientSettingsAgency.INSTANCE.get_client_type() == ClientType.Technician){
                // Resets the audio/video flag; requestRemote sets it again only when a request
                // actually proceeds.
                RemoteAgency.getInstance().setRemoteAVCall(false);
                if(mExpertUserEntity.isIdle()){
                    // false requests a remote session without audio/video.
                    mViewHolder.setRequestAction(v -> requestRemote(false));
                    // 启动了RTC才提供此功能
                    if(openRtc){
                        mViewHolder.setRequestAVAction(v -> {
                            // If overlay permission is missing, hasOverlayPermission shows its
                            // dialog and returns false, so the user must tap again after granting
                            // it.
                            if(hasOverlayPermission()) {
                                requestRemote(true);
                            }
                        });
                    }
                }
            }else {
                if(RemoteAgency.getInstance().isRemoteMode()){
                    // A participant can be made host, while an idle non-participant can receive a
                    // transfer or an invitation. Any other state gets no action.
                    if(mExpertUserEntity.isParticipant()){
                        mViewHolder.setReplaceHostAction(v -> replaceHost());
                    }else if(mExpertUserEntity.isIdle()){
                        mViewHolder.setTransferAction(v -> transferRemote());
                        mViewHolder.setInviteAction(v -> inviteRemote());
                    }
                }
            }
        }

    }

    @Override
    public void onTransferredRemote() {
        // The invite flag stays set until a refusal or the timeout clears it.
        RemoteAgency.getInstance().setRemoteInvite(true);
        getUiHelper().showProgress(R.string.conversation_remote_tips_transfer_in_progress);
        this.setUpdateStatusListener(new OnAssistantUpdateStatusListener() {
            @Override
            public void onUpdateStatus(UpdateStatusMsg msg) {
                // Only the two transfer codes are handled. By the time any code arrives, the
                // forwarding listener has already stopped the timer and dismissed progress.
                ConversationCode code = ConversationCode.parseCode(msg.getStatus());
                switch (code)
                {
                    case TASK_STATUS_AGREE_TRANSFER:
                        // On agreement, opens the status route with a fixed title and the code's
                        // own message, then closes this screen.
                        RouterWrapper.newBuilder(gainActivity())
                                .setRouterName("remote$status")
                                .setParams(RouterWrapper.ParameterBuilder.create()
                                        .addParam("title", getResources().getString(R.string.conversation_remote_tips_title_remote_assistance))
                                        .addParam("message", getResources().getString(code.getMessageResId()))
                                        .build())
                                .build().start();
                        onBackPressed();
                        break;
                    case TASK_STATUS_REFUSE_TRANSFER:
                        RemoteAgency.getInstance().setRemoteInvite(false);
                        getUiHelper().showTips(code.getMessageResId());
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void onInvitedRemote(ExpertUserDataModel dataModel) {
        // The screen closes only on success; on failure it stays open once onUpdateDataModel has
        // handled the model.
        boolean successful = dataModel.isSuccessful();
        onUpdateDataModel(dataModel);
        if(successful){
            onBackPressed();
        }
    }

    @Override
    public void onReplacedHost() {
        getUiHelper().showProgress(R.string.conversation_remote_tips_replace_host_in_progress);
        this.setUpdateStatusListener(new OnAssistantUpdateStatusListener() {
            @Override
            public void onUpdateStatus(UpdateStatusMsg msg) {

                ConversationCode code = ConversationCode.parseCode(msg.getStatus());

                // Read on every message but used only in the agree case.
                String defaultPage = RouterControllerBridge.RouterNameHelper.get_remote_default_page();

                switch (code)
                {
                    case TASK_STATUS_AGREE_REPLACE_HOST:
                        // Meeting mode is set before navigating to the default remote page.
                        RemoteAgency.getInstance().setRemoteMeetingMode(true);
                        getUiHelper().showTips(code.getMessageResId());
                        RouterWrapper.newBuilder(gainActivity())
                                .setRouterName(defaultPage)
                                .build().start();
                        onBackPressed();
                        break;
                    case TASK_STATUS_REFUSE_REPLACE_HOST:
                        getUiHelper().showTips(code.getMessageResId());
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void acquirePhonePermissions() {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        mRxPermissions.shouldShowRequestPermissionRationale(getActivity(), PermissionRequestConfigs.RTC_PERMISSIONS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(granted -> {
                    if (granted) {
                        checkRtcPermissions();
                    }else {
                        getUiHelper().showTips(
                                0, R.string.repository_detail_tips_acquire_phone_permissions,
                                R.string.repository_detail_authorization,
                                (dialog, which) -> {
                                    // Falls back to the application context when the fragment is
                                    // detached. If neither context exists, the button does
                                    // nothing.
                                    Context context = getContext();
                                    if(context == null){
                                        context = BoxClientConfig.getInstance().getAppContext();
                                    }
                                    if(context == null) return;
                                    Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The "package:" URI points the settings screen at this app's
                                    // own details page.
                                    localIntent.setData(Uri.parse("package:" +  context.getPackageName()));
                                    startActivity(localIntent);
                                },
                                R.string.repository_detail_cancel_and_exit,
                                null);
                    }
                })
                .subscribe();
    }

    protected void checkRtcPermissions() {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        // RxPermissions emits one combined boolean for the whole RTC permission set.
        mRxPermissions.request(PermissionRequestConfigs.RTC_PERMISSIONS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(granted -> {
                    if (!granted) {
                        acquirePhonePermissions();
                    }
                })
                .subscribe();
    }

    protected boolean hasOverlayPermission(){
        // With RTC off this always returns true. With RTC on and no overlay permission it shows a
        // dialog that can jump to the permission page, and returns false.
        if(openRtc && !FloatWindowManager.checkPermission(getContext())){
            getUiHelper().showTips(
                    0, R.string.repository_detail_tips_has_overlay_permission,
                    R.string.repository_detail_to_authorize,
                    (dialog, which) -> FloatWindowManager.tryJumpFloatPermission(getContext()),
                    R.string.action_cancel,
                    null);
            return false;
        }
        return true;
    }

    protected void loadUser() {
        getPresenter().loadUser(mClientId);
    }

    /**
     * v selects an audio/video call. The behavior event is recorded before the latency check, so
     * it is logged even when no request is made. The current delay is then mapped to a strength.
     * STRONG proceeds at once with a success toast. MEDIUM and WEAK proceed only when the user
     * confirms the dialog. NONE shows an error and sends nothing.
     */
    protected void requestRemote(boolean v) {

        UmengBehaviorCollector
                .create(getContext())
                .setBehavior(IRemoteCallBehaviorHanlder.Request.create(mExpertUserEntity))
                .exec();

        NetworkStrength networkStrength = NetworkStrength.parseDelay(NetworkLatencyManager.getCurrentDelay());

        if (networkStrength == NetworkStrength.NONE) {

            getUiHelper().showTips(R.string.remote_tips_network_latency_exception, R.string.dialog_button_confirm);

        } else if (networkStrength == NetworkStrength.STRONG) {

            getUiHelper().showToastSuccess(R.string.remote_tips_network_latency_strong);

            // The flag is set just before the request, so cancelling a MEDIUM or WEAK dialog
            // leaves the value reset in onShowUser.
            RemoteAgency.getInstance().setRemoteAVCall(v);

            getPresenter().requestRemote();

        } else if (networkStrength == NetworkStrength.MEDIUM) {

            getUiHelper().showTips(R.string.remote_tips_network_latency_medium, R.string.dialog_button_confirm
                    , (dialog, which) ->{
                        RemoteAgency.getInstance().setRemoteAVCall(v);
                        getPresenter().requestRemote();
                    }, R.string.dialog_button_cancel, null);

        } else if (networkStrength == NetworkStrength.WEAK) {

            getUiHelper().showTips(R.string.remote_tips_network_latency_weak, R.string.dialog_button_confirm
                    , (dialog, which) -> {
                        RemoteAgency.getInstance().setRemoteAVCall(v);
                        getPresenter().requestRemote();
                    }, R.string.dialog_button_cancel, null);

        }
    }

    protected void transferRemote() {
        getPresenter().transferRemote();
    }

    protected void inviteRemote() {
        getPresenter().inviteRemote();
    }

    protected void replaceHost() {
        getPresenter().replaceHost();
    }

    protected void setUpdateStatusListener(OnAssistantUpdateStatusListener updateStatusListener) {
        // Restarts the timeout on every flow, so a new flow gets a fresh window.
        requestStatusTimer();
        this.mOnAssistantUpdateStatusListener = updateStatusListener;

        // The forwarding listener is created and registered only once, and later flows just swap
        // mOnAssistantUpdateStatusListener. Messages that arrive while no callback is set are
        // ignored.
        if (mUpdateStatusListener == null) {
            mUpdateStatusListener = new OnAssistantUpdateStatusListener() {
                @Override
                public void onUpdateStatus(UpdateStatusMsg msg) {
                    if (mOnAssistantUpdateStatusListener != null) {
                        // Stops the timeout before the callback runs, so the failure path cannot
                        // fire after a status reply.
                        disposedStatusTimer();
                        getUiHelper().dismissProgress();
                        mOnAssistantUpdateStatusListener.onUpdateStatus(msg);
                    }
                }
            };
            AssistantControllerHandler.registerUpdateStatusListener(mUpdateStatusListener);
        }
    }

    protected void requestStatusTimer() {
        // Cancels any earlier timer so that at most one timeout is pending.
        disposedStatusTimer();
        // 1000 * 60 * 3 evaluates to 180000. When the timer fires, it clears the invite flag,
        // dismisses progress, posts the remote-call finish event and shows a failure toast.
        disposable = ObservableHelper.timer(1000 * 60 * 3)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        value -> {
                            RemoteAgency.getInstance().setRemoteInvite(false);
                            getUiHelper().dismissProgress();
                            RemoteCallEvent.finish().post();
                            getUiHelper().showToastError(R.string.conversation_remote_tips_remote_request_failed);
                        });
    }

    protected void disposedStatusTimer() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            // Nulling the handle lets the next call skip the check and marks that no timeout is
            // pending.
            disposable = null;
        }
    }

    @Override
    public void onDestroy() {
        // Both listener references are unregistered and nulled, and the timer is cancelled, before
        // the base class tears down the fragment.
        if(mUpdateStatusListener != null){
            MessageHandler.unregisterListener(mUpdateStatusListener);
            mUpdateStatusListener = null;
        }
        if(mOnAssistantUpdateStatusListener != null){
            MessageHandler.unregisterListener(mOnAssistantUpdateStatusListener);
            mOnAssistantUpdateStatusListener = null;
        }
        disposedStatusTimer();
        super.onDestroy();
    }

}
