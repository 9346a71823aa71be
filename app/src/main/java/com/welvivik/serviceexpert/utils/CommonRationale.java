/*
 * Builds Rationale callbacks for the permission library that show a confirmation dialog on the
 * given activity. The positive button resumes the pending permission request through the executor,
 * and the negative button cancels it. The two factories differ only in that getRationale also
 * finishes the activity on cancel.
 */
package com.welvivik.serviceexpert.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class CommonRationale {

    public static Rationale<List<String>> getRationaleNoClose(final Activity activity) {
        // The dialog is built on the captured activity rather than the context passed in, and the
        // list of permissions in data is not shown. The AlertDialog stays cancelable, so closing
        // it with back calls neither execute nor cancel, and the request is left pending.
        return new Rationale<List<String>>() {
            @Override
            public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                // 自定义对话框：

                new AlertDialog.Builder(activity)
                        .setMessage("当前授权未完成，是否去授权？")
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The prompt is closed before the request resumes, so it does not
                                // stay on screen over the system permission prompt.
                                dialog.dismiss();
                                // 如果用户同意去设置：
                                executor.execute();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 如果用户不同意去设置：
                                dialog.dismiss();
                                executor.cancel();//不再执行权限请求
                            }
                        })
                        .show();
            }
        };
    }

    /**
     * Same dialog and buttons, but cancelling also finishes the activity, so a refusal closes the
     * screen that asked.
     */
    public static Rationale<List<String>> getRationale(final Activity activity) {
        return new Rationale<List<String>>() {
            @Override
            public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                // 自定义对话框：

                new AlertDialog.Builder(activity)
                        .setMessage("当前授权未完成，是否去授权？")
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                // 如果用户同意去设置：
                                executor.execute();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 如果用户不同意去设置：
                                dialog.dismiss();
                                executor.cancel();//不再执行权限请求

                                if(activity != null){
                                    activity.finish();
                                }

                            }
                        })
                        .show();
            }
        };
    }
}
