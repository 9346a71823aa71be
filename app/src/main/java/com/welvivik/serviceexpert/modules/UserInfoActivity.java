/*
 * Fills the profile screen from a UserInfoBean passed in the "detail" extra. The role text comes
 * from a separate "role" extra rather than from the bean's accountRole.
 */
package com.welvivik.serviceexpert.modules;

import android.os.Bundle;
import android.widget.TextView;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.base.BaseActivity;
import com.welvivik.serviceexpert.bean.UserInfoBean;

/** The expert's profile (extra "detail"): account, nickname, phone, and the role's name as my centre shows it (extra "role"). */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.shell_user_info));
        findViewById(R.id.iv_out).setOnClickListener(v -> finish());
        // When "detail" is missing, the fields keep whatever the layout shows by default and
        // "role" is not read.
        UserInfoBean detail = (UserInfoBean) getIntent().getSerializableExtra("detail");
        if (detail != null) {
            ((TextView) findViewById(R.id.tv_user_name)).setText(detail.getAccountName());
            ((TextView) findViewById(R.id.tv_user_nickname)).setText(detail.getAccountNickname());
            ((TextView) findViewById(R.id.tv_user_tel)).setText(detail.getAccountLinktel());
            ((TextView) findViewById(R.id.tv_user_role)).setText(getIntent().getStringExtra("role"));
        }
    }
}
