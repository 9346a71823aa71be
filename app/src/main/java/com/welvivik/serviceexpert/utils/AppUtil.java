/*
 * Produces a device identifier and reads app metadata. getDeviceId caches its result in
 * preferences under "imeiNum": from API 29 it is a UUID built from build fields and the serial,
 * while older versions try the telephony device ID first, which needs READ_PHONE_STATE and shows
 * PermissionDialog when it is missing. The version name and a channel meta-data value come from
 * the package manager.
 */
package com.welvivik.serviceexpert.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.welvivik.serviceexpert.permission.PermissionDialog;

import java.util.UUID;

public class AppUtil {

    /**
     * 唯一标识
     *
     * @param context
     * @return
     */
    public static String getDeviceId(final Context context, FragmentManager supportFragmentManager) {

        String deviceId = "";

        // From API 29 the telephony ID is never read; the first call stores a generated UUID and
        // later calls return that stored value.
        if (Build.VERSION.SDK_INT >= 29) {

            if (TextUtils.isEmpty(PreferenceUtils.getPrefString(context, "imeiNum", ""))) {

                deviceId = getUUID(context);
                PreferenceUtils.setPrefString(context, "imeiNum", deviceId);

            } else {
                deviceId = PreferenceUtils.getPrefString(context, "imeiNum", "");
            }

        } else {
            // Below API 29 a non-empty ID overwrites the stored one; an empty result, as when the
            // permission dialog was just shown, falls back to the stored value, which is empty on
            // a first run.
            deviceId = getPhonePermission(context, supportFragmentManager);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = PreferenceUtils.getPrefString(context, "imeiNum", "");
            } else {
                PreferenceUtils.setPrefString(context, "imeiNum", deviceId);
            }
        }
        return deviceId;
    }

    public static String getPhonePermission(final Context context, FragmentManager supportFragmentManager) {

        String deviceId = "";
        if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The context must be an Activity for this cast; the method returns the empty string
            // at once, without waiting for the user's answer.
            PermissionDialog.newInstance(true,
                    (Activity) context,
                    Manifest.permission.READ_PHONE_STATE).show(supportFragmentManager, "PermissionDialog");

        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();  // 返回设备的唯一标识
            // An empty telephony ID falls back to the stored ID, or to a newly generated and
            // stored UUID.
            if (TextUtils.isEmpty(deviceId)) {
                if (TextUtils.isEmpty(PreferenceUtils.getPrefString(context, "imeiNum", ""))) {

                    deviceId = getUUID(context);
                    PreferenceUtils.setPrefString(context, "imeiNum", deviceId);

                } else {

                    deviceId = PreferenceUtils.getPrefString(context, "imeiNum", "");
                }

            }
        }
        return deviceId;
    }


    public static String getUUID(Context context) {

        // Each of the 13 terms is a length mod 10, one digit, so the string is "35" plus 13
        // digits, 15 characters; for example a BRAND of length 12 contributes the digit 2.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);

        String serial = "serial";
        try {
            // From API 26 the serial is read only with READ_PHONE_STATE granted, otherwise the
            // placeholder stays; older versions read Build.SERIAL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                } else {
                    serial = Build.getSerial();//有权限时使用serial号
                }
            } else {
                serial = Build.SERIAL;
            }

            // The two 32-bit hash codes become the UUID's high and low 64 bits, so the same build
            // fields and serial always give the same UUID.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {

            //serial需要一个初始化
            serial = "serial";//随便一个初始化
            //使用硬件信息拼凑出来的15位号码
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }

    /**
     * 获取应用的版本号
     *
     * @return 当前应用的版本号
     */
    public static String getAppVersionName(Context context) {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // A package that cannot be found gives null.
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用的版本号
     *
     * @return 当前应用的版本号
     */
    public static String getAppBuildVersion(Context context) {
        return getAppVersionName(context);
    }


    /**
     * 获取渠道号
     *
     * @return 当前应用的渠道号
     */
    public static String getChannel(Context context) {
        return getAppMetaDataByKey(context, "UMENG_CHANNEL");
    }


    /**
     * 根据key获取meta-data值
     *
     * @param context
     * @return
     */
    private static String getAppMetaDataByKey(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Integer and String values are returned as text; other types or a missing key give
            // null.
            Object object = appInfo.metaData.get(key);
            if (object instanceof Integer) {
                return String.valueOf((Integer) object);
            } else if (object instanceof String) {
                return String.valueOf(object);
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
