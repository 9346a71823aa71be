/*
 * Runs SDK start-up. autoInit wraps a new RXDInitializeAction in this executor. doInBackground
 * builds the full RXDClientConfig and sets up the video meeting helper and router. It then calls
 * RXDClient.init and blocks the calling thread on a latch until init's callback fires. That
 * callback stores the client's result and, only on "true", starts the update, statistics, file and
 * knowledge-base entry points before releasing the latch. The stored result becomes the return
 * value of doInBackground.
 */
package com.privobex.fawjf.sdk.action;

import android.app.Application;
import android.content.Context;

import com.zendador.cloud.platform.strategy.core.business.config.rules.ICarBoxPairingRule;
import com.zendador.cloud.platform.strategy.core.config.ProjectExtensionConfig;
import com.zendador.cloud.platform.strategy.core.config.VehicleAssemblyMatch;
import com.privobex.baidu.baidumobstat.BaiduStatis;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.ids.helper.VideoMeetingHelper;
import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.config.ClientFullWifiPairingRuleImpl;
import com.privobex.fawjf.sdk.config.ClientWifiPairingRuleImpl;
import com.privobex.fawjf.sdk.config.HFHWifiPairingRuleImpl;
import com.privobex.fawjf.sdk.config.ZHTBoxPairingRule;
import com.privobex.fawjf.sdk.helper.CsvFileButton;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.privobex.fawjf.sdk.helper.KnowledgeRepositoryButton;
import com.privobex.ids.RXDClient;
import com.privobex.ids.RXDClientConfig;
import com.privobex.ids.action.RXDActionExecutor;
import com.privobex.ids.assembly.RXDVehicleAssemblyMatch;
import com.privobex.ids.configuration.AppCrashConfig;
import com.privobex.ids.configuration.BoxConnectType;
import com.privobex.ids.configuration.EnvConfig;
import com.privobex.ids.configuration.ModuleConfig;
import com.privobex.ids.configuration.SupplierType;
import com.privobex.ids.service.UpdateAppLifeCycle;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class RXDInitializeExecutor extends RXDActionExecutor<RXDInitializeAction> {


    /**
     * An exception from execute goes to the same callback, so callers see failures through onCall;
     * on that path callback must not be null.
     */
    public static void autoInit(Context context, Callback<Object> callback) {
        RXDInitializeAction action = new RXDInitializeAction(context,callback);
        try {
            new RXDInitializeExecutor().execute(action);
        } catch (Exception e) {
            callback.onCall(e);
        }
    }

    @Override
    protected String obtainActionName(RXDInitializeAction action) {
        return "rxd/app/init";
    }

    @Override
    protected Object doInBackground(RXDInitializeAction action) {
        // Count of one: the init callback releases it once, and the thread below waits for that
        // single answer.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Application application = (Application)action.getContext().getApplicationContext();
        // getExternalFilesDir returns null when external storage is unavailable, so internal files
        // storage is the fallback.
        File dataDirectory = application.getExternalFilesDir("rxdData");
        if (dataDirectory == null) {
            dataDirectory = new File(application.getFilesDir(), "rxdData"); //创建失败时再尝试一次
            // mkdir also returns false when the folder already exists, which then leads to the
            // second call too.
            if (!dataDirectory.mkdir()){
                dataDirectory.mkdir();
            }
        }
        // LinkedHashSet keeps insertion order, so Bluetooth is listed before Wi-Fi.
        Set<BoxConnectType> connectTypes = new LinkedHashSet<>();
        connectTypes.add(BoxConnectType.BLUETOOTH);
        connectTypes.add(BoxConnectType.WIFI);
        // Vehicle-supplier config for the qdfaw customer: debug on, data and crash folders under
        // dataDirectory, four Wi-Fi pairing rules, at most 10 parameter curves, crash capture
        // without restarting the app, and a table mapping numeric assembly IDs to labels and
        // string resources.
        RXDClientConfig rxdClientConfig = new RXDClientConfig.Builder()
                .setEnvConfig(new EnvConfig.Builder(EnvConfig.DEFAULT)
                        .setSecurityRole(false)
                        .setDebug(true)
                        .setDataDir(dataDirectory.getPath())
                        .setCarBoxTypes(connectTypes)
                        .setWifiNameRules(new ICarBoxPairingRule[]{
                                new ClientWifiPairingRuleImpl(),
                                new ZHTBoxPairingRule(),
                                new HFHWifiPairingRuleImpl(),
                                new ClientFullWifiPairingRuleImpl(),
                        })
                        .setCustomerName("qdfaw")
                        .setHasArbitrationOperation(true)
                        .setAutoReloadCarBox(true)
                        .setParameterTestCanCancelAll(true)
                        .setParameterTestCurveMaxNum(10)
                        .setVehicleAssemblyMatchList(Arrays.asList(new VehicleAssemblyMatch[]{
                                new RXDVehicleAssemblyMatch(1, "发动机管理（EMS）", R.string.strategy_config_vehicle_assembly_ems, true),
                                new RXDVehicleAssemblyMatch(2, "后处理（SCR）", R.string.strategy_config_vehicle_assembly_scr, true),
                                new RXDVehicleAssemblyMatch(3, "防抱死刹车（ABS）", R.string.strategy_config_vehicle_assembly_abs, true),
                                new RXDVehicleAssemblyMatch(5, "胎压监测（TPMS）", R.string.strategy_config_vehicle_assembly_tpms, true),
                                new RXDVehicleAssemblyMatch(6, "车身控制（BCM）", R.string.strategy_config_vehicle_assembly_bcm, true),
                                new RXDVehicleAssemblyMatch(8, "网关（GW）", R.string.strategy_config_vehicle_assembly_gw, true),
                                new RXDVehicleAssemblyMatch(9, "仪表系统（IC）", R.string.strategy_config_vehicle_assembly_ic, true),
                                new RXDVehicleAssemblyMatch(14, "变速箱控制（TCU）", R.string.strategy_config_vehicle_assembly_tcu, true),
                                new RXDVehicleAssemblyMatch(15, "整车控制（VCU）", R.string.strategy_config_vehicle_assembly_vcu, true),
                                new RXDVehicleAssemblyMatch(19, "电子驻车制动（EPD）", R.string.strategy_config_vehicle_assembly_epb, true),
                                new RXDVehicleAssemblyMatch(21, "电子控制空气悬架（ECAS）", R.string.strategy_config_vehicle_assembly_ecas, true),
                                new RXDVehicleAssemblyMatch(22, "车门控制器（DCM）", R.string.strategy_config_vehicle_assembly_dcm, true),
                                new RXDVehicleAssemblyMatch(23, "智能启动控制（PS）", R.string.strategy_config_vehicle_assembly_ps, true),
                                new RXDVehicleAssemblyMatch(24, "缓速器控制（RCU）", R.string.strategy_config_vehicle_assembly_rcu, true),
                                new RXDVehicleAssemblyMatch(25, "自适应巡航控制（ACC）", R.string.strategy_config_vehicle_assembly_acc, true),
                                new RXDVehicleAssemblyMatch(28, "车道偏离预警（LDW）", R.string.strategy_config_vehicle_assembly_ldw, true),
                                new RXDVehicleAssemblyMatch(34, "多功能方向盘（MSW）", R.string.strategy_config_vehicle_assembly_msw, true),
                                new RXDVehicleAssemblyMatch(35, "车队管理（FM）", R.string.strategy_config_vehicle_assembly_fm, true)
                        }))
                        .create())
                .setProjectExtensionConfig(new ProjectExtensionConfig.Builder()
                        .setWebViewProgressBar(true)
                        .create())
                .setCrashConfig(new AppCrashConfig.Builder()
                        .setContext(application)
                        .setCrashDir(new File(dataDirectory+"/crash"))
                        .setEnable(true)
                        .setRestartApp(false)
                        .create()
                )
                .setModuleConfig(new ModuleConfig.Builder()
                        .create()
                )
                .setSupplierType(SupplierType.VEHICLE)
                .create();

        // Set up before RXDClient.init; the same router instance goes to BoxConnectHelper and to
        // init.
        VideoMeetingHelper videoMeetingHelper = VideoMeetingHelper.get();
        videoMeetingHelper.initRongCloud(application);

        FawjsRouterHelper fawjsRouterHelper = FawjsRouterHelper.getInstance();
        BoxConnectHelper.getInstance().setRouterHelper(fawjsRouterHelper);
        // One-slot array because a lambda can only capture effectively final locals; countDown and
        // await make the write visible to this thread.
        final Object[] initResult = new Object[1];
        RXDClient.getInstance().init(
                application,
                action.getAppId(),
                (result) -> {
                    initResult[0] = result;
                    // Only the text true, in any case, counts as success. Any other value is still
                    // stored and returned but does not start the extra services.
                    if (result != null && "true".equalsIgnoreCase(result)) {
                        //APP后台下载升级包
                        UpdateAppLifeCycle.get().regist(application);

                        //百度统计
                        BaiduStatis.get().init(application);

                        //本地文件服务入口
                        CsvFileButton.get().init(application);

                        //知识库
                        KnowledgeRepositoryButton.get().init(application);
                    }
                    // Released for every result, success or not, so the wait below always ends
                    // once init answers.
                    countDownLatch.countDown();
                },
                rxdClientConfig,
                fawjsRouterHelper
        );
        // An interrupt ends the wait early. The client's answer is returned: "true", or the
        // refusal with its message.
        try {
            // No timeout: the thread stays blocked until the callback fires or an interrupt
            // arrives.
            countDownLatch.await();
        } catch (InterruptedException e) {
        }
        // After an interrupt that came before the callback, the slot is still null.
        return initResult[0];
    }
}
