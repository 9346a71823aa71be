/*
 * Takes a chassis number typed by the user and, when it is not blank, publishes it on the default
 * EventBus as a MessageEvent together with the "type" extra the screen was started with, then
 * closes. Subscribers elsewhere receive the value; nothing is returned through setResult.
 */
package com.welvivik.serviceexpert.modules;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.base.BaseActivity;
import com.welvivik.serviceexpert.eventbus.MessageEvent;
import com.welvivik.serviceexpert.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 底盘号查询界面
 */
public class NumSearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvSearch;
    private ImageView ivOut;

    /**
     * 输入栏
     */
    private EditText etSearch;
    private TextView tvToolbar;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_search);
        // Sent back unchanged in the posted event so the receiver can tell which request it
        // answers; it is null if the starter supplied none.
        type = getIntent().getStringExtra("type");
        initView();
        initListener();
        initdata();
    }

    private void initView() {
        tvToolbar = (TextView) findViewById(R.id.toolbar_title);
        ivOut = (ImageView) findViewById(R.id.iv_out);

        tvSearch = (TextView) findViewById(R.id.tv_search);
        etSearch = (EditText) findViewById(R.id.et_search);

        tvToolbar.setText(getString(R.string.search));
    }

    private void initListener() {
        ivOut.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_out:
                finish();
                break;
            case R.id.tv_search:
                String trim = etSearch.getText().toString().trim();
                // The input is trimmed first, so text made only of spaces counts as empty and
                // keeps the screen open.
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.showToastSafe("请输入底盘号");
                } else {
                    EventBus.getDefault().post(new MessageEvent(trim, type));
                    finish();
                }
                break;
        }

    }

    private void initdata() {
    }
}
