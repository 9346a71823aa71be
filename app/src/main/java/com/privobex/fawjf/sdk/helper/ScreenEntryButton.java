/*
 * Lifecycle callbacks that add one floating TextView to each resumed activity whose class name
 * starts with either of the two checked package prefixes. Subclasses supply the label, the edge
 * through gravity and the tap action; no button appears until init has run.
 */
package com.privobex.fawjf.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A draggable entry button laid over every SDK screen once init has run; a tap runs onClick. */
abstract class ScreenEntryButton implements Application.ActivityLifecycleCallbacks {
    private boolean registered;

    protected abstract String label();

    protected abstract int gravity();

    protected abstract void onClick(Activity activity);

    public synchronized void init(Application application) {
        // The flag keeps repeated init calls from registering the same callbacks twice.
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String name = activity.getClass().getName();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The tag is the instance itself, so resuming the same activity again adds no duplicate,
        // while each subclass instance still adds its own button.
        if (content == null || !(name.startsWith("com.privobex.") || name.startsWith("com.zendador."))
                || content.findViewWithTag(this) != null) {
            return;
        }
        TextView button = new TextView(activity);
        button.setTag(this);
        button.setText(label());
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#CC1E88E5"));
        // Padding is 8dp in pixels; at density 2.0 that is 16 px, which also serves as the tap
        // tolerance below.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        float[] down = new float[3];
        // down holds the touch offset from the view's corner in x and y, plus the raw x+y sum at
        // press. A release counts as a tap when that sum moved by less than the padding: press at
        // (100, 200) and release at (105, 204) moves it by 9, under 16, so performClick runs.
        // Returning true consumes every event.
        button.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                down[0] = event.getRawX() - v.getX();
                down[1] = event.getRawY() - v.getY();
                down[2] = event.getRawX() + event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.setX(event.getRawX() - down[0]);
                v.setY(event.getRawY() - down[1]);
            } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getRawX() + event.getRawY() - down[2]) < padding) {
                v.performClick();
            }
            return true;
        });
        button.setOnClickListener(v -> onClick(activity));
        content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity()));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
