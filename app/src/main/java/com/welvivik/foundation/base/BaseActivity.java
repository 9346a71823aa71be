package com.welvivik.foundation.base;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/** Base activity of the maker's library screens. */
public class BaseActivity extends AppCompatActivity {
    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}
