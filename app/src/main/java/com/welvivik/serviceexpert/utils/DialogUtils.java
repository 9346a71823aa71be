/*
 * Creates and shows two kinds of dialog: a non-cancelable two-button tip dialog whose button
 * actions come from the caller, and a loading dialog with a message on a custom layout and style,
 * drawn at 0.8 window opacity. Each show method returns the dialog so the caller can dismiss it
 * later.
 */
package com.welvivik.serviceexpert.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.view.dialog.Tip2ButtonDialog;

public class DialogUtils {

    /***
     * tip2button提示框， 不可取消, 可以修改dialog点击动作
     *
     * @param context
     * @return 显示的dialog
     */
    public static Tip2ButtonDialog showTip2ButtonDialog(Context context, String tip, String leftStr, View.OnClickListener leftListener,
                                                        String rightStr, View.OnClickListener rightListener) {
        Tip2ButtonDialog tipDialog = new Tip2ButtonDialog.Builder(context)
                .setTip(tip).setLeftText(leftStr).setLeftListener(leftListener)
                .setRightText(rightStr).setRightListener(rightListener).create();
        // Non-cancelable, so back presses and outside touches do not close it; closing is left to
        // the button listeners or the caller.
        tipDialog.setCancelable(false);
        tipDialog.show();
        return tipDialog;
    }

    /**
     * 加载popdialg
     *
     * @param context
     * @param msg
     * @param cancelable
     */
    public static Dialog showLoadingDialog(Context context, String msg, boolean cancelable) {
        Dialog dialog = buildLoadingDialog(context, msg);
        // The caller's flag replaces the false set in buildLoadingDialog, and the dialog is shown
        // right away.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * 构建加载View
     *
     * @param context
     * @param msg     提示的txt
     * @return
     */
    public static Dialog buildLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading, null);//得到加载view
        LinearLayout layout = v.findViewById(R.id.dialog_view);
        TextView tipTextView = layout.findViewById(R.id.tv_loading_dialog);// 提示文字
        tipTextView.setText(msg);// 设置加载信息
        // The dialog is built non-cancelable; callers that use this builder directly, without
        // showLoadingDialog, keep that default.
        Dialog loadingDialog = new Dialog(context, R.style.dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
        WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
        // Window alpha applies to the whole dialog, text included, so everything is drawn 80%
        // opaque.
        lp.alpha = 0.8f; //设置本身透明度
        loadingDialog.getWindow().setAttributes(lp);  //设置生效
        return loadingDialog;
    }
}
