/*
 * A modal progress dialog for the one-key diagnose layout, with a title, a message, a progress bar
 * and one completion button. The setters update the views through a DefaultHolder, which exists
 * only after onViewCreated has built it. Whether the button shows depends on isMaster and
 * showButton, and show() applies that rule again each time. When onlyMasterShow() has been called,
 * show() does nothing unless the dialog is marked as master.
 */
package com.privobex.fawjf.ids.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolder;
import com.zendador.cloud.platform.strategy.core.widget.dialog.BaseAppCompatDialog;
import com.privobex.fawjf.ids.R;

public class OneKeyDialog extends BaseAppCompatDialog {
    /**
     * Built in onViewCreated; every setter below dereferences it, so calling them earlier throws a
     * NullPointerException.
     */
    protected DefaultHolder mViewHolder;
    protected boolean isMaster;
    /**
     * Set by onlyMasterShow() and never cleared; once true, show() is a no-op for non-master
     * dialogs.
     */
    protected boolean isOnlyMaster = false;
    protected boolean showButton = false;

    public OneKeyDialog(@NonNull Context context) {
        super(context);
    }

    public OneKeyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected OneKeyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected int onBindLayoutId() {
        return R.layout.dialog_one_key_diagnose;
    }

    @Override
    protected void onViewCreated(View view) {
        mViewHolder = new DefaultHolder(view);
        // The dialog starts non-cancelable, so neither the back key nor a touch outside dismisses
        // it until dialogIsEnable(true) is called.
        dialogIsEnable(false);
    }

    public boolean isMaster() {
        return isMaster;
    }

    public OneKeyDialog setMaster(boolean master) {
        isMaster = master;
        return this;
    }

    public OneKeyDialog onlyMasterShow() {
        isOnlyMaster = true;
        return this;
    }

    @Override
    public void setTitle(@StringRes int resId) {
        // A resource id of 0 hides the title instead of setting text.
        mViewHolder.setTitleTv(resId);
    }

    @Override
    public void setTitle(CharSequence message) {
        mViewHolder.setTitleTv(message);
    }

    public OneKeyDialog setMessage(@StringRes int resId) {
        mViewHolder.setMessageTv(resId);
        return this;
    }
    public OneKeyDialog setMessage(String message) {
        mViewHolder.setMessageTv(message);
        return this;
    }
    public OneKeyDialog setButton(@StringRes int resId) {
        // Only the text changes here; whether the button is visible is decided by showButton().
        mViewHolder.button.setText(resId);
        return this;
    }
    public OneKeyDialog setButton(String text) {
        mViewHolder.button.setText(text);
        return this;
    }
    public OneKeyDialog dialogIsEnable(boolean flag) {
        setCancelable(flag);//是否能点返回键退出Dialog
        setCanceledOnTouchOutside(flag);//点击Dialog区域外是否能取消Dialog
        return this;
    }

    /**
     * @param isShowButton 是否一直显示按钮。true的时候只要设备是主机就会显示,否则就不会显示
     */
    public OneKeyDialog showButton(boolean isShowButton) {
        this.showButton = isShowButton;
        return showButton();
    }
    /**
     * 根据是否主机及showButton刷新完成按钮的显示
     */
    public OneKeyDialog showButton() {
        // Both conditions must hold for the button to show: with isMaster true and showButton
        // false, the button is GONE.
        mViewHolder.button.setVisibility(isMaster && showButton ? View.VISIBLE : View.GONE);
        return this;
    }
    public OneKeyDialog showProgress(boolean visible) {
        mViewHolder.readingPb.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public OneKeyDialog setOnClickListener(OnClickListener onClickListener) {
        mViewHolder.setOnClickListener(onClickListener);
        return this;
    }



    @Override
    public void show(){
        // Call setMaster before show, because the master flag is read only at this point.
        if (isOnlyMaster && !isMaster) return;
        // Reapplies the stored flag so that a setMaster call made after showButton(boolean) still
        // takes effect.
        showButton(showButton);
        super.show();
    }

    public static interface OnClickListener {
        void onClick();
    }

    /**
     * Caches the four child views of the dialog layout and forwards button clicks to the dialog's
     * no-argument listener.
     */
    public static final class DefaultHolder extends ViewHolder implements View.OnClickListener {

        public TextView titleTv;
        public TextView messageTv;
        public ProgressBar readingPb;
        public Button button;

        protected OnClickListener onClickListener;

        public DefaultHolder(View rootView) {
            super(rootView);
            titleTv = rootView.findViewById(R.id.tv_title);
            messageTv = rootView.findViewById(R.id.tv_message);
            readingPb = rootView.findViewById(R.id.pb_reading);
            button = rootView.findViewById(R.id.btn_complete);
        }

        public void setTitleTv(@StringRes int resId) {
            // A resource id of 0 hides the view rather than passing 0 to setText.
            if (resId == 0) {
                titleTv.setVisibility(View.GONE);
                return;
            }
            titleTv.setText(resId);
            titleTv.setVisibility(View.VISIBLE);
        }
        public void setMessageTv(@StringRes int resId) {
            if (resId == 0) {
                messageTv.setVisibility(View.GONE);
                return;
            }
            messageTv.setText(resId);
            messageTv.setVisibility(View.VISIBLE);
        }
        /**
         * The CharSequence overloads always make the view visible, even for empty text.
         */
        public void setTitleTv(CharSequence message) {
            titleTv.setText(message);
            titleTv.setVisibility(View.VISIBLE);
        }
        public void setMessageTv(CharSequence message) {
            messageTv.setText(message);
            messageTv.setVisibility(View.VISIBLE);
        }


        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            // Passing null detaches the holder from the button, so a click no longer reaches
            // onClick.
            button.setOnClickListener(onClickListener == null ? null : this);
        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                onClickListener.onClick();
            }
        }
    }
}
