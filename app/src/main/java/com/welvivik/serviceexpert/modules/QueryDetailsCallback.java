/*
 * Fills the details screen of TechnicalInformationActivity from one parsed TechDetailBean. It
 * writes straight into the activity's package-private views, lists, adapters and its woCode and
 * vin fields. On success it sets text fields, picks which action rows are visible from the
 * application status and two flags, and refills the image and attachment lists. It also starts the
 * voice player when a voice URL is present. On failure it hides the loading view and toasts
 * whatever error text it can find.
 */
package com.welvivik.serviceexpert.modules;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.bean.FileBean;
import com.welvivik.serviceexpert.bean.ResponseBean;
import com.welvivik.serviceexpert.bean.TechDetailBean;
import com.welvivik.serviceexpert.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Callback that queryDetails in TechnicalInformationActivity passes to RequestBuilder, so one
 * instance serves one detail request.
 */
class QueryDetailsCallback extends CommonCallback<TechDetailBean> {
    /**
     * The owning screen; every view, list and adapter touched below is a package-private field of
     * it, bound in its initView before the request is sent.
     */
    final TechnicalInformationActivity activity;

    QueryDetailsCallback(TechnicalInformationActivity activity, TypeToken<TechDetailBean> type) {
        super(type);
        this.activity = activity;
    }


    @Override
    public void onSuccess(@Nullable TechDetailBean result, @NonNull CommonMessage message, String response) {
        // The loading view is hidden first, so it also disappears when the result is null and
        // nothing else is filled.
        activity.loading.setVisibility(View.GONE);
        if (result != null) {
            // Kept on the activity for the RxdUtils actions in its onClick; they stay "" until a
            // detail with these values arrives.
            activity.woCode = result.getWoCode();
            activity.vin = result.getVin();

            String voiceUrl = result.getVoiceUrl();
            activity.tvOrderNumber.setText(String.format(activity.getResources().getString(R.string.order_number_1), result.getApplyCode()));
            activity.tvType.setText(result.getApplyStatusName());
            activity.tvSupportTypeContent.setText(result.getSupportTypeName());

            // An empty or null work order code hides both the end button and the diagnosis history
            // block, so those actions are only offered once a work order exists.
            if (!TextUtils.isEmpty(result.getWoCode())) {
                activity.tvApplicationFormNumberContent.setText(result.getWoCode());

                activity.tvEnd.setVisibility(View.VISIBLE);
                activity.ll_diagnosis_history.setVisibility(View.VISIBLE);
            } else {
                activity.tvEnd.setVisibility(View.GONE);
                activity.ll_diagnosis_history.setVisibility(View.GONE);
            }


            activity.tvServiceStation.setText(result.getServiceStationName());
            activity.tvTechName.setText(result.getTechnicianName());
            activity.tvPhoneNumber.setText(result.getTechnicianPhone());
            activity.tvChassisNumber.setText(result.getChassisNum());
            activity.tvEngineNumber.setText(result.getEngineNo());
            activity.tvProductionData.setText(result.getOfflineTime());
            activity.tvCsaleDate.setText(result.getMbSalesDate());
            activity.tvModel.setText(result.getCarType());
            activity.tvCurrentMileage.setText(result.getMileage());
            activity.tvFaultPhenomenon.setText(result.getFaultContent());
            activity.tvDiagnosticAnalysis.setText(result.getDiagnosisContent());
            activity.tvNextNeed.setText(result.getStationResult());
            // Status 100 or 110 with operate authority and the acceptance flag set shows the
            // feedback plan button and the ll_buttom row and hides ll_out.
            if ((100 == result.getApplyStatus() || 110 == result.getApplyStatus()) && result.isOperateAuthority() && result.isAcceptanceApplyFlag()) {
                activity.tvFeedbackPlan.setVisibility(View.VISIBLE);
                activity.ll_buttom.setVisibility(View.VISIBLE);
                activity.ll_out.setVisibility(View.GONE);
            } else if ((100 == result.getApplyStatus() && !result.isAcceptanceApplyFlag()) && result.isOperateAuthority()) {
                activity.tvFeedbackPlan.setVisibility(View.GONE);
                activity.ll_buttom.setVisibility(View.GONE);
                activity.ll_out.setVisibility(View.VISIBLE);
            } else if ((100 == result.getApplyStatus() || 110 == result.getApplyStatus()) && !result.isAcceptanceApplyFlag() && result.isOperateAuthority()) {
                activity.tvFeedbackPlan.setVisibility(View.GONE);
                activity.ll_buttom.setVisibility(View.GONE);
                activity.ll_out.setVisibility(View.VISIBLE);
                activity.tv_return.setVisibility(View.GONE);
            } else {
                activity.tvFeedbackPlan.setVisibility(View.GONE);
                activity.ll_buttom.setVisibility(View.GONE);
                activity.ll_out.setVisibility(View.GONE);
            }

            List<FileBean> materialsList = result.getMaterialsList();
            // Cleared before refilling so a repeated query, such as the EventBus reload, replaces
            // the images instead of appending duplicates.
            activity.imageList.clear();
            if (materialsList != null && materialsList.size() > 0) {
                activity.tv_related_materials.setVisibility(View.VISIBLE);
                activity.imageList.addAll(materialsList);
                activity.imageAdapter.notifyDataSetChanged();
            } else {
                activity.tv_related_materials.setVisibility(View.GONE);
            }

            // A non-empty voice URL shows the voice section and hands the URL to initMediaPlayer,
            // which downloads the file before wiring the play controls.
            if ((voiceUrl != null) && !voiceUrl.equals("")) {
                activity.tv_basic_information_text.setVisibility(View.VISIBLE);
                activity.ll_mu.setVisibility(View.VISIBLE);
                activity.initMediaPlayer(voiceUrl);
            } else {
                activity.tv_basic_information_text.setVisibility(View.GONE);
                activity.ll_mu.setVisibility(View.GONE);
            }

            List<FileBean> attachmentList = result.getAttachmentList();
            activity.enclosureList.clear();
            if (attachmentList != null && attachmentList.size() > 0) {
                activity.tv_enclosure.setVisibility(View.VISIBLE);
                activity.enclosureList.addAll(attachmentList);
                activity.enclosureAdapter.notifyDataSetChanged();
            } else {
                activity.tv_enclosure.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onFailure(int errorCode, @Nullable Exception ex, @Nullable CommonMessage
            message, @Nullable String response) {

        // Hidden through runOnUiThread and guarded for null, so this path does not rely on the
        // calling thread or on initView having run.
        activity.runOnUiThread(() -> {
            if (activity.loading != null) {
                activity.loading.setVisibility(View.GONE);
            }
        });

        // The server message takes priority; otherwise the raw body is parsed as a ResponseBean
        // and its error text shown, and a body that is not JSON shows nothing.
        if (message != null) {
            ToastUtils.showToastSafe(message.message);
        } else if (!TextUtils.isEmpty(response)) {
            try {
                ResponseBean bean = new Gson().fromJson(response, ResponseBean.class);
                if (bean != null) {
                    ToastUtils.showToastSafe(bean.getError());
                }
            } catch (JsonParseException e) {
                // response body is not JSON; nothing to show
            }
        }
        // Returns false, unlike the inline callbacks in TechnicalInformationActivity, which return
        // true.
        return false;

    }

}
