/*
 * Adds behaviour after two parameter-monitor fragment methods have run. After the chart fragment's
 * onDisplay it installs the chart tips click listener. After the setting fragment's setupData it
 * hides the dynamic test panel's setting button when SdkDataHelper reports isVhg. Both are after
 * advice, so the original method body always runs first.
 */
package com.privobex.fawjf.sdk.aop;

import android.view.View;

import com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis.DefaultParameterMonitorChartFragment;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis.DefaultParameterMonitorSettingFragment;
import com.zendador.cloud.platform.strategy.core.widget.test.DynamicTestPanel;
import com.privobex.fawjf.ids.helper.SdkDataHelper;

import java.lang.reflect.Field;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ParameterMonitirAspect extends BaseAspect {
    protected static final String MONITOR_CHART = "execution( * com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis.DefaultParameterMonitorChartFragment";

    protected static final String MONITOR_SETTING = "execution( * com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis.DefaultParameterMonitorSettingFragment";

    //==========================Monitoring interface===============================

    /**
     * The monitoring interface shows!
     *
     */
    @Pointcut(MONITOR_CHART + ".onDisplay())")
    public void onChartDisplay() {
    }

    @After("onChartDisplay()")
    public void onChartDisplay(JoinPoint joinPoint) throws Throwable {
        // The cast relies on obtainTarget yielding the chart fragment whose onDisplay matched the
        // pointcut.
        DefaultParameterMonitorChartFragment fragment = (DefaultParameterMonitorChartFragment) this.obtainTarget(joinPoint);
        fragment.setChartTipsClickListener();
    }

    @Pointcut(MONITOR_SETTING + ".setupData())")
    public void onSettingDisplay() {
    }

    @After("onSettingDisplay()")
    public void onSettingDisplay(JoinPoint joinPoint) throws Throwable {
        SdkDataHelper helper = SdkDataHelper.get();
        if(helper.isVhg()){
            // The private dynamicTestPanel field is read by reflection; any failure here (renamed
            // field, null panel or view holder) is caught and printed, and the setting button
            // simply stays visible.
            try {
                Field field = DefaultParameterMonitorSettingFragment.class.getDeclaredField("dynamicTestPanel");
                field.setAccessible(true);
                DynamicTestPanel panel = (DynamicTestPanel) field.get(joinPoint.getThis());
                panel.mViewHolder.settingButton.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
