/*
 * Contract for components initialised and cleaned up against an Activity.
 */
package com.welvivik.serviceexpert.component.push;

import android.app.Activity;

public interface InitialComponent {
    void onInit(Activity context);

    void clearup(Activity context);
}
