package com.privobex.fawjf.sdk.aop;

import android.app.Dialog;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice of the screens' onDestroy that the first commit holds woven by hand (a plain class, not an
 * {@code @Aspect}: ajc would add a second aspectOf()): the detection reminder dialog goes before the screen.
 */
public class DetectionReminderAspect extends BaseAspect {

    private static final DetectionReminderAspect INSTANCE = new DetectionReminderAspect();

    private Dialog reminderDialog;

    public static DetectionReminderAspect aspectOf() {
        return INSTANCE;
    }

    /** The reminder dialog open over the current screen, dismissed when a screen is destroyed. */
    public void setReminderDialog(Dialog reminderDialog) {
        this.reminderDialog = reminderDialog;
    }

    public void onDestroy(ProceedingJoinPoint joinPoint) throws Throwable {
        dismissReminderDialog();
        joinPoint.proceed();
    }

    private void dismissReminderDialog() {
        if (reminderDialog != null) {
            if (reminderDialog.isShowing()) {
                reminderDialog.dismiss();
            }
            reminderDialog = null;
        }
    }

    public static void ajc$inlineAccessMethod$com_privobex_fawjf_sdk_aop_DetectionReminderAspect$com_privobex_fawjf_sdk_aop_DetectionReminderAspect$dismissReminderDialog(DetectionReminderAspect aspect) {
        aspect.dismissReminderDialog();
    }
}
