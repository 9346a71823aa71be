/*
 * Shows a prompt dialog with a title, a message, and confirm and cancel buttons. Each button runs
 * its optional listener and then dismisses the dialog. The Builder only records settings; build()
 * constructs the dialog and applies them afterwards through the view holder, so the layout must
 * already be bound when the constructor returns. The static showDialog first dismisses a previous
 * dialog. Depending on the RewriteStatus, it then builds and shows one of three variants: no
 * buttons and not cancelable, confirm only, or both buttons.
 */
package com.privobex.fawjf.ids.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolder;
import com.zendador.cloud.platform.strategy.core.kit.widget.button.FancyButton;
import com.zendador.cloud.platform.strategy.core.widget.dialog.BaseAppCompatDialog;
import com.privobex.fawjf.ids.R;

/**
 * 说明：提示信息对话框
 */
public class CommonDialog extends BaseAppCompatDialog {
    /**
     * Optional callbacks run by the button handlers. Each click dismisses the dialog whether or
     * not a listener is set.
     */
    private OnConfirmClickListener onConfirmListener;
    private OnCancelClickListener onCancelClickListener;
    private RewriteStatus state;
    /**
     * Assigned in onViewCreated. setTitle, setMessage and Builder.build all reach into it, so they
     * need the view to exist first.
     */
    public DefaultHolder mViewHolder;

