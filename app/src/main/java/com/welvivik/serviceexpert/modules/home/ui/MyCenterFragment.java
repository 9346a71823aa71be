/*
 * Shows the user's profile card, the app version, and entries for an update check and an about
 * page. User details are fetched each time the fragment starts and cached in detail; the card
 * opens the user-info screen only once that fetch has produced a result, passing both the details
 * and the role label on display. The version entry checks connectivity first, then asks an update
 * manager, which on a newer version posts the AppInfo as a sticky event and opens the update
 * dialog.
 */
package com.welvivik.serviceexpert.modules.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.base.BaseFragment;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.UserInfoBean;
import com.welvivik.serviceexpert.modules.AboutActivity;
import com.welvivik.serviceexpert.modules.UserInfoActivity;
import com.welvivik.serviceexpert.utils.ToastUtils;
import com.example.updatelibrary.AppInfo;
import com.example.updatelibrary.FileBreakpointLoadManager;
import com.example.updatelibrary.UpdateDialogActivity;
import com.example.updatelibrary.utils.NetUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 我的
 *
 */
public class MyCenterFragment extends BaseFragment implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView tvToolbar;
    private RelativeLayout rl_version;
    private RelativeLayout rl_about;
    private RelativeLayout rl_card;

    private TextView tv_version;  //版本号
    private TextView tv_name;  //名称
    private TextView tv_role;  //角色
    private TextView tv_tel;  //电话号码

    /**
     * Last user-info result, null until a fetch succeeds; card taps are ignored while it is null.
     */
    private UserInfoBean detail; //用户信息

    /**
     * Recreated on every version tap in checkAppUpdate.
     */
    private FileBreakpointLoadManager fileBreakpointLoadManager;//检测更新

    public MyCenterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView looks up children of the inherited view field, so it comes after the super
        // call.
        initView();
        return view;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_center;
    }

    protected void initView() {
        toolbar = view.findViewById(R.id.tool_bar);
        tvToolbar = view.findViewById(R.id.toolbar_title);
        ImageView ivOut = view.findViewById(R.id.iv_out);
        tvToolbar.setText(getString(R.string.my_center));
        ivOut.setVisibility(View.GONE);
        rl_version = view.findViewById(R.id.view_my_version);
        rl_about = view.findViewById(R.id.view_my_about);

        tv_version = view.findViewById(R.id.tv_version);
        rl_card = view.findViewById(R.id.rl_card);


        tv_tel = view.findViewById(R.id.tv_tel);
        tv_name = view.findViewById(R.id.tv_name);
        tv_role = view.findViewById(R.id.tv_role);



        tv_version.setText("V2.4.0");

        rl_version.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_card.setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetched on every start, so the card shows the server's current details each time the
        // fragment becomes visible again.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_my_version:  //版本检测更新
                // When offline, a tap shows a toast and makes no request.
                if (!NetUtils.isConnected(MyApplication.getApplication())) {
                    ToastUtils.showShort("网络异常,请稍后查询");
                }else {
                    checkAppUpdate();
                }
                break;
            case R.id.view_my_about:  //关于我们

                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.rl_card:  //个人信息
                // detail stays null until getUserInfo succeeds, so earlier taps do nothing.
                if(detail!=null){
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("detail",detail);
                    // Passes the role label as shown on the card rather than the raw role code.
                    intent.putExtra("role", tv_role.getText().toString());
                    getActivity().startActivity(intent);
                }
                break;

        }
    }



    /**
     * 检查最新充新
     */
    private void checkAppUpdate() {
        // Each check builds a new manager for this app's package name.
        fileBreakpointLoadManager = new FileBreakpointLoadManager(getActivity(), "https://upgrade.example:5247/v1/app_version_update", getActivity().getPackageName(), 24000);
        fileBreakpointLoadManager.checkAppVersion(new FileBreakpointLoadManager.OnCheckAppVersionLinstener() {
            @Override
            public void prepareUpdate(AppInfo appInfo) {
                // The AppInfo is both posted as a sticky event and put into the dialog's intent.
                EventBusManager.postSticky(appInfo);
                startActivity(new Intent(getActivity(), UpdateDialogActivity.class).putExtra("appInfo", appInfo));
            }

            @Override
            public void noNewVersions() {
                ToastUtils.showShort("暂无更新");
            }

            @Override
            public void error() {
                ToastUtils.showShort("当前版本已为最新版本");
            }
        });
    }




    public void getUserInfo() {
        // No stored user info means no token, so nothing is fetched and the card keeps its current
        // text.
        if (MyApplication.getUserInfo() == null){
            return;
        }
        String token = MyApplication.getUserInfo().getToken();
        // 准备解析json格式的数据
        TypeToken typeToken = new TypeToken<UserInfoBean>() {
        };

        RequestBuilder.with(getContext()).URL("https://api.example:8081/api/qingqi/expertstation/authority/detail")
                .para("token", token)
                .onSuccess(new CommonCallback<UserInfoBean>(typeToken) {
                    @Override
                    public void onSuccess(UserInfoBean result, CommonMessage rm, String responseStr) {
                        // Assigned before the null check, so a null result also clears detail and
                        // disables the card tap.
                        detail = result;
                        if (result != null) {
                            if (!TextUtils.isEmpty(result.getAccountLinktel())) {
                                // Set only when a phone number is present; otherwise the previous
                                // text stays.
                                tv_tel.setText("TELL:" + result.getAccountLinktel());
                            }
                            // The name is the nickname followed by the account name in full-width
                            // parentheses, e.g. nickname A and name B give A（B）; with no nickname
                            // it is just （B）, and with neither it is empty.
                            String accountNickName = "";
                            if (!TextUtils.isEmpty(result.getAccountNickname())) {
                                accountNickName=result.getAccountNickname();
                            }
                            if (!TextUtils.isEmpty(result.getAccountName())) {
                                accountNickName=accountNickName+"（"+result.getAccountName()+"）";
                            }
                            tv_name.setText(accountNickName);
                            //accountRole
                            if (!TextUtils.isEmpty(result.getAccountRole())) {
                                tv_role.setVisibility(View.VISIBLE);
                                // Role codes 1 to 5 and 99 map to fixed labels; any other
                                // non-empty code leaves the role view visible with its previous
                                // text.
                                if ("1".equals(result.getAccountRole())) {
                                    tv_role.setText("外聘服务专家");
                                } else if ("2".equals(result.getAccountRole())) {
                                    tv_role.setText("供应商服务经理");
                                } else if ("3".equals(result.getAccountRole())) {
                                    tv_role.setText("服务工程师");
                                } else if ("4".equals(result.getAccountRole())) {
                                    tv_role.setText("研发工程师");
                                } else if ("5".equals(result.getAccountRole())) {
                                    tv_role.setText("质保工程师");
                                } else if ("99".equals(result.getAccountRole())) {
                                    tv_role.setText("车厂服务经理");
                                }
                            } else {
                                // An empty role hides the label entirely.
                                tv_role.setVisibility(View.GONE);
                            }

                        }
                    }
                }).excute();
    }
}
