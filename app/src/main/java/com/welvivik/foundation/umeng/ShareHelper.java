package com.welvivik.foundation.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.welvivik.foundation.log.LogUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.UmengTool;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileOutputStream;

/**
 *
 * 分享组件
 * 在Activity里面调用  {@link #onActivityResult(Activity, int, int, Intent)}
 */
public class ShareHelper {
    public static String TAG = "ShareHelper";
    private ShareAction mShareAction;

    /**
     * Builds a share board limited to WeChat and WeChat Moments; nothing is shown until open() is
     * called.
     */
    public ShareHelper(Activity activity, String title, String description, String mShareUrl, int iconRes, CustomShareListener2 listener){
        mShareAction = initShareAction(activity, title, description, mShareUrl, iconRes, listener);
    }

    public ShareHelper(Activity activity, String title, String description, String mShareUrl, String iconRes, CustomShareListener2 listener){
        mShareAction = initShareAction(activity, title, description, mShareUrl, iconRes, listener);
    }

    public ShareHelper(Activity activity, String title, String description, String mShareUrl, int iconRes, int targetType, CustomShareListener2 listener){
        // Shares immediately by targetType and never sets mShareAction, so open() on this instance
        // returns without doing anything. With targetType 2 the view is null, so the screenshot
        // path must get blankHeight 0 and capture the whole window.
        initShareAction(activity, null, title, description, mShareUrl, iconRes, targetType, 0, listener);
    }

    public ShareHelper(Activity activity, String title, String description, String mShareUrl, String iconRes, int targetType, CustomShareListener2 listener){
        initShareAction(activity, null, title, description, mShareUrl, iconRes, targetType, 0, listener);
    }

    public ShareHelper(Activity activity, View view, String title, String description, String mShareUrl, String iconRes, int targetType, int blankHeight, CustomShareListener2 listener){
        initShareAction(activity, view, title, description, mShareUrl, iconRes, targetType, blankHeight, listener);
    }

    public ShareHelper(Activity activity, View view, String title, String description, String mShareUrl, int iconRes, int targetType, int blankHeight, CustomShareListener2 listener){
        initShareAction(activity, view, title, description, mShareUrl, iconRes, targetType, blankHeight, listener);
    }

    /**
     * 设置true代表开启Log, 打包注意检查
     */
    public static void setDebug(boolean enable){
        // Config.DEBUG is a static flag on the SDK, so it affects every share in the process, not
        // just this helper.
        Config.DEBUG = enable;
    }

    /**
     * 检查微信分享配置
     */
    public void check(Activity activity){
        UmengTool.checkWx(activity);
    }

