/*
 * Shows one image in a zoomable web view and closes when the user taps once. The path comes from
 * the "imagePath" router parameter, or from the repository controller model when that is empty.
 * The touch listener counts down and up events within a 500 ms window started by the first down.
 * Exactly one of each with little movement finishes the activity. The web view's resume, pause and
 * destroy follow the activity lifecycle.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.actvities;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;

import com.bless.router.Router;
import com.bless.router.annotation.RouterName;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.ObservableHelper;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.RmiRepositoryController;
import com.zendador.cloud.platform.strategy.core.ui.activities.DefaultSdkActivity;
import com.zendador.cloud.platform.strategy.core.widget.webkit.DynamicWebView;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@RouterName("repository$iamge")
public class DefaultRepositoryImageActivity extends DefaultSdkActivity {

    protected DynamicWebView touchImageView;
    /**
     * Coordinates of the latest down and up events, used to measure how far a tap moved.
     */
    protected float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
    /**
     * Down and up counts within the current 500 ms window; both are reset when a window starts or
     * fails.
     */
    protected int downNum = 0, upNum = 0;
    /**
     * Straight-line distance between the last down and up points, compared against the touch slop.
     */
    protected double distance = 0;
    protected Disposable subscribe;
    @RouterParam("imagePath")
    protected String imagePath = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Injection runs before setContentView and loadUrl, so imagePath is filled when the URL is
        // chosen.
        Router.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repository_scale);

        touchImageView = (DynamicWebView) findViewById(R.id.touch_tv);
        if (touchImageView != null) {
            initTouchImageView(touchImageView);
            touchImageView.setOnTouchEventListener(this::onTouchEventListener);
            loadUrl();
        }
    }

    protected void initTouchImageView(DynamicWebView touchImageView) {
        if (touchImageView != null) {
            WebSettings settings = touchImageView.getSettings();
            if (settings != null) {
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(true);
                settings.setLoadsImagesAutomatically(true);
                // From API 19 the page is fitted using a wide viewport in overview mode; older
                // versions use the single-column layout algorithm.
                if (Build.VERSION.SDK_INT >= 19) {
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);
                } else {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                }
            }
            // Starts the web view at 25 percent scale.
            touchImageView.setInitialScale(25);
        }
    }

    protected void loadUrl() {
        if (touchImageView != null) {
            // A null or empty router parameter falls back to the image path stored in the
            // repository controller's model.
            if (TextUtils.isEmpty(imagePath)) {
                RmiRepositoryController controller = (RmiRepositoryController) ControllerSupportWrapper.getController("repositoryController");
                touchImageView.loadUrl(controller.$model().getImagePath());
            } else {
                touchImageView.loadUrl(imagePath);
            }
        }
    }

    protected boolean onTouchEventListener(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new window starts only when none is running; further downs inside the window
                // just raise downNum.
                if (subscribe == null || subscribe.isDisposed()) {
                    downNum = upNum = 0;
                    subscribe = ObservableHelper.timer(500, TimeUnit.MILLISECONDS).subscribe((l) -> {
                        subscribe.dispose();
                        subscribe = null;
                        // Example: one down and one up moving 3 px against a slop of 8 px finishes
                        // the activity. A double tap gives downNum 2, so the counts reset instead.
                        if (distance < this.getScaledTouchSlop() && downNum == 1 && upNum == 1) {
                            finish();
                        } else {
                            downNum = upNum = 0;
                        }
                    });
                }
                x1 = event.getX();//获得x轴坐标
                y1 = event.getY();//获得y轴坐标
                downNum++;
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                y2 = event.getY();
                float abs = Math.abs(x2 - x1);
                float abs2 = Math.abs(y2 - y1);
                // Euclidean distance: moving 3 px across and 4 px down gives 5.
                distance = Math.sqrt(abs * abs + abs2 * abs2);
                upNum++;
                break;
            default:
                break;
        }
        // False is returned for every action.
        return false;
    }

    protected int getScaledTouchSlop() {
        return ViewConfiguration.get(this).getScaledTouchSlop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (touchImageView != null) {
            touchImageView.onResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (touchImageView != null) {
            touchImageView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending timer stops its callback from calling finish after destruction.
        if (subscribe != null) {
            subscribe.dispose();
            subscribe = null;
        }
        if (touchImageView != null) {
            touchImageView.destroy();
            touchImageView = null;
        }
        super.onDestroy();
    }
}
