/*
 * Builds per-ECU annual-survey check results by hand and passes them as a Flowable through the
 * registered "annualSurveyCheckController", then captures the merged report through the execute
 * callback. ecu() gives each result one StatusRead DTC, one readiness entry carrying a given text,
 * and one VIN basic info. check() sets up the SDK and the registry on every call. The two tests
 * then assert how three results merge into one report and how an error signal becomes an alert
 * message.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ContentEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.bean.AnnualSurveyEcuItemCheckResult;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyReportDataModel;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultAnnualSurveyCheckControllerImpl;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Flowable;

/** ST9: the ECU check results merge into one report (DTCs, unfinished readiness per ECU, first VIN); a failed check alerts. */
@RunWith(RobolectricTestRunner.class)
public class AnnualSurveyCheckTest {

    /**
     * Each result holds exactly one DTC, one readiness entry whose single content has value "1"
     * and the given text, and one VIN entry, so the counts asserted below follow from the number
     * of results.
     */
    private static AnnualSurveyEcuItemCheckResult ecu(String dtc, String readiness, String vin) {
        AnnualSurveyEcuItemCheckResult result = new AnnualSurveyEcuItemCheckResult();
        DtcInfoEntity entity = new DtcInfoEntity();
        entity.code = dtc;
        entity.content = dtc + " fault";
        result.getDtcInfoMap().put(DtcType.StatusRead, Collections.singletonList(entity));
        IniInfoEntity ready = new IniInfoEntity();
        ready.code = "CAT";
        ready.did = "f401";
        ready.value = "1";
        ContentEntity content = new ContentEntity();
        content.value = "1";
        content.content = readiness;
        ready.content = Collections.singletonList(content);
        result.getReadyStateList().add(ready);
        BasicInfoEntity basic = new BasicInfoEntity();
        basic.code = "VIN";
        basic.value = vin;
        result.getBasicInfo().add(basic);
        return result;
    }

    private static AnnualSurveyReportDataModel check(Flowable<AnnualSurveyEcuItemCheckResult> results) {
        ZendaDorSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
        DefaultAnnualSurveyCheckControllerImpl controller = ControllerSupportWrapper.getController("annualSurveyCheckController");
        AtomicReference<AnnualSurveyReportDataModel> report = new AtomicReference<>();
        // report.get() is read right after execute, so the callback must run before execute
        // returns.
        controller.check(results).execute((ExecuteConsumer<AnnualSurveyReportDataModel>) report::set);
        return report.get();
    }

    @Test
    public void mergesEveryEcuIntoOneReport() {
        // Three ECUs whose VINs are empty, "LFW0001" and "LFW0002", each with a distinct DTC and a
        // readiness text.
        AnnualSurveyReportDataModel report = check(Flowable.just(ecu("P0100", "未完成", ""), ecu("P0200", "已完成", "LFW0001"),
                ecu("P0300", "未完成", "LFW0002")));

        assertTrue(report.isSuccessful());
        // One DTC from each of the three results gives 3.
        assertEquals(3, report.getDtcList().size());
        // Readiness is listed per ECU: the first ECU's text counts its entry as unfinished, while
        // the second ECU's text leaves its list empty.
        assertEquals(1, report.getReadyStateItemList().get(0).size());
        assertEquals(0, report.getReadyStateItemList().get(1).size());
        assertEquals(3, report.getItemCheckResultList().size());
        // The empty first VIN is skipped, so the first non-empty one, "LFW0001", becomes the
        // report's VIN.
        assertEquals("LFW0001", report.getVin());
    }

    @Test
    public void aFailedCheckAlertsWithTheCause() {
        // An error signal stands for a failed check; the report comes back as an alert rather than
        // a thrown exception.
        AnnualSurveyReportDataModel report = check(Flowable.error(new IOException("box lost")));

        assertTrue(report.isMessageAlert());
        // The message is the crash text, then a newline, then the cause's message in parentheses:
        // "...\n(box lost)".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_annual_survey_ecu_check_crash) + "\n(box lost)",
                report.getMessage());
    }
}