    public CommonDialog(Context context) {
        super(context);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    @Override
    protected int onBindLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    protected void onViewCreated(final View view) {
        final CommonDialog dialog = this;
        mViewHolder = new DefaultHolder(view);
        // The listener field is read at click time, so a listener set after the view is created
        // still takes effect.
        mViewHolder.confirmButton.setOnClickListener(v -> {
            if (dialog.onConfirmListener != null) {
                dialog.onConfirmListener.onConfirm();
            }
            dialog.dismiss();
        });
        mViewHolder.cancelButton.setOnClickListener(v -> {
            if (dialog.onCancelClickListener != null) {
                dialog.onCancelClickListener.onCancel();
            }
            dialog.dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
    }

    public void setState(RewriteStatus state) {
        this.state = state;
    }

    @Override
    public void setTitle(int titleId) {
        // A title id of 0 hides the title view, and super.setTitle is skipped.
        if (titleId == 0) mViewHolder.titleTv.setVisibility(View.GONE);
        else super.setTitle(titleId);
    }

    /**
     * 设置msg内容
     */
    public void setMessage(String message) {
        // A null message hides the message view before the text is set. build() only passes
        // non-empty messages, so this branch is reached only by direct callers.
        if (message == null) mViewHolder.messageTv.setVisibility(View.GONE);
        mViewHolder.messageTv.setText(message);
    }

    /**
     * 设置点击dialog之外的区域和返回键，取消是否有响应
     */
    public void dialogIsEnable(boolean isEnable) {
        // Passing false blocks both the back key and outside taps. The dialog then closes only
        // through its buttons or a dismiss call from code.
        setCancelable(isEnable);
        setCanceledOnTouchOutside(isEnable);
    }


    public void setOnConfirmListener(OnConfirmClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public interface OnConfirmClickListener {
        /**
         * 确认事件
         */
        void onConfirm();
    }

    public interface OnCancelClickListener {
        /**
         * 取消事件
         */
        void onCancel();
    }

    /**
     * Holds the four views found in dialog_common. The two setters take string resource ids.
     */
    public static final class DefaultHolder extends ViewHolder {
        public FancyButton confirmButton;
        public FancyButton cancelButton;
        public TextView titleTv;
        public TextView messageTv;

        public DefaultHolder(View view) {
            super(view);
            confirmButton = view.findViewById(R.id.btn_confirm);
            cancelButton = view.findViewById(R.id.btn_cancel);
            titleTv = view.findViewById(R.id.tv_title);
            messageTv = view.findViewById(R.id.tv_message);
        }

        public void setTitleTv(int strId) {
            titleTv.setText(strId);
        }

        public void setMessageTv(int strId) {
            messageTv.setText(strId);
        }
    }

    /**
     * Collects title, message, listeners, button hiding and cancelability. By default the dialog
     * is cancelable and the state is SHOW_COMMON_DIALOG.
     */
    public static final class Builder {
        private CommonDialog dialog;
        private Context mContext;

        private String title;
        private String message;
        private boolean isHideConfirm;
        private boolean isHideCancel;

        public boolean isEnable = true;

        public RewriteStatus state = RewriteStatus.SHOW_COMMON_DIALOG;
        public Enum getState() {
            return state;
        }
        public void setState(RewriteStatus state) {
            this.state = state;
        }
        /**
         * Private, so instances come only from CommonDialog.newBuilder.
         */
        private Builder(Context context) {
            this.mContext = context;
        }

        private OnConfirmClickListener onConfirmListener;
        private OnCancelClickListener onCancelClickListener;

        /**
         * Each call creates a new CommonDialog, so one builder can produce several independent
         * dialogs. Title and message are applied only when Check.isEmpty is false; otherwise the
         * layout's own text stays. Button hiding reaches straight into mViewHolder, so it relies
         * on onViewCreated having run during construction.
         */
        public CommonDialog build() {
            dialog = new CommonDialog(mContext);
            if (!Check.isEmpty(title)) dialog.setTitle(title);
            if (!Check.isEmpty(message)) dialog.setMessage(message);
            if (this.onConfirmListener != null)
                dialog.setOnConfirmListener(this.onConfirmListener);
            if (this.onCancelClickListener != null)
                dialog.setOnCancelClickListener(this.onCancelClickListener);
            if(this.isHideCancel)
                dialog.mViewHolder.cancelButton.setVisibility(View.GONE);
            if (this.isHideConfirm)
                dialog.mViewHolder.confirmButton.setVisibility(View.GONE);
            dialog.dialogIsEnable(isEnable);
            dialog.setState(state);
            return dialog;
        }

        /**
         * Resolves the resource right away. With a null context the call does nothing and any
         * earlier title is kept.
         */
        public Builder setTitle(@StringRes int title) {
            if (mContext != null)
                this.title = mContext.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            if (mContext != null)
                this.message = mContext.getString(message);
            return this;
        }

        public Builder setMessage(String title) {
            this.message = title;
            return this;
        }

        /**
         * Stored and applied in build(); true hides the confirm button.
         */
        public Builder hideConfirmBtn(boolean isEnable) {
            this.isHideConfirm = isEnable;
            return this;
        }

        public Builder hideCancelBtn(boolean isEnable) {
            this.isHideCancel = isEnable;
            return this;
        }

        public Builder dialogIsEnable(boolean isEnable) {
            this.isEnable = isEnable;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmClickListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            return this;
        }

        public Builder setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
            this.onCancelClickListener = onCancelClickListener;
            return this;
        }

    }

    /**
     * 显示/隐藏弹窗
     *
     * @param state 显示/隐藏
     * @param msg 内容
     */
    public static CommonDialog showDialog(CommonDialog dialog, Context mContext, RewriteStatus state, String msg) {
        // The previous dialog is dismissed first for every state, so only the returned dialog can
        // be left on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        CommonDialog commonDialog = null;
        // Intercept variant: no buttons and not cancelable, so it stays open until code dismisses
        // it. For example, a later call with DISMISS_DIALOG that passes this dialog closes it.
        if (state == RewriteStatus.SHOW_INTERCEPT_DIALOG) {
            // 拦截提示
            commonDialog = CommonDialog.newBuilder(mContext)
                    .setMessage(msg)
                    .hideConfirmBtn(true)
                    .hideCancelBtn(true)
                    .dialogIsEnable(false)
                    .build();
        } else if (state == RewriteStatus.SHOW_CONFIRM_DIALOG) {
            // 确认提示
            commonDialog = CommonDialog.newBuilder(mContext)
                    .setMessage(msg)
                    .hideCancelBtn(true)
                    .dialogIsEnable(true)
                    .build();
        } else if (state == RewriteStatus.SHOW_COMMON_DIALOG) {
            // 普通提示
            commonDialog = CommonDialog.newBuilder(mContext)
                    .setMessage(msg)
                    .dialogIsEnable(true)
                    .build();
        }

        // For DISMISS_DIALOG or any other state no dialog is built, so nothing is shown and null
        // is returned.
        if (commonDialog != null) {
            commonDialog.show();
        }
        if (state == RewriteStatus.DISMISS_DIALOG && dialog != null) {
            dialog.dismiss();
        }

        // Passing this return value back as dialog on the next call lets that call close it before
        // anything new is shown.
        return commonDialog;
    }

}
