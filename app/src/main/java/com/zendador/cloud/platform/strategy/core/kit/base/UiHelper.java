/*
 * Wraps one context and sends every call through run, which executes at once on the main thread
 * and otherwise posts to a main-thread handler, so calls from any thread reach the UI in order.
 * Resource lookups and toasts tolerate a null context. progressDialog is created lazily and
 * reused, and tipsDialog tracks one tip at a time. destroy posts its cleanup through the same
 * path, so work posted after it finds a null context and does nothing.
 */
package com.zendador.cloud.platform.strategy.core.kit.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zendador.cloud.platform.strategy.core.kit.R;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;

/**
 * Toasts, one progress dialog and tip dialogs for a screen, run on the main thread. Without a
 * context (or after destroy) every call does nothing; dialogs need an activity that is not
 * finishing, otherwise a tip is shown as a toast.
 */
public class UiHelper {

    /**
     * Shared by all instances; posted runnables keep their submission order, so a dismiss posted
     * after a show runs after it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Only the latest tip dialog is tracked, and a new tip dismisses a showing one first.
     */
    private Dialog tipsDialog;

    public UiHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void showToast(int resId) {
        showToast(text(resId));
    }

    public void showToast(String message) {
        toast(message, 0);
    }

    public void showToastSuccess(int resId) {
        showToastSuccess(text(resId));
    }

    public void showToastSuccess(String message) {
        toast(message, 1);
    }

    public void showToastError(int resId) {
        showToastError(text(resId));
    }

    public void showToastError(String message) {
        toast(message, 2);
    }

    public void showProgress() {
        showProgress((String) null);
    }

    public void showProgress(int resId) {
        showProgress(text(resId));
    }

    public void showProgress(String message) {
        run(() -> {
            // A context that is not an activity, or an activity that is finishing, gets no
            // progress dialog at all, unlike tips, which fall back to a toast.
            if (!canShowDialog()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                // Not cancelable, so only dismissProgress or destroy closes it; the same instance
                // is reused and only its message changes.
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        });
    }

    public void dismissProgress() {
        run(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    public void showTips(int message) {
        showTips(text(message));
    }

    public void showTips(String message) {
        // The confirm button has no listener, so tapping it just closes the dialog.
        tips(null, message, text(R.string.dialog_button_confirm), null, null, null);
    }

    public void showTips(int message, int positive) {
        tips(null, text(message), text(positive), null, null, null);
    }

    public void showTips(int message, int positive, DialogInterface.OnClickListener onPositive) {
        tips(null, text(message), text(positive), onPositive, null, null);
    }

    public void showTips(int message, int positive, DialogInterface.OnClickListener onPositive,
                         int negative, DialogInterface.OnClickListener onNegative) {
        tips(null, text(message), text(positive), onPositive, text(negative), onNegative);
    }

    public void showTips(int title, int message, int positive, DialogInterface.OnClickListener onPositive) {
        tips(text(title), text(message), text(positive), onPositive, null, null);
    }

    public void showTips(int title, int message, int positive, DialogInterface.OnClickListener onPositive,
                         int negative, DialogInterface.OnClickListener onNegative) {
        tips(text(title), text(message), text(positive), onPositive, text(negative), onNegative);
    }

    public void showTips(String message, String positive, DialogInterface.OnClickListener onPositive) {
        tips(null, message, positive, onPositive, null, null);
    }

    public void showTips(String message, String positive, DialogInterface.OnClickListener onPositive,
                         String negative, DialogInterface.OnClickListener onNegative) {
        tips(null, message, positive, onPositive, negative, onNegative);
    }

    public void showTips(String title, String message, String positive, DialogInterface.OnClickListener onPositive) {
        tips(title, message, positive, onPositive, null, null);
    }

    public void showTips(String title, String message, String positive, DialogInterface.OnClickListener onPositive,
                         String negative, DialogInterface.OnClickListener onNegative) {
        tips(title, message, positive, onPositive, negative, onNegative);
    }

    /** Dismisses the dialogs and forgets the context, so later calls do nothing. */
    public void destroy() {
        // Runs before the posted cleanup, so the progress dialog is dismissed while still
        // referenced; off the main thread both steps are posted and run in this order.
        dismissProgress();
        run(() -> {
            if (tipsDialog != null && tipsDialog.isShowing()) {
                tipsDialog.dismiss();
            }
            tipsDialog = null;
            progressDialog = null;
            context = null;
        });
    }

    private void tips(String title, String message, String positive, DialogInterface.OnClickListener onPositive,
                      String negative, DialogInterface.OnClickListener onNegative) {
        run(() -> {
            // Checked inside the runnable because destroy may have cleared the context between
            // posting and running.
            if (context == null) {
                return;
            }
            if (!canShowDialog()) {
                // The fallback drops the title and buttons and toasts only the message; an empty
                // message shows nothing.
                toast(message, 0);
                return;
            }
            if (tipsDialog != null && tipsDialog.isShowing()) {
                tipsDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false).setMessage(message);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            // A null text leaves that button out; for example, showTips(message) supplies only a
            // positive confirm button.
            if (positive != null) {
                builder.setPositiveButton(positive, onPositive);
            }
            if (negative != null) {
                builder.setNegativeButton(negative, onNegative);
            }
            tipsDialog = builder.show();
        });
    }

    private void toast(String message, int type) {
        run(() -> {
            if (context == null || TextUtils.isEmpty(message)) {
                return;
            }
            // The application context is used when available, and the context itself otherwise.
            // Type 1 gives success styling, type 2 gives error styling, and any other value gives
            // normal styling.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            (type == 1 ? Toaster.success(app, message) : type == 2 ? Toaster.error(app, message) : Toaster.normal(app, message)).show();
        });
    }

    private boolean canShowDialog() {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    private String text(int resId) {
        // Resource id 0 maps to null, which tips treats as no title or no button and toast treats
        // as nothing to show.
        return resId == 0 || context == null ? null : context.getString(resId);
    }

    private void run(Runnable runnable) {
        // Comparing loopers decides between running inline and posting; posted work runs later,
        // after the caller has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