    /**
     * 分享框，缩略图使用本地资源
     */
    public ShareAction initShareAction(final Activity activity, final String title,
                                       final String description, final String mShareUrl,
                                       final int iconRes,
                                       final CustomShareListener2  customShareListener2) {
        return new ShareAction(activity)
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform,
                                        SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb(mShareUrl);
                        // On WeChat Moments the description goes into the title after a newline
                        // and no separate description is set. Plain WeChat gets title and
                        // description apart.
                        if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                            web.setTitle(title + "\n" + description);
                        } else {
                            web.setTitle(title);
                            web.setDescription(description);
                        }
                        web.setThumb(new UMImage(activity, iconRes));
                        // The board only chooses the platform. A fresh ShareAction carries the
                        // media and listener for the chosen platform.
                        new ShareAction(activity)
                                .withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(customShareListener2).share();
                    }
                });
    }

    /**
     * 分享框
     * 缩略图使用icon的url
     */
    public ShareAction initShareAction(final Activity activity, final String title,
                                       final String description, final String mShareUrl,
                                       final String iconURL,
                                       final CustomShareListener2  customShareListener2) {
        return new ShareAction(activity)
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb(mShareUrl);
                        web.setTitle(title);
                        web.setDescription(description);
                        // The thumbnail is built from the URL string each time a platform is
                        // tapped.
                        web.setThumb(new UMImage(activity, iconURL));
                        new ShareAction(activity)
                                .withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(customShareListener2).share();
                    }
                });
    }

    /**
     * 不弹出分享框，直接分享到指定平台：0 微信，1 朋友圈，2 截屏
     */
    public void initShareAction(Activity activity, View view, String title, String description, String mShareUrl, int iconRes, int targetType, int blankHeight, CustomShareListener2 listener){
        // Values 0 and 1 share the web page to WeChat or Moments, and 2 saves a screenshot. Title,
        // URL and listener are not used for 2. Any other value does nothing and never calls the
        // listener.
        switch (targetType) {
            case 0:
            case 1:
                /** 分享网页*/
                UMWeb web = new UMWeb(mShareUrl);
                web.setTitle(title);
                web.setDescription(description);
                web.setThumb(new UMImage(activity, iconRes));
                new ShareAction(activity).withMedia(web)
                        .setPlatform(targetType == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                        .setCallback(listener)//回调监听器
                        .share();
                break;
            case 2:
                /**分享截屏*/
                screenShot(activity, view, blankHeight);
                break;
            default:
                break;
        }

    }

    public void initShareAction(Activity activity, View view, String title, String description, String mShareUrl, String iconRes, int targetType, int blankHeight, CustomShareListener2 listener){
        switch (targetType) {
            case 0:
            case 1:
                /** 分享网页*/
                UMWeb web = new UMWeb(mShareUrl);
                web.setTitle(title);
                web.setDescription(description);
                web.setThumb(new UMImage(activity, iconRes));
                new ShareAction(activity).withMedia(web)
                        .setPlatform(targetType == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                        .setCallback(listener)//回调监听器
                        .share();
                break;
            case 2:
                /**分享截屏*/
                screenShot(activity, view, blankHeight);
                break;
            default:
                break;
        }

    }

    /**
     * 打开分享框
     */
    public void open() {
        // The action is null after onConfigurationChanged and for the direct-share constructors.
        if(mShareAction == null){
            return;
        }
        mShareAction.open();
    }

    /** 在Activity的onActivityResult里面调用
     *
     * @param activity
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // Passes the result to the share SDK. Call it from the hosting Activity's
        // onActivityResult.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 关闭分享框，关闭之后需要重新创建
     * @param configuration
     */
    public void onConfigurationChanged(Configuration configuration){
        if (mShareAction == null){
            return;
        }
        // After closing, the reference is dropped, so later open() calls do nothing until a new
        // ShareHelper is created.
        mShareAction.close();
        mShareAction = null;
    }

    public static void initContext(Context context) {
        // UMShareAPI.get creates the SDK instance. Call this early with a context before sharing.
        UMShareAPI.get(context);//shareAPI初始化
    }

    private static void print(String content) {
        LogUtil.d(TAG, content);
    }

    /**
     * 截取view（或整个屏幕）并保存到相册
     *
     * @param activity
     * @param view
     * @param blankHeight 从view底部裁掉的高度(dp)，不大于0时截取整个屏幕
     */
    private void screenShot(Activity activity, View view, int blankHeight) {
        Bitmap bitmap = null;
        if (blankHeight > 0) {//+区域分享
            // The drawing cache must be enabled and built before getDrawingCache returns content.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            int w = view.getWidth();
            int h = view.getHeight();
            // blankHeight is in dp and is converted to px with screen density. For example, 48dp
            // at density 3.0 gives 144px, so a 1920px view yields a 1776px-high bitmap. h - p must
            // stay above 0 or createBitmap throws.
            int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, blankHeight, activity.getResources().getDisplayMetrics());
            h = h - p;
            bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, w, h);
        } else {
            //此时是对整个屏幕的分享
            view = activity.getWindow().getDecorView();
            // When blankHeight <= 0 the passed view is ignored and the window's decor view is
            // captured, so a null view is allowed only on this path.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
        }
        if (bitmap != null) {
            String time = System.currentTimeMillis() + "";
            String fileName = time + ".jpg";
            // The file goes to DCIM/Camera on external storage and is named by the current time in
            // milliseconds.
            String dirPath = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/Camera/";
            File fileDir = new File(dirPath);
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/Camera/" + fileName;
            File file = new File(filePath);
            try {
                if (!fileDir.exists()) {
                    // mkdirs creates DCIM/Camera if it is missing. Its result is not checked, and
                    // a failed write lands in the catch below.
                    fileDir.mkdirs();
                }
                FileOutputStream outpBitmap = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outpBitmap);
                    outpBitmap.flush();
                } finally {
                    outpBitmap.close();
                }
                // 通知媒体库扫描新图片

                Intent media = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath));
                // The scan broadcast makes the new file show up in the gallery.
                activity.sendBroadcast(media);
                // The toast appears only if the write succeeds. Failures only print a stack trace
                // and tell the user nothing.
                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Releases the cache of whichever view was captured, the decor view included.
        view.destroyDrawingCache();
    }


    /**
     * Default listener that only logs. Subclass it to react to share outcomes.
     */
    public static class CustomShareListener2 implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            print("#onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            print("onResult");

            // The platform is compared by name rather than by constant.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                print("收藏成功");
            } else {
                // Success is logged only for platforms outside this list.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    print("分享成功");
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            print("onError");
            // Failure and its message are logged only for platforms outside the same list used in
            // onResult.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                print("分享失败");
                if (t != null) {
                    print("throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            print("onCancel" + "分享取消");
        }
    }
}
