/*
 * Registers activity routes (a route name mapped to an Activity class) with Router, and controller
 * loaders (a key mapped to a controller implementation) with ControllerSupportWrapper. The choice
 * depends on the configured client type and the box device type. changeRouter does the full setup
 * in a fixed order: the strategy core first, then either the technician set (plus the VHG set for
 * VHG boxes) or the expert set, and finally the Ids, Sdk and client-specific routes.
 * changeDtcRouter is separate: it keeps one RemoteDtcRouterInitializer in the shared singleton and
 * registers it again each time, so the "diagnosis$yq_dtc_item" route follows the latest remote
 * mode.
 */
package com.privobex.fawjf.sdk.helper;

import android.app.Activity;

import com.bless.router.Router;
import com.bless.router.RouterInitializer;
import com.bless.router.ids.IdsRouterInitializer;
import com.bless.router.sdk.SdkRouterInitializer;
import com.bless.router.strategyauxiliarydiagnosis.StrategyAuxiliaryDiagnosisRouterInitializer;
import com.bless.router.strategycore.StrategyCoreRouterInitializer;
import com.bless.router.strategytechnician.StrategyTechnicianRouterInitializer;
import com.bless.router.vhgtechnician.VHGTechnicianRouterInitializer;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteRelay;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis.DefaultDtcItemActivity;
import com.zendador.sdk.knife.loader.Knife$$Ids$$ControllerLoader;
import com.zendador.sdk.knife.loader.Knife$$Sdk$$ControllerLoader;
import com.zendador.sdk.knife.loader.Knife$$StrategyAuxiliaryDiagnosis$$ControllerLoader;
import com.zendador.sdk.knife.loader.Knife$$StrategyCore$$ControllerLoader;
import com.zendador.sdk.knife.loader.Knife$$StrategyExpert$$ControllerLoader;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.loader.Knife$$VHGTechnician$$ControllerLoader;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.sdk.framework.controller.impl.ExpertCarBoxControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.ExpertDetectionPageMenuControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.ExpertOneKeyDiagnoseControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianCarBoxControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianDetectionPageMenuControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianDpfControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianDtcInfoControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianObdInfoBaseControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianObdInfoDtcControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianOneKeyDiagnoseControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianRemoteControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.TechnicianUserInfoControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.VHGCarBoxControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.VHGOneKeyDiagnoseControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.impl.VHGParameterTestControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.ini.ExpertSpeedArgsControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.ini.TechnicianSpeedArgsControllerImpl;
import com.privobex.fawjf.sdk.framework.controller.ini.VHGSpeedArgsControllerImpl;
import com.privobex.fawjf.sdk.ui.activities.YQAuxDiagnosisActivity;
import com.privobex.fawjf.sdk.ui.activities.YqDtcItemActivity;
import com.privobex.fawjf.sdk.ui.activities.ini.SpeedArgsActivity;
import com.privobex.fawjf.sdk.ui.activities.ini.VhgSpeedArgsActivity;
import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.helper.RouterHelper;

import java.util.Map;

public final class FawjsRouterHelper implements RouterHelper {
    /**
     * Returns the instance held by Inner. The holder class is initialised on the first call, so
     * under the JVM's class initialisation rules the instance is built once and only when first
     * needed.
     */
    public static FawjsRouterHelper getInstance(){
        return Inner.INSTANCE;
    }

