/*
 * Shows a non-cancelable dialog that lists working-condition parameters through ConditionAdapter
 * and reports to a listener whether they passed. updateLayout creates the adapter on first use,
 * loads the rows, sets the dialog's verdict to true and switches the holder from its reading state
 * to its result state. A confirm tap reports the dialog verdict combined with the adapter flag and
 * then dismisses.
 */
package com.privobex.fawjf.ids.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolder;
import com.zendador.cloud.platform.strategy.core.widget.dialog.BaseAppCompatDialog;
import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.bean.WorkingConditionEntity;
import com.privobex.fawjf.ids.business.api.domain.ConditionParamsBean;

import java.util.List;

public class FotaConditionDialog extends BaseAppCompatDialog implements View.OnClickListener {
    /**
     * Receives the verdict on confirm. While it is null, clicks are ignored and the non-cancelable
     * dialog stays open.
     */
    protected OnClickListener clickListener;
    protected boolean isPast;

    protected FotaConditionHolder mViewHolder;
    protected ConditionAdapter adapter;

    public FotaConditionDialog(Context context, OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    protected int onBindLayoutId() {
        return R.layout.dialog_fota_condition;
    }

    @Override
    protected void onViewCreated(View view) {
        // Back key and outside taps are disabled, so in this class the confirm button is the only
        // way for the user to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mViewHolder = new FotaConditionHolder(view);

        mViewHolder.confirmBtn.setOnClickListener(this);
    }

    public FotaConditionDialog updateWorkingCondition(WorkingConditionEntity condition){
        // A null condition loads an empty list, which leaves the adapter flag false. The fixed
        // title is set after updateLayout because updateLayout(false) writes the result title into
        // the same view.
        updateLayout(condition != null ? condition.getConditionParams() : null);
        mViewHolder.titleTv.setText("请确认当前车辆状态");
        return this;
    }

    public FotaConditionDialog updateLayout(List<ConditionParamsBean> conditionParams){
        // The adapter is created once and reused; each call replaces its data.
        if(adapter == null){
            mViewHolder.recyclerView.setAdapter(adapter = new ConditionAdapter());
        }
        adapter.setData(conditionParams);
        // Setting this to true leaves the adapter flag as the deciding part. For example, an empty
        // list still gives false on confirm.
        isPast = true;
        mViewHolder.updateLayout(false);

        return this;
    }

    public FotaConditionDialog setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    // 取消或者确认事件
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            boolean isPast;
            if (adapter == null) {
                isPast = this.isPast;
            } else {
                // For example, with three rows where the second fails, adapter.isPast turns false
                // when that row is bound, so onConfirm receives false.
                isPast = this.isPast && adapter.isPast;
            }
            clickListener.onConfirm(isPast);
            dismiss();
        }
    }

    // 点击确认事件回调
    public interface OnClickListener {
        void onConfirm(boolean isOk);
    }

    public static class FotaConditionHolder extends ViewHolder {
        public Button confirmBtn;
        public TextView titleTv, checkTitleTv, tipsTv;
        public RecyclerView recyclerView;
        public ImageView closeIv;
        public ViewGroup resultLayout;

        protected int gone = View.GONE;
        protected int visible = View.VISIBLE;

        public FotaConditionHolder(View container) {
            super(container);
            titleTv = container.findViewById(R.id.tv_title);
            closeIv = container.findViewById(R.id.btn_close);
            resultLayout = container.findViewById(R.id.ll_result);
            checkTitleTv = container.findViewById(R.id.tv_check_title);
            recyclerView = container.findViewById(R.id.recycler_view);
            confirmBtn = container.findViewById(R.id.btn_confirm);
            tipsTv = container.findViewById(R.id.tv_tips);
        }

        /**
         * true hides the result layout, close icon and tips and shows the sdk_tips title. false
         * shows them and the result title.
         */
        public void updateLayout(boolean isReading) {
            if (resultLayout != null) {
                resultLayout.setVisibility(isReading ? gone : visible);
            }
            if (closeIv != null){
                closeIv.setVisibility(isReading ? gone : visible);
            }
            if (tipsTv != null){
                tipsTv.setVisibility(isReading ? gone : visible);
            }
            if (titleTv != null) {
                titleTv.setText(isReading ? R.string.sdk_tips : R.string.condition_check_result_title);
            }

        }
    }
}
