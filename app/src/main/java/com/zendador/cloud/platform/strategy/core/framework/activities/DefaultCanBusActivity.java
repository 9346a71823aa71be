/*
 * Wires the monitor's buttons to two controllers fetched by name and to event posts. Each button's
 * controller operation goes through run, which subscribes on an io thread and handles the result
 * on the main thread, so the start label follows the model's opened flag. The filter and send
 * dialogs reload their rows from the DAOs each time they open. Filter edits reopen a running
 * monitor, and leaving the screen closes it unless the activity is only being recreated.
 */
package com.zendador.cloud.platform.strategy.core.framework.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bless.router.annotation.RouterName;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.dao.CanFilterTableDao;
import com.zendador.cloud.platform.strategy.core.dao.CanMessageTableDao;
import com.zendador.cloud.platform.strategy.core.domain.CanFilterSettingsInfoEntity;
import com.zendador.cloud.platform.strategy.core.domain.CanSendDataInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCanBusController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCanMessageController;
import com.zendador.cloud.platform.strategy.core.framework.event.CanBusEvent;
import com.zendador.cloud.platform.strategy.core.ui.fragments.detection.DefaultCanDataDbcFragment;
import com.zendador.cloud.platform.strategy.core.ui.fragments.detection.DefaultCanDataRawFragment;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The CAN bus monitor: the raw frames above, the DBC-decoded messages below, both fed by CanBusEvent. Start/stop
 * opens and closes the monitor (canBusController), clear and loop go to the lists, the filter list (CAN ids) is
 * kept by CanFilterTableDao, the send list by CanMessageTableDao, whose messages canMessageController sends.
 */
@RouterName("detection$diagnosis$can_bus")
public class DefaultCanBusActivity extends AppCompatActivity {

