/*
 * Gates diagnostic write features behind a server-side menu check and confirmation dialogs, and
 * reports the outcome through OnHelperCallback's onNext or onError. showVerification asks the
 * server whether a menu type needs verification. It continues straight on when none is required,
 * asks for a code when the server supplies one, and otherwise shows an error. The other entry
 * points chain onto it. For FOTA, a passed check goes on to look up a running rewrite task, which
 * either continues the flow or opens that task's detail screen. The tips methods branch on
 * SdkDataHelper's vehicle flags and the remote mode before showing a tip and, optionally, a
 * condition dialog.
 */
package com.privobex.fawjf.ids.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.core.ErrorCode;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.cloud.platform.strategy.core.widget.InputDialogPlus;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.bean.FotaRewriteTaskEntity;
import com.privobex.fawjf.ids.business.api.domain.DetectionVerifyEntity;
import com.privobex.fawjf.ids.business.api.repository.action.DetectionVerifyActionImpl;
import com.privobex.fawjf.ids.config.WriteDetectionMenuType;
import com.privobex.fawjf.ids.framework.controller.FotaRewriteController;
import com.privobex.fawjf.ids.framework.datamodel.FotaRewriteApplyDataModel;
import com.privobex.fawjf.ids.widget.dialog.ConditionDialog;

public class WriteDetectionHelper {
    public static WriteDetectionHelper get() {
        return Inner.INSTANCE;
    }

    /**
     * Lazy holder; INSTANCE is created once, when Inner is first loaded.
     */
    protected static class Inner {
        public static WriteDetectionHelper INSTANCE = new WriteDetectionHelper();
    }

    protected WriteDetectionHelper() {

    }

    /**
     * Asks the controller registered as "fotaRewriteController" for the current rewrite task. No
     * task calls onNext. An existing task opens the "rewrite_fota_detail" route with its id,
     * description and estimated time, and the callback is not invoked. An unsuccessful result only
     * shows a toast. callback is not null-checked on the onNext path.
     */
    public void checkRewriteTask(UiHelper uiHelper, OnHelperCallback callback){
        if(uiHelper == null) return;
        FotaRewriteController fotaRewriteController = (FotaRewriteController) ControllerSupportWrapper.getController("fotaRewriteController");
        if (fotaRewriteController != null) {
            fotaRewriteController.queryRewriteTask().execute((ExecuteConsumer<FotaRewriteApplyDataModel>) model -> {
                Context context = uiHelper.getContext();
                // The result is dropped when the activity is finishing, leaving the progress
                // indicator and the callback untouched.
                if(context instanceof Activity && ((Activity) context).isFinishing()) return;
                uiHelper.dismissProgress();
                if (model.isSuccessful()) {
                    FotaRewriteTaskEntity taskEntity = model.getCurrentRewriteTask();
                    if(null == taskEntity) {
                        callback.onNext();
                    }else{
                        RouterWrapper.newBuilder(context)
                                .setRouterName("rewrite_fota_detail")
                                .setParams(RouterWrapper.ParameterBuilder.create()
                                        .addParam("taskId", taskEntity.getTaskId())
                                        .addParam("upgradeDesc", taskEntity.getTaskDesc())
                                        .addParam("estimatedTime", taskEntity.getEstimatedTime())
                                        .build())
                                .build()
                                .start();
                    }
                } else {
                    uiHelper.showToastError(model.getMessage());
                }
            });
        }else{
            // With no registered controller, the progress indicator is closed and an error toast
            // is shown; the callback is not invoked.
            uiHelper.dismissProgress();
            uiHelper.showToastError("检查正在执行的刷写任务失败");
        }
    }

