package com.bless.base.app;

import android.app.Activity;
import android.content.Intent;

/** Page operations of one activity: open another page by class name, close this one. */
public class Operation {

    public enum AnimaType {
        LEFT_RIGHT
    }

    private final Activity activity;

    public Operation(Activity activity) {
        this.activity = activity;
    }

    public void forward(String className, AnimaType animaType) {
        activity.startActivity(new Intent().setClassName(activity, className));
        if (animaType == AnimaType.LEFT_RIGHT) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    public void finish() {
        activity.finish();
    }
}
