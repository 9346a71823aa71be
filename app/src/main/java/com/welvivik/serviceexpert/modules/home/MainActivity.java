package com.welvivik.serviceexpert.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.base.BaseActivity;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.PushMsgEvent;
import com.welvivik.serviceexpert.bean.UserInfoBean;
import com.welvivik.serviceexpert.component.push.PushReceiver;
import com.welvivik.serviceexpert.component.push.PushWebRequest;
import com.welvivik.serviceexpert.constans.URLs;
import com.welvivik.serviceexpert.modules.LoginActivity;
import com.welvivik.serviceexpert.modules.home.ui.HomeFragment;
import com.welvivik.serviceexpert.modules.home.ui.MessageFragment;
import com.welvivik.serviceexpert.modules.home.ui.MyCenterFragment;
import com.welvivik.serviceexpert.utils.PreferenceUtils;
import com.welvivik.serviceexpert.utils.RxdUtils;
import com.welvivik.stubs.push.PushClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The main screen: tabs home, messages (with the unread count) and my centre; starts the push client and binds its token; logs out. */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private final Fragment[] fragments = new Fragment[3];
    private TextView[] tabs;
    private TextView tvUnread;
    private TextView tvLogout;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_message), findViewById(R.id.tv_tab_mine)};
        tvUnread = findViewById(R.id.tv_unread);
        tvLogout = findViewById(R.id.tv_logout);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        tvLogout.setOnClickListener(this);
        select(0);
        EventBus.getDefault().register(this);
        PushClient.start(this);
        bindPushToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        queryUnreadCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_logout) {
            logout();
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                select(i);
            }
        }
    }

    private void select(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new MessageFragment() : new MyCenterFragment();
            ft.add(R.id.fl_content, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commitNow();
        current = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        tvLogout.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMsgEvent(PushMsgEvent event) {
        queryUnreadCount();
    }

    private void queryUnreadCount() {
        UserInfoBean user = MyApplication.getUserInfo();
        if (user == null) {
            return;
        }
        RequestBuilder.with(this).URL(URLs.MESSAGE_READ_NUM).para("token", user.getToken()).onSuccess(new CommonCallback() {
            @Override
            public void onSuccess(Object result, CommonMessage message, String response) {
                int count = TextUtils.isEmpty(message.data) ? 0 : Integer.parseInt(message.data);
                tvUnread.setText(count > 99 ? "99+" : String.valueOf(count));
                tvUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }).excute();
    }

    private void bindPushToken() {
        String pushToken = PreferenceUtils.getPrefString(this, PushReceiver.PUSH_TOKEN, "");
        if (!TextUtils.isEmpty(pushToken)) {
            PushWebRequest.bindPushToken(this, pushToken, null);
        }
    }

    private void logout() {
        final UserInfoBean user = MyApplication.getUserInfo();
        RequestBuilder.with(this).URL(URLs.LOGOUT).para("token", user.getToken()).onSuccess(new CommonCallback() {
            @Override
            public void onSuccess(Object result, CommonMessage message, String response) {
                user.setIsAuto("false");
                MyApplication.saveUserInfo(user);
                RxdUtils.logout(MainActivity.this);
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        }).excute();
    }
}