    @Override
    public void changeRouter(BoxDeviceType boxDeviceType) {
        // The strategy core routes and controllers are registered on every call, before any
        // client-specific set.
        Router.register(new StrategyCoreRouterInitializer());
        ControllerSupportWrapper.register(Knife$$StrategyCore$$ControllerLoader.class);

        // The client type comes from the global BoxClientConfig, while the device type comes from
        // the argument. A Technician client gets the technician and auxiliary diagnosis sets, and
        // any other client type takes the expert branch.
        if(BoxClientConfig.getInstance().getClientType() == ClientType.Technician){
            Router.register(new StrategyTechnicianRouterInitializer());
            ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);

            Router.register(new StrategyAuxiliaryDiagnosisRouterInitializer());
            ControllerSupportWrapper.register(Knife$$StrategyAuxiliaryDiagnosis$$ControllerLoader.class);
            ControllerSupportWrapper.register(TechnicianControllerLoader.class);

            // The VHG routes and VhgControllerLoader are added only when the client is a
            // Technician and the box is VHG. An expert client on a VHG box gets none of them.
            if (boxDeviceType == BoxDeviceType.VHG) {
                Router.register(new VHGTechnicianRouterInitializer());
                ControllerSupportWrapper.register(Knife$$VHGTechnician$$ControllerLoader.class);

                ControllerSupportWrapper.register(VhgControllerLoader.class);
            }
        }else{
            // Expert clients get no strategy expert route initializer here, only the generated
            // expert controller loader and ExpertControllerLoader.
            ControllerSupportWrapper.register(Knife$$StrategyExpert$$ControllerLoader.class);
            ControllerSupportWrapper.register(ExpertControllerLoader.class);
            // This method calls RemoteRelay.listen() only on the expert branch; technician clients
            // never reach it here.
            RemoteRelay.listen();
        }

        // These three route sets are registered for both client types, after the branch above.
        // ClientRouterInitializer captures the device type passed to this call.
        Router.register(new IdsRouterInitializer());
        Router.register(new SdkRouterInitializer());
        Router.register(new ClientRouterInitializer(boxDeviceType));

