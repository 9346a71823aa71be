/*
 * Extends the working-condition dialog so that each time it is shown, it asks the service for the
 * check result of a policy id and lists the returned rows. show() switches the holder to its
 * reading state and starts the request. A response with rows switches to the list. A failure, a
 * null body or an empty list confirms at once with false. Confirming combines the service verdict
 * with the adapter's row flag, shows an error toast when the result is false, passes it to the
 * listener and dismisses.
 */
package com.privobex.fawjf.ids.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.bean.WorkingConditionEntity;
import com.privobex.fawjf.ids.business.api.domain.ConditionBean;
import com.privobex.fawjf.ids.business.api.domain.ConditionParamsBean;
import com.privobex.fawjf.ids.business.api.repository.action.ConditionActionImpl;
import com.privobex.fawjf.ids.utils.CommonUtils;

import java.util.List;

/**
 * description：工况设置
 */
public class ConditionDialog extends FotaConditionDialog {
    /**
     * Holds the service verdict. This is the field that this class's onClick reads, separate from
     * the one the parent's updateLayout sets to true.
     */
    protected boolean isPast;
    /**
     * Text for the failure toast. show() resets it to null, and then the default
     * condition_check_result_tips string is used.
     */
    protected String remark;
    protected String policyId;

    public ConditionDialog(Context context, String policyId, OnClickListener clickListener) {
        super(context, clickListener);
        this.policyId = policyId;
    }

    public ConditionDialog(Context context, OnClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected int onBindLayoutId() {
        return R.layout.dialog_condition;
    }

    @Override
    protected void onViewCreated(View view) {
        // Back key and outside taps are disabled. The close icon and the confirm button both go
        // through onClick, so closing with either reports a result.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mViewHolder = new ConditionHolder(view);

        mViewHolder.closeIv.setOnClickListener(this);
        mViewHolder.confirmBtn.setOnClickListener(this);
    }

    @Override
    public ConditionDialog setClickListener(OnClickListener clickListener) {
        return (ConditionDialog) super.setClickListener(clickListener);
    }

    @Override
    public ConditionDialog updateWorkingCondition(WorkingConditionEntity condition) {
        // Only the policy id is taken from the condition, which must not be null. Its parameter
        // list is not used, because the rows come from the service.
        return setPolicyId(condition.getPolicyId());
    }

    /**
     * While the dialog is showing, a new id starts a fresh check at once. Otherwise the check runs
     * on the next show().
     */
    public ConditionDialog setPolicyId(String policyId) {
        this.policyId = policyId;
        if (isShowing())
            checkCondition();
        return this;
    }

    @Override
    public ConditionDialog updateLayout(List<ConditionParamsBean> conditionParams) {
        // An empty or null row list counts as a failed check, so the dialog confirms with false
        // instead of showing an empty list.
        if (conditionParams == null || conditionParams.size() == 0) {
            onConfirmClick(false);
        }else {
            super.updateLayout(conditionParams);
        }
        return this;
    }

    @Override
    public void show() {
        // Clears the previous verdict and remark before the request so that an old result is not
        // reported. The cast needs mViewHolder to be the ConditionHolder built in onViewCreated.
        remark = null;
        isPast = false;
        ((ConditionHolder) mViewHolder).updateLayout(true);
        checkCondition();
        super.show();
    }

    public void checkCondition() {
        ServiceApiManager.getInstance().put(ConditionActionImpl.get().checkCondition(policyId))
                .execute(new Callback<ResponseResult<ConditionBean>>() {
                    @Override
                    public void onSuccess(ResponseResult<ConditionBean> data) {
                        ConditionBean entity = data.getData();
                        if (entity != null) {
                            // isPastResult gives the overall verdict. The rows are then shown, or
                            // confirmed as false if there are none.
                            isPast = entity.isPastResult();
                            updateLayout(entity.getParams());
                        } else {
                            onConfirmClick(false);
                        }
                    }

                    @Override
                    public void onFailure(ErrorResult err) {
                        // 错误
                        onConfirmClick(false);
                    }
                });
    }

    /**
     * Acts as a confirm tap with the given verdict. With no click listener set, nothing happens
     * and the dialog stays open.
     */
    protected void onConfirmClick(boolean isPast) {
        this.isPast = isPast;
        onClick(mViewHolder.confirmBtn);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            boolean isPast;
            if (adapter == null) {
                isPast = this.isPast;
            } else {
                // Both must be true. For example, a service verdict of true with one failed bound
                // row gives false. With no adapter yet, only the service verdict counts.
                isPast = this.isPast && adapter.isPast;
            }
            if(!isPast) {
                // If no app context is found, the toast is skipped, but the listener is still
                // called and the dialog dismissed.
                Context context = CommonUtils.getAppContext(getContext());
                if (context != null) {
                    Toaster.error(context, remark == null ? context.getString(R.string.condition_check_result_tips) : remark, 1)
                            .show();
                }
            }
            clickListener.onConfirm(isPast);
            dismiss();
        }
    }

    public static final class ConditionHolder extends FotaConditionHolder {
        public ViewGroup readingLayout;
        public TextView progressTipsTv;
        public ProgressBar readingPb;

        public ConditionHolder(View container) {
            super(container);
            readingLayout = container.findViewById(R.id.ll_reading);
            progressTipsTv = container.findViewById(R.id.tv_message);
            readingPb = container.findViewById(R.id.pb_reading);
        }

        @Override
        public void updateLayout(boolean isReading) {
            // Adds the reading layout to the parent's toggling: visible while reading, hidden once
            // results are shown.
            if (readingLayout != null) {
                readingLayout.setVisibility(isReading ? visible : gone);
            }
            super.updateLayout(isReading);
        }
    }
}
