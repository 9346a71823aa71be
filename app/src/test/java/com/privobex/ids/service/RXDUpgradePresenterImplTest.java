/*
 * Runs a technician's protocol database update through RXDUpgradePresenterImpl against a stub
 * backend. The setup prepares the database, preferences, client type, router and the update
 * lifecycle and notification helpers. A presenter delegate then attaches a minimal view whose only
 * effect is to record every enableAction call in a shared list. After checkUpdate starts, the test
 * polls for the dialog and confirms it. It then checks that the follow-up ran once, that the
 * downloaded content landed in carbox.db under the files directory, and that the last enable call
 * was true.
 */
package com.privobex.ids.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Pair;

import com.privobex.ids.configuration.BoxDeviceType;
import com.privobex.ids.helper.RouterHelperImpl;
import com.welvivik.stubs.backend.BackendRoute;
import com.welvivik.stubs.backend.BackendServer;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.dao.UpgradeInfoTableDao;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UpgradeDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultUpgradeFunction;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.ContextPresenterFactoryImpl;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.ProtocolConfigDataBaseUpdateInfo;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.ProtocolConfigDataBaseUpdateOptions;
import com.zendador.nucleus.factory.ReflectionPresenterFactory;
import com.zendador.nucleus.view.PresenterLifecycleDelegate;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.sdk.update.UpdateInfoEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** SH19: a technician's database check downloads (actions enabled again at the end), installs the database, and after the restart notice runs the follow-up. */
@RunWith(RobolectricTestRunner.class)
public class RXDUpgradePresenterImplTest {

    private BackendServer server;
    /**
     * Filled by the inner view's enableAction; only the last value is asserted.
     */
    private final List<Boolean> enabled = new ArrayList<>();

    @After
    public void stop() {
        server.stop();
        System.clearProperty(BackendRoute.PROPERTY);
    }

    @Test
    public void technicianDatabaseUpdateRunsTheFollowUp() throws Exception {
        server = new BackendServer(Paths.get("../stubs/data/backend.json")).start(0);
        System.setProperty(BackendRoute.PROPERTY, server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BusinessTableDao.init(activity.getApplication());
        // Existing upgrade rows are deleted so the check starts from an empty upgrade table.
        UpgradeInfoTableDao.getInstance().delete(WhereBuilder.create(UpgradeInfoEntity.class));
        PreferenceSettingsManager.init(activity.getApplication(), new PreferenceParserImpl());
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Technician);
        new RouterHelperImpl().changeRouter(BoxDeviceType.VCI);
        // The update lifecycle helper is registered on the application before a second activity is
        // set up, and the notification helper is then initialised with the first activity.
        UpdateAppLifeCycle.get().regist(activity.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        UpgradeNotificationHelp.get().init(activity);

        // The reflection factory builds the presenter class and the context factory hands it the
        // activity. onResume attaches the test view before checkUpdate is called.
        PresenterLifecycleDelegate<RXDUpgradePresenterImpl> delegate = new PresenterLifecycleDelegate<>(
                ContextPresenterFactoryImpl.create(activity, new ReflectionPresenterFactory<>(RXDUpgradePresenterImpl.class)));
        delegate.onResume(new View(activity));
        List<UpgradeDataModel> followUps = new ArrayList<>();
        // followUps::add collects each follow-up data model so the test can count how many
        // arrived.
        delegate.getPresenter().checkUpdate(new ProtocolConfigDataBaseUpdateOptions(activity, false),
                ProtocolConfigDataBaseUpdateInfo.class, false, followUps::add);

        // Polls for up to 400 rounds of 25 ms, about ten seconds, idling the main looper each
        // round so posted work and the dialog can appear.
        for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog and idling again lets posted follow-up work run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, followUps.size());
        // The installed file must hold exactly the content the stub backend serves for the
        // database.
        assertEquals("vehicle models 20261215", new String(Files.readAllBytes(new File(activity.getFilesDir(), "carbox.db").toPath()), StandardCharsets.UTF_8));
        assertEquals(true, enabled.get(enabled.size() - 1));
    }

    /**
     * Ignores the options list, the enable consumer and model changes; only enableAction records
     * anything.
     */
    private class View implements IDefaultUpgradeFunction.View {
        private final UiHelper uiHelper;

        View(Activity activity) {
            // getUiHelper hands out this single helper built on the activity.
            uiHelper = new UiHelper(activity);
        }

        @Override
        public void showUpdateOptionsList(List<Pair<DefaultUpdateOptions, Class<? extends UpdateInfoEntity>>> items) {
        }

        @Override
        public void setEnableAction(ExecuteConsumer<Boolean> setEnableActionConsumer) {
        }

        @Override
        public void enableAction(boolean enable) {
            enabled.add(enable);
        }

        @Override
        public void onChangedDataModel(UpgradeDataModel upgradeDataModel) {
        }

        @Override
        public UiHelper getUiHelper() {
            return uiHelper;
        }
    }
}