        ControllerSupportWrapper.register(Knife$$Ids$$ControllerLoader.class);
        ControllerSupportWrapper.register(Knife$$Sdk$$ControllerLoader.class);
    }

    /**
     * Null until the first changeDtcRouter call creates it, then reused afterwards. All callers
     * share it through the singleton.
     */
    protected RemoteDtcRouterInitializer dtcInitializer;

    /**
     * Called with the current remote mode; DtcInfoActivity passes its bridge's value in onCreate.
     * The first call builds a new initializer, and later calls only change its mode, so the same
     * object is registered each time.
     */
    public void changeDtcRouter(boolean isRemoteMode){
        if(dtcInitializer == null){
            dtcInitializer = new RemoteDtcRouterInitializer(isRemoteMode);
        }else{
            dtcInitializer.setRemoteMode(isRemoteMode);
        }
        // The initializer is registered on every call, including when only its mode changed. init
        // reads isRemoteMode at the time it runs, not when the mode was set.
        Router.register(dtcInitializer);
    }

    /**
     * Maps the single route "diagnosis$yq_dtc_item" to one of two activities, depending on a
     * mutable remote-mode flag.
     */
    public static final class RemoteDtcRouterInitializer implements RouterInitializer {
        private boolean isRemoteMode;

        public RemoteDtcRouterInitializer(boolean isRemoteMode){
            this.isRemoteMode = isRemoteMode;
        }

        public void setRemoteMode(boolean isRemoteMode) {
            this.isRemoteMode = isRemoteMode;
        }

        @Override
        public void init(Map<String, Class<? extends Activity>> map) {
            // A null map is ignored and nothing is registered.
            if(map == null){
                return;
            }
            // Example: changeDtcRouter(true) makes the route open YqDtcItemActivity. A later
            // changeDtcRouter(false) flips the same instance, so init then puts
            // YQAuxDiagnosisActivity under that key.
            if(isRemoteMode){
                map.put("diagnosis$yq_dtc_item", YqDtcItemActivity.class);
            }else{
                map.put("diagnosis$yq_dtc_item", YQAuxDiagnosisActivity.class);
            }
        }
    }

    /**
     * Holds client-level routes built from the device type captured when changeRouter runs; that
     * type is fixed for the life of this object.
     */
    private static final class ClientRouterInitializer implements RouterInitializer {
        BoxDeviceType boxDeviceType;

        public ClientRouterInitializer(BoxDeviceType boxDeviceType){
            this.boxDeviceType = boxDeviceType;
        }

        @Override
        public void init(Map<String, Class<? extends Activity>> map) {
            if(map == null){
                return;
            }
            // Only a VHG box gets VhgSpeedArgsActivity for "diagnosis$speed_args". Any other
            // device type, including null, gets SpeedArgsActivity.
            if(boxDeviceType == BoxDeviceType.VHG){
                map.put("diagnosis$speed_args", VhgSpeedArgsActivity.class);
            }else{
                map.put("diagnosis$speed_args", SpeedArgsActivity.class);
            }
            // This key is set regardless of device type, and it is distinct from the
            // "diagnosis$yq_dtc_item" key set by RemoteDtcRouterInitializer.
            map.put("detection$diagnosis$dtc_item", DefaultDtcItemActivity.class);
        }
    }

    /**
     * Holds the lazily created singleton; see getInstance.
     */
    protected static class Inner{
        protected static final FawjsRouterHelper INSTANCE = new FawjsRouterHelper();
    }

    /**
     * The constructor is not public, so code outside the package can reach the instance only
     * through getInstance. Because the class is final, it cannot be subclassed.
     */
    protected FawjsRouterHelper() { }

    /**
     * Uses the same keys as TechnicianControllerLoader for one-key diagnosis, speed args and car
     * box, and the strategy technician's key for the parameter test. changeRouter registers it after
     * those loaders, and only for VHG boxes.
     */
    public static final class VhgControllerLoader implements ControllerLoader{
        @Override
        public void loadInto(ControllerOptions options) {
            // A null options object is ignored. Otherwise each call adds fresh VHG implementations
            // under their keys.
            if(options == null){
                return;
            }
            options.addSupport("oneKeyDiagnoseController", new VHGOneKeyDiagnoseControllerImpl());
            options.addSupport("speedArgsController", new VHGSpeedArgsControllerImpl());
            options.addSupport("carBoxController", new VHGCarBoxControllerImpl());
            options.addSupport("parameterTestController", new VHGParameterTestControllerImpl());
        }
    }

    /**
     * Adds the expert implementations for the menu, one-key diagnosis, speed args and car box
     * keys. changeRouter registers it only for non-Technician clients.
     */
    public static final class ExpertControllerLoader implements ControllerLoader{
        @Override
        public void loadInto(ControllerOptions options) {
            if(options == null){
                return;
            }
            options.addSupport("menuController", new ExpertDetectionPageMenuControllerImpl());
            options.addSupport("oneKeyDiagnoseController", new ExpertOneKeyDiagnoseControllerImpl());
            options.addSupport("speedArgsController", new ExpertSpeedArgsControllerImpl());
            options.addSupport("carBoxController", new ExpertCarBoxControllerImpl());
        }
    }

    /**
     * Adds the technician implementations, creating a new instance per key on each loadInto call.
     * It is registered for every Technician client, before the VHG loaders where those apply.
     */
    public static final class TechnicianControllerLoader implements ControllerLoader{
        @Override
        public void loadInto(ControllerOptions options) {
            if(options == null){
                return;
            }
            options.addSupport("menuController", new TechnicianDetectionPageMenuControllerImpl());
            options.addSupport("obdInfoBaseController", new TechnicianObdInfoBaseControllerImpl());
            options.addSupport("obdInfoDtcController", new TechnicianObdInfoDtcControllerImpl());
            options.addSupport("oneKeyDiagnoseController", new TechnicianOneKeyDiagnoseControllerImpl());
            options.addSupport("speedArgsController", new TechnicianSpeedArgsControllerImpl());
            options.addSupport("loginController", new TechnicianUserInfoControllerImpl());
            options.addSupport("carBoxController", new TechnicianCarBoxControllerImpl());
            options.addSupport("remoteController", new TechnicianRemoteControllerImpl());
            options.addSupport("dtcController", new TechnicianDtcInfoControllerImpl());
            options.addSupport("dpfController", new TechnicianDpfControllerImpl());
        }
    }
}
