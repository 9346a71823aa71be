/*
 * Collects a stream of per-ECU annual survey check results, one at a time, into the controller's
 * shared report data model. From each result it adds flattened DTC summaries, a list of readiness
 * items that are supported but not ready, the raw result itself, and the first non-empty VIN it
 * finds. Flow control is manual: onSubscribe stores the subscription on the controller and
 * requests one item, and each onNext requests one more. When the stream completes or fails, the
 * model is marked successful or failed and is pushed once to the emitter for the UI.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ContentEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.bean.AnnualSurveyEcuItemCheckResult;
import com.zendador.cloud.platform.strategy.core.bean.DtcSummary;
import com.zendador.cloud.platform.strategy.core.bean.ReadyStateItem;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyReportDataModel;
import com.zendador.cloud.platform.strategy.core.tools.OBDUntil;
import com.zendador.cloud.platform.strategy.technician.R;

import io.reactivex.FlowableSubscriber;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Subscription;

class AnnualSurveyCheckSubscriber implements FlowableSubscriber<AnnualSurveyEcuItemCheckResult> {

    /**
     * Holds the shared report model and the subscription field that this subscriber uses to
     * request and cancel.
     */
    final DefaultAnnualSurveyCheckControllerImpl controller;
    /**
     * Receives the finished model once, on completion or on error, and never per item.
     */
    final ObservableEmitter emitter;

    AnnualSurveyCheckSubscriber(DefaultAnnualSurveyCheckControllerImpl controller, ObservableEmitter emitter) {
        this.controller = controller;
        this.emitter = emitter;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        // Stored on the controller before the first request, because onNext and onError request
        // and cancel through controller.subscription (a synchronous source calls onNext at once).
        controller.subscription = subscription;
        //request the first,Starting the observable
        subscription.request(1);
    }

    /**
     * The next item is requested before this one is processed, so a synchronous source may deliver
     * the next result before this call returns.
     */
    @Override
    public void onNext(AnnualSurveyEcuItemCheckResult checkResult) {
        //request the next
        controller.subscription.request(1);
        //dtc
        List<DtcInfoEntity> dtcInfoEntities = new ArrayList<>();
        List<DtcSummary> dtcSummaries = new ArrayList<>();
        // DTCs from every type bucket go into one flat list, so the report loses the grouping by
        // type. Each DTC becomes a summary that keeps only its code and content.
        Map<DtcType, List<DtcInfoEntity>> dtcInfoMap = checkResult.getDtcInfoMap();
        for (Map.Entry<DtcType, List<DtcInfoEntity>> entry : dtcInfoMap.entrySet()) {
            dtcInfoEntities.addAll(entry.getValue());
        }
        for (DtcInfoEntity entity : dtcInfoEntities) {
            DtcSummary summary = new DtcSummary();
            summary.setCode(entity.code);
            summary.setContent(entity.content);
            dtcSummaries.add(summary);
        }
        ((AnnualSurveyReportDataModel) controller.$model()).getDtcList().addAll(dtcSummaries);
        //ready
        List<IniInfoEntity> readyStateList = checkResult.getReadyStateList();
        List<ReadyStateItem> totalReadyList = new ArrayList<>();
        List<ReadyStateItem> inspectedItemList = new ArrayList<>();
        // A readiness entry counts only when its did is f401 or f01 (in any case) and it has a
        // non-empty content table. Every other entry is skipped.
        for (IniInfoEntity entity : readyStateList) {
            boolean isAdd = false;
            String code = entity.code;
            String name = entity.name;
            String did = entity.did;
            String did_content = null;
            if (entity.content != null && entity.content.size() > 0) {
                if ("f401".equalsIgnoreCase(did) || "f01".equalsIgnoreCase(did)) {
                    // The display text is taken from the option whose value equals the entity's
                    // value. If several options match, the last one wins. If none match,
                    // did_content stays null and the check below drops the entry.
                    for (ContentEntity item : entity.content) {
                        if (item.value.equals(entity.value)) {
                            did_content = item.content.trim();
                        }
                    }
                    if (!TextUtils.isEmpty(did_content) && OBDUntil.isContentExist(did_content)) {
                        if (totalReadyList.size() == 0) {
                            isAdd = true;
                        } else {
                            // add only when no existing item has the same code
                            isAdd = true;
                            // An entry whose code matches an item already in the list is merged
                            // into that item through OBDUntil.setData and is not added again. A
                            // null or empty code never matches, so such an entry always becomes a
                            // new item.
                            for (int i = 0; i < totalReadyList.size(); i++) {
                                ReadyStateItem item = totalReadyList.get(i);
                                if (!TextUtils.isEmpty(item.getCode())
                                        && !TextUtils.isEmpty(code)
                                        && item.getCode().equals(code)) {
                                    OBDUntil.setData(item, did_content);
                                    isAdd = false;
                                }
                            }
                        }
                        if (isAdd) {
                            ReadyStateItem item = new ReadyStateItem();
                            item.setCode(code);
                            item.setName(name);
                            item.setDefEntity(true);
                            totalReadyList.add(OBDUntil.setData(item, did_content));
                        }
                    }
                }
            }
        }
        for (ReadyStateItem item : totalReadyList) {
            // Finished is false only for an item that is supported and not ready. For example,
            // supported=true with ready=false gives finished=false, and every other combination
            // gives true.
            item.setFinished(!(item.isSupported() && !item.isReady()));
            // 有的未完成项目
            if (item.isSupported() && !item.isFinished()) {
                inspectedItemList.add(item);
            }
        }
        ((AnnualSurveyReportDataModel) controller.$model()).getReadyStateItemList().add(inspectedItemList);

        //summary
        ((AnnualSurveyReportDataModel) controller.$model()).getItemCheckResultList().add(checkResult);

        //Get VIN
        List<BasicInfoEntity> basicInfo = checkResult.getBasicInfo();
        String vin;
        // The model keeps the first non-empty VIN it receives, and a later result never overwrites
        // it. entity.code must not be null for the comparison below.
        for (BasicInfoEntity entity : basicInfo) {
            if (entity.code.equalsIgnoreCase("VIN")) {
                vin = entity.value;
                if (vin != null && !vin.isEmpty()) {
                    if (controller.$model().getVin() == null || controller.$model().getVin().isEmpty()) {
                        controller.$model().setVin(vin);
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        //cancel
        controller.subscription.cancel();
        t.printStackTrace();
        //error
        String errorMsg = t.getMessage();
        // With a message such as "timeout", the text becomes the localized crash string, a
        // newline, then "(timeout)". A null or empty message gives the crash string alone.
        if (errorMsg != null && !errorMsg.isEmpty()) {
            errorMsg = controller.getContext().getString(R.string.text_annual_survey_ecu_check_crash)
                    + "\n(" + errorMsg + ")";
        } else {
            errorMsg = controller.getContext().getString(R.string.text_annual_survey_ecu_check_crash);
        }
        controller.$model().setSuccessful(false);
        controller.$model().setMessage(errorMsg);
        controller.$model().setMessageAlert(true);
        //update ui
        emitter.onNext(controller.$model());
    }

    @Override
    public void onComplete() {
        // Only the success flag is set here, because onNext has already filled in all the report
        // data.
        controller.$model().setSuccessful(true);
        //update ui
        emitter.onNext(controller.$model());
    }
}
