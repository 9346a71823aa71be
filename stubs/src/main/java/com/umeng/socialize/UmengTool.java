// Stand-in for Umeng U-Share's UmengTool (the share SDK is not served): checkWx logs whether the
// WeChat app is installed, as the SDK's integration check reports it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

public class UmengTool {
    public static void checkWx(Activity activity) {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        Log.i("UmengTool", "WeChat installed: " + installed);
    }
}
