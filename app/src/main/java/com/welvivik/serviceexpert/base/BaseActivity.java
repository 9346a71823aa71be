package com.welvivik.serviceexpert.base;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the shell's screens. */
public class BaseActivity extends AppCompatActivity {
    public Activity getActivity() {
        return this;
    }
}
