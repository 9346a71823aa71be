package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DeviceInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.permission.rx.RxPermissions;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.api.domain.IUserInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.tools.PermissionRequestConfigs;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RemoteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteActivityFinishEvent;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteCallEvent;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteControlEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultRemoteCallFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultRemoteCallViewHolder;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultRemoteCallPresenterImpl;
import com.zendador.cloud.platform.strategy.core.helper.RtcConfigHelper;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.tools.NotificManagerUtil;
import com.zendador.cloud.platform.strategy.core.tools.rom.FloatWindowManager;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.sdk.rxbus.BusProvider;
import com.privobex.fawjf.sdk.aop.FawDetectionReminder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@RequiresPresenter(DefaultRemoteCallPresenterImpl.class)
public class DefaultRemoteCallFragment extends DefaultTitleBarFragment<DefaultRemoteCallPresenterImpl,RemoteDataModel> implements IDefaultRemoteCallFunction.View {

    protected boolean openRtc = false;
    protected RxPermissions mRxPermissions;
    protected DefaultRemoteCallViewHolder mViewHolder;

    @Override @FawDetectionReminder
    protected void onViewCreated(View view) {
        // The background is set before the base setup runs, so the call screen shows it from the
        // first frame.
        mView.setBackgroundResource(R.drawable.background_remote_calling);
        super.onViewCreated(view);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        // Immersive mode is set before the base title bar setup; the transparent background is
        // applied after it, so it is the last background set on the bar.
        titleBar.setImmersive(true);
        super.initTitleBar(titleBar);
        titleBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected boolean isUnregisterBus() {
        // The bus subscriptions made in onDisplay stay registered here; they are released
        // explicitly in onFinishCall and finishRemote.
        return false;
    }

    @Override
    protected int onBindContentLayoutId() {
        return DefaultRemoteCallViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(View contentLayout) {
        mViewHolder = new DefaultRemoteCallViewHolder(contentLayout);
    }

    @Override
    protected void onDisplay() {
        //关闭远程通知
        NotificManagerUtil.getInstance().dismissNotic();

        //远程呼叫某些事件操作
        RemoteCallEvent.prepareReturn().register(this,v -> {
            // Leaving the page is refused while a call is still flagged as pending; the user must
            // cancel it first.
            if (RemoteAgency.getInstance().isRemoteCall()) {
                getUiHelper().showToastError(getString(R.string.remote_tips_call_please_cancel_remote));
            } else {
                onFinishCall();
            }
        });
        RemoteControlEvent.request().register(this,v -> {
            //取消远程呼叫操作
            DefaultRemoteCallPresenterImpl presenter = getPresenter();
            // The presenter can be absent when this event arrives, so the cancel is skipped rather
            // than failing.
            if (presenter != null) {
                presenter.cancelTask();
            }
        });

        //显示当前呼叫或者是处理当中的远程状态
        getPresenter().display();
    }

    @Override @FawDetectionReminder
    public void onDestroy() {
        // Clears the shared call flag so the singleton does not report a call once this screen is
        // gone.
        RemoteAgency.getInstance().setRemoteCall(false);
        super.onDestroy();
    }

    @Override
    public void onDisplayModel(RemoteDataModel dataModel) {

        ClientType clientType = ClientSettingsAgency.INSTANCE.get_client_type();
        if (dataModel.isRemoteCall()){
            // This assignment also stores the RTC setting in openRtc, which hasOverlayPermission
            // reads later. It is only refreshed while a call is pending.
            if (openRtc = RtcConfigHelper.get().isOpenRtc(getContext())) {
                //检查通话权限
                checkRtcPermissions();
            }
            if(clientType == ClientType.Technician){
                //技术员的等待状态页面
                onDisplayTechnicianCalling();
            }else if(clientType == ClientType.Expert){
                //专家的当前被呼叫的状态页面
                if(RemoteAgency.getInstance().isRemoteTransfer()){
                    onDisplayExpertTransfer();
                }else
                if(RemoteAgency.getInstance().isRemoteReplaceHost()){
                    onDisplayExpertReplaceHost();
                }else
                if(RemoteAgency.getInstance().isRemoteInvite()){
                    onDisplayExpertInvite();
                }
                else{
                    onDisplayExpertCalling();
                }
            }
        }else{
            if(clientType == ClientType.Technician){
                //技术员的远程进行当中的状态页面
                onDisplayTechnicianHandler();
            }else if(clientType == ClientType.Expert){
                //专家的远程进行当中的的状态页面
                if(RemoteAgency.getInstance().isRemoteMeetingMode()){
                    onDisplayExpertMeeting();
                }else{
                    onDisplayExpertHandling();
                }
            }
        }
    }


    /*获取实时通信权限（电话权限）*/
    protected void acquirePhonePermissions() {
        // Created lazily and shared with checkRtcPermissions so both use one instance.
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        mRxPermissions.shouldShowRequestPermissionRationale(getActivity(), PermissionRequestConfigs.RTC_PERMISSIONS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    if (response) {
                        checkRtcPermissions();
                    } else {
                        getUiHelper().showTips(0, R.string.repository_detail_tips_acquire_phone_permissions,
                                R.string.repository_detail_authorization, (dialogInterface, i) -> {
                                    Context context = getContext();
                                    // The fragment may already be detached when the dialog is
                                    // answered, so the application context is used instead; with
                                    // neither, nothing happens.
                                    if (context == null) {
                                        BoxClientConfig environmentConfig = BoxClientConfig.getInstance();
                                        context = environmentConfig.getAppContext();
                                    }
                                    if (context == null) {
                                        return;
                                    }
                                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    // A "package:" URI opens the details page for this app only,
                                    // e.g. "package:" plus the package name.
                                    localIntent.setData(Uri.parse("package:" + context.getPackageName()));
                                    startActivity(localIntent);
                                }, R.string.repository_detail_cancel_and_exit, null);
                    }
                })
                .subscribe();
    }

    protected void checkRtcPermissions(){
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        mRxPermissions.request(PermissionRequestConfigs.RTC_PERMISSIONS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    // Only a denial triggers a follow-up; a grant needs no further action.
                    if (!response) {
                        acquirePhonePermissions();
                    }
                })
                .subscribe();
    }

