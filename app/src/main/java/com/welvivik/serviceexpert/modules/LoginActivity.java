/*
 * Collects an account and password, checks them together with a device id, and passes them to
 * LoginPresenter.login, with this activity as the LoginCallBack that receives the outcome. The
 * login button is disabled while a request is pending. It is enabled again when local validation
 * fails or in loginFail. On success the entered credentials are stored on the returned user bean,
 * the bean is saved through MyApplication and passed to RxdUtils.login, and MainActivity replaces
 * this screen. A previously saved account name prefills the phone field.
 */
package com.welvivik.serviceexpert.modules;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.UserInfoBean;
import com.welvivik.serviceexpert.modules.home.MainActivity;
import com.welvivik.serviceexpert.utils.AppUtil;
import com.welvivik.serviceexpert.utils.LoginPresenter;
import com.welvivik.serviceexpert.utils.RxdUtils;
import com.welvivik.serviceexpert.utils.ToastUtils;
import com.example.updatelibrary.utils.NetUtils;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, LoginPresenter.LoginCallBack {

    private String userName;
    private String password;

    private EditText etPhone;
    private EditText etPass;
    private Button btnLogin;
    /**
     * Whether the password is currently shown as plain text; false means masked, and each tap on
     * the eye icon flips it.
     */
    private Boolean flag = false;
    private ImageView ivSeePass;
    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A missing connection only raises a toast; the screen still loads and a login can still
        // be tried.
        if (!NetUtils.isConnected(getApplicationContext())) {
            ToastUtils.showShort("网络未连接");
        }
        ivSeePass = (ImageView) findViewById(R.id.iv_see_pass);
        etPhone = (EditText) findViewById(R.id.edit_phone);
        etPass = (EditText) findViewById(R.id.edit_pass);
        btnLogin = (Button) findViewById(R.id.btn_login);

        ivSeePass.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        loginPresenter = new LoginPresenter(this);
        btnLogin.setOnClickListener(this);

        initData();
    }

    public void initData() {
        UserInfoBean userInfoBean = MyApplication.getUserInfo();
        // With no stored user the phone field stays empty.
        if (userInfoBean != null) {
            etPhone.setText(userInfoBean.getAccountName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_see_pass://密码可见不可见
                if (flag) {//可见
                    etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Changing the transformation method moves the cursor, so it is put back at
                    // the end of the text.
                    etPass.setSelection(etPass.length());
                    ivSeePass.setImageResource(R.mipmap.login_pass_unsee_im);
                    flag = false;
                } else {
                    etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPass.setSelection(etPass.length());
                    ivSeePass.setImageResource(R.mipmap.login_pass_see_im);
                    flag = true;
                }
                break;
            case R.id.btn_login://登陆
                // Disabled first so repeated taps cannot start a second request; every branch that
                // does not reach the presenter enables it again below.
                btnLogin.setEnabled(false);
                userName = etPhone.getText().toString().trim();
                password = etPass.getText().toString().trim();
                String deviceId = AppUtil.getDeviceId(this, getSupportFragmentManager());

                // All three values must be non-empty; an empty device id is reported as a missing
                // phone-info permission rather than as bad input.
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(deviceId)) {
                    LoginPresenter.login(this, userName, password, deviceId);
                } else {
                    if (!TextUtils.isEmpty(deviceId)) {
                        ToastUtils.showShort("用户名或密码不能为空！");
                    } else {
                        ToastUtils.showShort("请允许我们访问您的手机信息权限，否则程序将不能正常运行");
                    }
                    btnLogin.setEnabled(true);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void loginSuccess(UserInfoBean userInfoBean) {

        // A null bean leaves the screen open with the button still disabled.
        if (userInfoBean != null) {

            // The trimmed credentials typed on this screen are written onto the bean, so the saved
            // account and password are what the user entered.
            userInfoBean.setIsAuto("true");
            userInfoBean.setAccount(userName);
            userInfoBean.setPassword(password);

            startActivity(new Intent(this, MainActivity.class));
            finish();
            MyApplication.saveUserInfo(userInfoBean);
            RxdUtils.login(this, userInfoBean);

        }
    }

    @Override
    public void loginFail(final int resultCode, final String errorMessage) {
        // Posted to the UI thread because the button and the password field are changed here and
        // the callback's thread is not fixed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnLogin.setEnabled(true);
                // Only code 507 with a message that mentions the password also clears the password
                // field; any other code or message just shows the toast.
                if (resultCode == 507) {
                    if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("密码")) {
                        ToastUtils.showShort(errorMessage);
                        etPass.setText("");
                    } else {
                        ToastUtils.showShort(errorMessage);
                    }
                } else {
                    ToastUtils.showShort(errorMessage);
                }
            }
        });
    }
}
