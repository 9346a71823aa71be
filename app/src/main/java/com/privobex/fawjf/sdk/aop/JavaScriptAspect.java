/*
 * Intercepts the web bridge's onFinishSDK so that, while a box (VCI) is still connected, the user
 * gets a looping, vibrating alert sound and a tip dialog before the SDK closes; otherwise the SDK
 * closes at once. The around advice never calls proceed, so the bridge's own onFinishSDK body is
 * replaced. Both paths end in finishSdk, which posts the finish-activity event and then
 * disconnects the box.
 */
package com.privobex.fawjf.sdk.aop;

import android.content.Context;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseFragment;
import com.zendador.cloud.platform.strategy.core.kit.base.view.FinishActivityEvent;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseClientJavaScriptInterface;
import com.privobex.fawjf.ids.helper.AudioHelper;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.sdk.R;

import java.lang.reflect.Field;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 诊断框架可能连接着盒子，在这个中转离开的时候需要拔出盒子的提示
 *
 */
@Aspect
public class JavaScriptAspect extends BaseAspect {
    /**
     * Pointcut prefix left open on purpose: each pointcut appends the method name and the two
     * closing parentheses.
     */
    protected static final String JAVA_SCRIPT_CLASS = "execution( * com.zendador.cloud.platform.strategy.core.widget.webkit.JavaScriptInterface";

    @Pointcut(JAVA_SCRIPT_CLASS + ".onFinishSDK())")
    public void onFinishSdk() {
    }

    @Around("onFinishSdk()")
    public void onFinishSdk(final ProceedingJoinPoint joinPoint) throws Throwable {
        Object target = joinPoint.getThis();
        if (target instanceof BaseClientJavaScriptInterface) {
            // The fragment is read by reflection from a field named "fragment" declared on
            // BaseClientJavaScriptInterface; if that field is missing, NoSuchFieldException
            // propagates out of the advice and finishSdk is not reached.
            Field f = BaseClientJavaScriptInterface.class.getDeclaredField("fragment");
            f.setAccessible(true);
            final BaseFragment fragment = (BaseFragment) f.get(target);
            if (fragment != null) {
                final UiHelper uiHelper = fragment.getUiHelper();
                // Any missing piece (no fragment, no UI helper, box not connected) falls through
                // to the immediate finishSdk at the end.
                if (uiHelper != null && BoxConnectHelper.getInstance().hasVciConnected()) {
                    final Context context = uiHelper.getContext();
                    AudioHelper.get(context)
                            .setLoop(true)
                            .setVibrator(true)
                            .play();
                    // The sound starts first and the tip appears 100 ms later on the UI thread;
                    // only the dialog's confirm button stops the sound and finishes, which is why
                    // the method returns instead of finishing here.
                    UiHandler.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uiHelper.showTips(
                                    R.string.warning_take_away_box_title,
                                    R.string.warning_take_away_box_message,
                                    R.string.label_dialog_button_confirm,
                                    (di, i) -> {
                                        AudioHelper.get(context).stop();
                                        finishSdk();
                                    });
                        }
                    }, 100);
                    return;
                }
            }
        }
        finishSdk();
    }

    /**
     * Posts the finish event before disconnecting the box; both paths of onFinishSdk end here.
     */
    protected void finishSdk() {
        FinishActivityEvent.get().post();
        BoxConnectHelper.getInstance().disconnect();
    }
}