    /**
     * The opened flag of this controller's model decides the start button label and whether filter
     * edits reopen the monitor.
     */
    private RmiCanBusController canBusController;
    private RmiCanMessageController canMessageController;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_can_bus);
        // On recreation the fragment manager restores both fragments itself; replacing them again
        // would put fresh instances in place of the restored ones.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.can_bus_raw_container, new DefaultCanDataRawFragment())
                    .replace(R.id.can_bus_dbc_container, new DefaultCanDataDbcFragment())
                    .commit();
        }
        // Both controllers are fetched by name rather than created here, so the monitor state that
        // isOpened reads lives in the controller's model, not in the activity.
        canBusController = ControllerSupportWrapper.getController("canBusController");
        canMessageController = ControllerSupportWrapper.getController("canMessageController");
        startButton = findViewById(R.id.can_bus_start);
        // The label is set from the current state, because a recreated screen may find the monitor
        // already running.
        startButton.setText(isOpened() ? R.string.can_bus_stop : R.string.can_bus_start);
        // The choice between close and open is made at click time from the model, not from the
        // label.
        startButton.setOnClickListener(v -> run(isOpened() ? canBusController.close() : canBusController.open()));
        // Clear and loop only post events; nothing here touches the lists directly.
        findViewById(R.id.can_bus_clear).setOnClickListener(v -> CanBusEvent.dataClear().post(true));
        ((CheckBox) findViewById(R.id.can_bus_loop)).setOnCheckedChangeListener((button, checked) -> CanBusEvent.dataLooped().post(checked));
        findViewById(R.id.can_bus_filter).setOnClickListener(v -> showFilterList());
        findViewById(R.id.can_bus_send).setOnClickListener(v -> showSendList());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change (rotation) keeps the monitor running for the recreated screen.
        if (isOpened() && !isChangingConfigurations()) {
            // Closed on an io thread with an empty consumer, because the screen is going away and
            // there is no UI left to update.
            canBusController.close().subscribeOn(Schedulers.io()).subscribe(model -> { });
        }
    }

    private boolean isOpened() {
        // Boolean.TRUE.equals treats a null opened flag, for example before any open, as closed.
        return Boolean.TRUE.equals(canBusController.$model().getOpened());
    }

    private <M extends DataModel> void run(DataModelObservable<M> operation) {
        // The label is refreshed from the model after every result, success or not; a failure
        // without a message shows no toast.
        operation.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            startButton.setText(isOpened() ? R.string.can_bus_stop : R.string.can_bus_start);
            if (!model.isSuccessful() && model.getMessage() != null) {
                Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The filter list: a CAN id added or one tapped (removed) reopens a running monitor with the list. */
    private void showFilterList() {
        View view = getLayoutInflater().inflate(R.layout.dialog_can_message, null);
        // The shared layout is reused with only the id field, because a filter has no data.
        view.findViewById(R.id.can_input_data).setVisibility(View.GONE);
        // Read fresh each time the dialog opens; the array keeps the order of the DAO's result.
        List<CanFilterSettingsInfoEntity> filters = CanFilterTableDao.get().query();
        String[] canIds = new String[filters.size()];
        for (int i = 0; i < canIds.length; i++) {
            canIds[i] = filters.get(i).getCanId();
        }
        new AlertDialog.Builder(this).setTitle(R.string.can_bus_filter_title).setView(view)
                .setItems(canIds, (dialog, which) -> {
                    // Deletes every row with that CAN id, so duplicates added earlier are removed
                    // together.
                    CanFilterTableDao.get().delete(WhereBuilder.create(CanFilterSettingsInfoEntity.class).equals("can_id_", canIds[which]));
                    reopen();
                })
                .setPositiveButton(R.string.can_bus_add, (dialog, which) -> {
                    String canId = text(view, R.id.can_input_id);
                    // A blank id (after trimming) saves nothing and does not reopen the monitor.
                    if (!canId.isEmpty()) {
                        CanFilterSettingsInfoEntity filter = new CanFilterSettingsInfoEntity();
                        filter.setCanId(canId);
                        CanFilterTableDao.get().save(filter);
                        reopen();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private void reopen() {
        // Only a running monitor is reopened to apply the changed filter list; a stopped monitor
        // is left closed.
        if (isOpened()) {
            run(canBusController.open());
        }
    }

    /** The send list: a message added is kept; a tapped one is sent once, "循环发送" sends the list repeatedly. */
    private void showSendList() {
        View view = getLayoutInflater().inflate(R.layout.dialog_can_message, null);
        List<CanSendDataInfoEntity> messages = CanMessageTableDao.get().query();
        String[] rows = new String[messages.size()];
        for (int i = 0; i < rows.length; i++) {
            // Each row shows the id and data separated by two spaces; tapping a row sends that
            // single message once.
            rows[i] = messages.get(i).getCanId() + "  " + messages.get(i).getCanData();
        }
        new AlertDialog.Builder(this).setTitle(R.string.can_bus_send_title).setView(view)
                .setItems(rows, (dialog, which) -> send(Collections.singletonList(messages.get(which)), false))
                .setPositiveButton(R.string.can_bus_add, (dialog, which) -> {
                    String canId = text(view, R.id.can_input_id);
                    // The data field is not checked and may be empty; only a blank id is rejected.
                    if (!canId.isEmpty()) {
                        CanSendDataInfoEntity message = new CanSendDataInfoEntity();
                        message.setCanId(canId);
                        message.setCanData(text(view, R.id.can_input_data));
                        // a standard frame's id has 11 bits (3 hex digits), an extended one 29
                        message.setFrameFormat(canId.length() > 3 ? 1 : 0);
                        CanMessageTableDao.get().save(message);
                    }
                })
                .setNeutralButton(R.string.can_bus_send_repeat, (dialog, which) -> send(messages, true))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private void send(List<CanSendDataInfoEntity> messages, boolean repeat) {
        // The list goes into the controller's model before the send operation is started.
        canMessageController.$model().setMessages(messages);
        run(repeat ? canMessageController.startSending() : canMessageController.sendOnce());
    }

    private static String text(View view, int id) {
        // Trimmed and upper-cased with Locale.ROOT, so " 7df " becomes "7DF" whatever the device
        // locale, and filter deletes match the stored form.
        return ((EditText) view.findViewById(id)).getText().toString().trim().toUpperCase(Locale.ROOT);
    }
}