    protected boolean hasOverlayPermission(){
        // Blocks only when RTC is on and the overlay permission is missing. It shows the authorize
        // dialog and returns false so the caller stops.
        if (openRtc && !FloatWindowManager.checkPermission(getContext())) {
            getUiHelper().showTips(0, R.string.repository_detail_tips_has_overlay_permission,
                    R.string.repository_detail_to_authorize, (dialogInterface, i) -> {
                        FloatWindowManager.tryJumpFloatPermission(getContext());
                    }, R.string.action_cancel, null);
            return false;
        }
        return true;
    }

    @Override
    public void onShowDeviceInfo(DeviceInfoEntity entity) {

    }

    /*显示远程用户相关信息*/
    @Override
    public void onShowRemoteUser(IUserInfoEntity userInfoEntity) {
        // A null user clears all three fields instead of leaving old values shown.
        mViewHolder.usernameTextView.setText(userInfoEntity == null ? null : userInfoEntity.getDisplayName());
        mViewHolder.phoneTextView.setText(userInfoEntity == null ? null : userInfoEntity.getPhone());
        mViewHolder.wechatTextView.setText(userInfoEntity == null ? null : userInfoEntity.getWechat());
    }

    @Override
    public void onRequestedRemote(RemoteDataModel dataModel) {
        if(!dataModel.isSuccessful()){
            String message = dataModel.getMessage();
            // An empty server message falls back to the generic failure text.
            String tipsMessage = Check.isEmpty(message) ? getString(R.string.remote_tips_call_remote_request_failure) : message;
            getUiHelper().showToastError(tipsMessage);
            // A failed request ends the remote session the same way a cancel does.
            finishRemote();
            return;
        }
        if(RemoteAgency.getInstance().getRemoteAVCall()){
            getUiHelper().showToast(R.string.conversation_remote_tips_request_av_call);
        }
        // The expert took the call: as on the expert's accept, the answer opens the session's page.
        onAcceptedRemote(dataModel);
    }

    @Override
    public void onCanceledTask(RemoteDataModel dataModel) {
        String text = dataModel.getMessage();
        text = TextUtils.isEmpty(text) ? getResources().getString(R.string.remote_tips_call_remote_canceled) : text;
        getUiHelper().showToast(text);
        finishRemote();
    }

    @Override
    public void onAcceptedRemote(RemoteDataModel dataModel) {
        // The answer event is posted before the finish event, so listeners see the call answered
        // before it is closed.
        RemoteCallEvent.answer().post();
        onFinishCall();
    }

    @Override
    public void onAcceptedInvite(RemoteDataModel dataModel) {
        RemoteCallEvent.answer().post();
        getUiHelper().showToast(R.string.remote_tips_call_invite_accepted);
        onFinishCall();
    }

    @Override
    public void onRefusedInvite(RemoteDataModel dataModel) {
        getUiHelper().showToast(R.string.remote_tips_call_invite_refused);
        onFinishCall();
    }

    @Override
    public void onFinishedTask(RemoteDataModel dataModel) {
        getUiHelper().showToast(R.string.remote_tips_call_remote_finished);
        finishRemote();
    }

    @Override
    public void onFinishCall(){
        // The finish event is posted first; unregistering comes second, so this fragment stops
        // getting bus events only after that.
        RemoteCallEvent.finish().post();
        BusProvider.getInstance().unregister(this);
    }

