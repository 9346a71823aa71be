/*
 * Shows the about screen: the toolbar title comes from a string resource, the back icon closes the
 * screen, and the version label gets fixed text.
 */
package com.welvivik.serviceexpert.modules;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";
    private Toolbar toolbar;
    private TextView tv_version;
    private TextView tvToolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs, and the views are looked up
        // only after both calls.
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        initViews();
    }

    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tvToolbar = (TextView) findViewById(R.id.toolbar_title);
        ImageView ivOut = (ImageView) findViewById(R.id.iv_out);
        tvToolbar.setText(getString(R.string.my_about));
        //回退按钮
        ivOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The version shown is a string literal; it is not read from the app's package info.
        tv_version.setText("V2.4.0");

    }
}