    /**
     * FOTA entry: verifies with menu code menu005, then on a pass checks for a running rewrite
     * task; verification errors go straight to the caller.
     */
    public void showFotaVerification(UiHelper uiHelper, OnHelperCallback callback){
        showVerification(uiHelper, WriteDetectionMenuType.menu005, new OnHelperCallback(){
            @Override
            public void onNext() {
                checkRewriteTask(uiHelper, callback);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Shows progress and queries verification for the menu code. Each path through the response
     * closes the progress indicator. A null uiHelper or context skips the request and reports a
     * fixed error message to a non-null callback.
     */
    public void showVerification(UiHelper uiHelper, WriteDetectionMenuType type, OnHelperCallback callback){
        if(uiHelper != null) {
            final Context context = uiHelper.getContext();
            if(context != null) {
                uiHelper.showProgress();
                ServiceApiManager.getInstance().put(DetectionVerifyActionImpl.get().queryMenuVerify(type.getCode()))
                        .execute(new Callback<ResponseResult<DetectionVerifyEntity>>() {
                            @Override
                            public void onSuccess(ResponseResult<DetectionVerifyEntity> response) {
                                DetectionVerifyEntity verifyResult = response.getData();
                                String msg = null;
                                if(verifyResult != null) {
                                    // isValidate false means no verification is needed, so the
                                    // flow continues at once.
                                    if(!verifyResult.isValidate()) {
                                        uiHelper.dismissProgress();
                                        callback.onNext();
                                        return;
                                    }
                                    DetectionVerifyEntity.WritePermitBean writePermitBean = verifyResult.getWritePermit();
                                    if(writePermitBean != null) {
                                        msg = writePermitBean.getMsg();
                                        String validateCode = writePermitBean.getValidateCode();
                                        // A non-null code opens an input dialog; the input must
                                        // equal the code exactly, so "1234" typed as " 1234" is
                                        // rejected with a toast and onError.
                                        if(validateCode != null) {
                                            InputDialogPlus.create(context)
                                                    .setInputHint("请输入验证码")
                                                    .setMessage(TextUtils.isEmpty(msg) ? "验证码" : msg)
                                                    .setOnNegativeListener(uiHelper::dismissProgress)
                                                    .setOnTextInputtedListener(text -> {
                                                        uiHelper.dismissProgress();
                                                        if(validateCode.equals(text)) {
                                                            callback.onNext();
                                                        }else{
                                                            uiHelper.showToastError("请输入正确的验证码");
                                                            callback.onError("请输入正确的验证码");
                                                        }
                                                        return true;
                                                    }).show();
                                            return;
                                        }
                                    }
                                }
                                // Reached when there is no data, no write permit or no code. The
                                // permit message is preferred over the response message, and
                                // onError is called even when both are empty.
                                if(TextUtils.isEmpty(msg)) msg = response.getMsg();
                                if(!TextUtils.isEmpty(msg)) uiHelper.showToastError(msg);
                                callback.onError(msg);
                                uiHelper.dismissProgress();
                            }

                            @Override
                            public void onFailure(ErrorResult throwable) {
                                String msg = throwable.getMessage();
                                if(TextUtils.isEmpty(msg)) {
                                    // An empty failure message is replaced by the string resource
                                    // that ErrorCode maps from the failure code.
                                    msg = uiHelper.getContext().getString(ErrorCode.parseCode(throwable.getCode()).getDesc());
                                }
                                uiHelper.showToastError(msg);
                                callback.onError(msg);
                                uiHelper.dismissProgress();
                            }
                        });
                // Returns because the result arrives asynchronously through the callback above;
                // without it the generic failure below would also fire.
                return;
            }
            uiHelper.dismissProgress();
        }
        // Reached only when uiHelper or its context is null.
        if (callback != null) {
            callback.onError("功能启动失败");
        }
    }

    /**
     * On vhg vehicles, a passed verification still ends the flow: the caller gets onError with an
     * empty string and the unsupported tip is shown. Other vehicles get the tip dialog without the
     * condition dialog.
     */
    public void showTips(UiHelper uiHelper, WriteDetectionMenuType type, OnHelperCallback callback){
        if(uiHelper == null) return;
        if(SdkDataHelper.get().isVhg()) {
            showVerification(uiHelper, type, new OnHelperCallback() {
                @Override
                public void onNext() {
                    callback.onError("");
                    uiHelper.showTips(R.string.diagnosis_unsupported_tips);
                }

                @Override
                public void onError(String error) {
                    callback.onError(error);
                }
            });
        }else {
            showTipsAndConditionDialog(false, type, uiHelper, callback);
        }
    }

    /**
     * Non-vhg vehicles get only the tip dialog. Vhg vehicles first pass verification; advance
     * vehicles then get the unsupported tip and onError. Others get the tip dialog followed by the
     * condition dialog only when remote mode is off.
     */
    public void showTipsAndConditionDialog(UiHelper uiHelper, WriteDetectionMenuType menuType, OnHelperCallback callback){
        if(uiHelper == null) return;
        if(SdkDataHelper.get().isVhg()) {
            showVerification(uiHelper, menuType, new OnHelperCallback() {
                @Override
                public void onNext() {
                    if(SdkDataHelper.get().isAdvance()) {
                        callback.onError("");
                        uiHelper.showTips(R.string.diagnosis_unsupported_tips);
                        return;
                    }
                    showTipsAndConditionDialog(!RemoteAgency.getInstance().isRemoteMode(), menuType, uiHelper, callback);
                }

                @Override
                public void onError(String error) {
                    callback.onError(error);
                }
            });
        }else {
            showTipsAndConditionDialog(false, menuType, uiHelper, callback);
        }
    }

    public void showTipsAndConditionDialog(boolean showCondition, WriteDetectionMenuType type, UiHelper uiHelper, OnHelperCallback callback) {
        if (uiHelper == null) {
            return;
        }
        // menu001 uses the newer tip text; every other menu type uses the standard one.
        int tipMessageRes = type == WriteDetectionMenuType.menu001 ? R.string.diagnosis_has_write_vehicle_condition_new_tips : R.string.diagnosis_has_write_vehicle_condition_tips;
        // Confirm either opens the condition dialog or calls onNext; cancel calls onError with an
        // empty string.
        uiHelper.showTips(tipMessageRes, R.string.label_dialog_button_confirm, (dialog, which) -> {
            if (showCondition) {
                showConditionDialog(uiHelper.getContext(), null, callback);
            } else {
                if (callback != null) {
                    callback.onNext();
                }
            }
        }, R.string.label_dialog_button_cancel, (dialog, which) -> {
            if (callback != null) {
                callback.onError("");
            }
        });
    }

    /**
     * A null callback makes this a no-op. A null context reports onError at once, and otherwise
     * the dialog's choice maps to onNext when confirmed and onError with an empty string when not.
     */
    public void showConditionDialog(Context context, String titleText, OnHelperCallback callback) {
        if (callback != null) {
            if (context != null) {
                ConditionDialog dialog = new ConditionDialog(context, titleText, sure -> {
                    if (sure) {
                        callback.onNext();
                    } else {
                        callback.onError("");
                    }
                });
                dialog.show();
            } else {
                callback.onError("");
            }
        }
    }
}
