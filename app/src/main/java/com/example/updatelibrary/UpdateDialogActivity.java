/*
 * Shows a non-cancelable dialog for the AppInfo passed in the "appInfo" extra, and closes at once
 * when the extra is missing. On consent it downloads the apk through
 * FileBreakpointLoadManager.download into a cache file named by package and version code. A
 * horizontal bar is fed by the download's percent callbacks. The activity finishes after success,
 * failure or refusal, and on success the file is first handed to the system package installer.
 */
package com.example.updatelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/** Shows a new version (extra "appInfo"); on consent downloads its apk with progress and opens the installer. */
public class UpdateDialogActivity extends Activity {
    /**
     * Must match the authority of a FileProvider declared for this app, or getUriForFile throws.
     */
    private static final String AUTHORITY = "com.smartlink.qqExpert.fileProvider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppInfo appInfo = (AppInfo) getIntent().getSerializableExtra("appInfo");
        if (appInfo == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this).setTitle("发现新版本 V" + appInfo.getVersionName())
                .setMessage(appInfo.getUpdateContent()).setCancelable(false)
                .setPositiveButton("立即更新", (d, w) -> download(appInfo))
                .setNegativeButton("以后再说", (d, w) -> finish()).show();
    }

    private void download(AppInfo appInfo) {
        final ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        final AlertDialog progress = new AlertDialog.Builder(this).setTitle("正在下载").setView(bar).setCancelable(false).show();
        // The name stays the same across attempts for one version, so an interrupted download
        // resumes from the bytes already saved. External cache is used when available, else
        // internal cache.
        File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                getPackageName() + "-" + appInfo.getVersionCode() + ".apk");
        FileBreakpointLoadManager.download(appInfo.getDownloadUrl(), apk, new FileBreakpointLoadManager.OnDownloadListener() {
            @Override
            public void onProgress(int percent) {
                bar.setProgress(percent);
            }

            @Override
            public void onComplete(File file) {
                progress.dismiss();
                install(file);
                finish();
            }

            @Override
            public void onFailure(IOException e) {
                progress.dismiss();
                Toast.makeText(UpdateDialogActivity.this, "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(FileProvider.getUriForFile(this, AUTHORITY, apk), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }
}
