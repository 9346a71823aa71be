package com.bless.base.app;

import android.app.Activity;
import android.content.Intent;

/** Page operations of one activity: open another page by class name, close this one (the activity's own startActivity/finish set the transition). */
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
    }

    public void finish() {
        activity.finish();
    }
}
