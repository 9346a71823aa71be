package com.privobex.fawjf.sdk.widget;

import android.app.Dialog;
import android.content.Context;

import com.privobex.fawjf.sdk.aop.DetectionReminderAspect;

/** The detection reminder over a screen; while shown, a destroyed screen takes it down (DetectionReminderAspect). */
public class DetectionReminderDialog extends Dialog {

    public DetectionReminderDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        DetectionReminderAspect.aspectOf().setReminderDialog(this);
    }
}
