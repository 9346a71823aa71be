/*
 * Lets an expert send an application back to its service provider with a written reason. The
 * application code comes from the "applyCode" extra and the token from the stored user info.
 * Submitting a non-blank reason sends all three through RequestBuilder. Success closes the screen
 * and posts a MessageEvent of type "NEW" on the default EventBus. Leaving by the back icon or the
 * system back key asks for confirmation in a two-button dialog whenever the field holds non-blank
 * text, and a text watcher keeps a live character count beside the field.
 */
package com.welvivik.serviceexpert.modules;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.base.BaseActivity;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.eventbus.MessageEvent;
import com.welvivik.serviceexpert.utils.DialogUtils;
import com.welvivik.serviceexpert.utils.ToastUtils;
import com.welvivik.serviceexpert.view.dialog.Tip2ButtonDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请单退回页面
 */
public class ReturnActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvToolbar;
    private ImageView ivOut;

    /**
     * 请输入处理意见
     */
    private EditText etHandleHroposal;
    /**
     * 字符数量
     */
    private TextView tvNumber;
    /**
     * 提交
     */
    private Button btnSubmit;
    private String token;
    private String applyCode;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it; it holds the dialog
     * shown most recently.
     */
    private Tip2ButtonDialog tip2ButtonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return);
        applyCode = getIntent().getStringExtra("applyCode");
        // Precondition: a logged-in user must be stored, since the token is read from it directly.
        token = MyApplication.getUserInfo().getToken();
        initView();
    }

    private void initListener() {
        ivOut.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        //监听编辑框输入字符数量
        etHandleHroposal.addTextChangedListener(new MyTextWatcher());
    }

    private void initView() {
        tvToolbar = (TextView) findViewById(R.id.toolbar_title);
        ivOut = (ImageView) findViewById(R.id.iv_out);
        etHandleHroposal = (EditText) findViewById(R.id.et_handle_proposal);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvToolbar.setText(getString(R.string.apply_number_return));
        // Listeners are attached only after all the views are looked up, because initListener uses
        // them.
        initListener();
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed before the switch, so both the back icon and submit treat
        // whitespace-only input as empty.
        final String s = etHandleHroposal.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_out:
                // Non-blank text asks before leaving: "取消" only dismisses the dialog, while "确认"
                // dismisses it and finishes.
                if (s.length() > 0) {
                    tip2ButtonDialog = DialogUtils.showTip2ButtonDialog(this
                            , "确认要退出吗？\n有填写内容，返回将丢失，请确认"
                            , "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tip2ButtonDialog.dismiss();
                        }
                    }, "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tip2ButtonDialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    finish();
                }
                break;
            case R.id.btn_submit://点击提交按钮
                if (s.length() > 0) {
                    returnSupport(s);
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.put_handle_proposal_1));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon, so the system back key cannot skip the confirmation;
        // super.onBackPressed is not called, and finish closes the screen instead.
        if (etHandleHroposal.getText().toString().trim().length() > 0) {
            tip2ButtonDialog = DialogUtils.showTip2ButtonDialog(this
                    , "确认要退出吗？\n有填写内容，返回将丢失，请确认"
                    , "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tip2ButtonDialog.dismiss();
                        }
                    }, "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tip2ButtonDialog.dismiss();
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * 显示输入字符数量
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the untrimmed text, spaces included: " ab " shows 4, while a submission trims
            // it to "ab".
            tvNumber.setText(String.valueOf(s.length()));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 退回给服务商接口
     *
     * @param reasons 退回理由
     */
    private void returnSupport(String reasons) {
        RequestBuilder.with(this)
                .URL("https://service.example:8081/api/qingqi/expertstation/expertReturnSupportApply")
                .para("token", token)
                .para("applyCode", applyCode)
                .para("reasons", reasons)
                .onSuccess(new CommonCallback() {
                    @Override
                    public void onSuccess(Object tag, CommonMessage msg, String success) {
                        ToastUtils.showShort("退回成功");
                        // The event is posted after finish is requested, with an empty message and
                        // type "NEW", so subscribers learn the application was returned.
                        finish();
                        EventBus.getDefault().post(new MessageEvent("", "NEW"));
                    }

                    @Override
                    public boolean onFailure(int failure, Exception cause, CommonMessage errMsg, String errMsgJson) {
                        // Shows the server's message from errMsg; the screen stays open and the
                        // button stays usable, so the user can submit again.
                        ToastUtils.showToastSafe(errMsg.message);
                        return true;
                    }
                })
                .excute();
    }
}