    public void finishRemote(){
        // An expert closes the whole remote activity; a technician only ends the call.
        if(ClientSettingsAgency.INSTANCE.get_client_type() == ClientType.Expert){
            RemoteActivityFinishEvent.getInstance().post();
            BusProvider.getInstance().unregister(this);
        }else{
            onFinishCall();
        }
    }

    /**技术员呼叫状态页面*/
    protected void onDisplayTechnicianCalling(){
        // The hang-up handler is attached before the request starts, so the call can be cancelled
        // while the request is still pending.
        mViewHolder.displayTechnicianCalling().hangupRemoteButton.setOnClickListener(v -> {
            getPresenter().cancelTask();
        });
        getPresenter().requestRemote();
    }

    /**技术员处理中状态页面*/
    protected void onDisplayTechnicianHandler() {
        mViewHolder.displayTechnicianHandling().cancelTaskButton.setOnClickListener(v -> {
            getPresenter().cancelTask();
        });
    }

    /*处理专家连接请求*/
    protected void onDisplayExpertCalling(){
        if(RemoteAgency.getInstance().getRemoteAVCall()){
            getUiHelper().showToast(getString(R.string.remote_label_prompt_technician_av_operation_request));
        }
        DefaultRemoteCallViewHolder.DefaultExpertRemoteCallingViewHolder holder = mViewHolder.displayExpertCalling();
        holder.acceptRemoteButton.setOnClickListener(v -> {

            // Accepting is blocked until the overlay permission is granted. The ringing keeps
            // going, because stopSound is not reached.
            if(!hasOverlayPermission())return;

            getPresenter().acceptRemote();
            getPresenter().stopSound();
        });
        holder.transferRemoteButton.setOnClickListener(v -> {
            //转接请求
            getPresenter().transferRemote();
        });
        holder.refuseRemoteButton.setOnClickListener(v -> {
            getPresenter().refuseRemote();
            getPresenter().stopSound();
        });
        // Rings only if the call is still pending when this page is shown.
        if(RemoteAgency.getInstance().isRemoteCall()) {
            getPresenter().playSound();
        }
    }

    /*处理转接的专家连接请求*/
    protected void onDisplayExpertTransfer(){
        DefaultRemoteCallViewHolder.DefaultExpertRemoteCallingViewHolder holder = mViewHolder.displayExpertCalling();
        holder.acceptRemoteButton.setOnClickListener(v -> {
            if(!hasOverlayPermission())return;
            getPresenter().acceptTransfer();
            getPresenter().stopSound();
        });
        holder.refuseRemoteButton.setOnClickListener(v -> {
            getPresenter().refuseTransfer();
            getPresenter().stopSound();
        });
        if(RemoteAgency.getInstance().isRemoteCall()) {
            getPresenter().playSound();
        }
    }

    /*处理直接邀请的连接请求*/
    protected void onDisplayExpertInvite(){
        DefaultRemoteCallViewHolder.DefaultExpertRemoteCallingViewHolder holder = mViewHolder.displayExpertCalling();
        holder.acceptRemoteButton.setOnClickListener(v -> {
            if(!hasOverlayPermission())return;
            getPresenter().acceptInvite();
            getPresenter().stopSound();
        });
        holder.refuseRemoteButton.setOnClickListener(v -> {
            getPresenter().refuseInvite();
            getPresenter().stopSound();
        });
        if(RemoteAgency.getInstance().isRemoteCall()) {
            getPresenter().playSound();
        }
    }


    /*显示处理中的远程状态*/
    protected void onDisplayExpertHandling(){
        DefaultRemoteCallViewHolder.DefaultExpertRemoteHandlingViewHolder holder = mViewHolder.displayExpertHandling();
        holder.finishTaskButton.setOnClickListener(v -> {
            getPresenter().finishTask();
        });
        holder.transferTaskButton.setOnClickListener(v -> {
            getPresenter().transferRemote();
        });
        holder.cancelTaskButton.setOnClickListener(v -> {
            getPresenter().cancelTask();
        });
    }

    protected void onDisplayExpertMeeting() {
        mViewHolder.displayExpertMeeting().exitMeetingButton.setOnClickListener(v -> {
            getPresenter().exitMeeting();
        });
    }


    protected void onDisplayExpertReplaceHost(){
        DefaultRemoteCallViewHolder.DefaultExpertRemoteCallingViewHolder holder = mViewHolder.displayExpertCalling();
        holder.acceptRemoteButton.setOnClickListener(v -> {
            getPresenter().acceptReplaceHost();
            getPresenter().stopSound();
        });
        holder.refuseRemoteButton.setOnClickListener(v -> {
            getPresenter().refuseReplaceHost();
            getPresenter().stopSound();
        });
        if(RemoteAgency.getInstance().isRemoteCall()) {
            getPresenter().playSound();
        }
    }

}
