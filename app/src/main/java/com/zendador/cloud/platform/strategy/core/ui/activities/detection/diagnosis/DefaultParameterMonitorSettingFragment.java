/*
 * onViewCreated wires the settings button and builds the notification dialog, then setupData loads
 * the box's current dynamic test info into the panel. A tap checks the panel's entries and sends
 * them on an io thread. On the first successful send it starts polling the box's notifications on
 * a 500 ms interval and handles them on the main thread. onNotification shows, replaces or
 * dismisses the dialog from each result. The polling subscription is the shared state: it starts
 * at most once per view and is disposed in onDestroyView.
 */
package com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.result.NotificationInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.ObservableHelper;
import com.zendador.cloud.platform.strategy.core.tools.ItemStyleVerifyTools;
import com.zendador.cloud.platform.strategy.core.widget.dialog.notification.NotificationDialog;
import com.zendador.cloud.platform.strategy.core.widget.test.DynamicTestPanel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The dynamic test monitor's settings: the box's test inputs, sent to the box by the settings button. Once sent,
 * the box's notifications are followed: a dialog it asks for is shown (NotificationDialog) and a tapped button
 * answers it with the dialog's form.
 */
public class DefaultParameterMonitorSettingFragment extends Fragment {

    private DynamicTestPanel dynamicTestPanel;
    private NotificationDialog notificationDialog;
    private Disposable notifications;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parameter_monitor_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        dynamicTestPanel = view.findViewById(R.id.parameter_monitor_dynamic_test_panel);
        dynamicTestPanel.mViewHolder.settingButton.setOnClickListener(v -> {
            DynamicInfoEntity dynamicInfo;
            try {
                // getDynamicInfo throws VerifyException when an entry fails its check; returning
                // then means nothing is sent.
                dynamicInfo = dynamicTestPanel.getDynamicInfo();
            } catch (ItemStyleVerifyTools.VerifyException e) {
                // the entry has shown its error
                return;
            }
            CarBoxManager.getInstance().getDynamicTestAction()
                    .setTest(dynamicInfo).get().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // The reply can arrive after the view is gone; stopping here avoids a
                        // toast and avoids starting the poll for a view that no longer exists.
                        if (getView() == null) {
                            return;
                        }
                        Toast.makeText(getContext(), result.enOK ? getString(R.string.parameter_monitor_setting_sent)
                                : result.message, Toast.LENGTH_SHORT).show();
                        // The null check keeps a second successful send from starting another
                        // poll; the first poll runs until onDestroyView.
                        if (result.enOK && notifications == null) {
                            // Only the outer interval is kept in notifications; each tick starts a
                            // separate notification request, and its result goes to onNotification
                            // on the main thread.
                            notifications = ObservableHelper.interval(0, 500).subscribe(tick -> CarBoxManager.getInstance()
                                    .getAssistantAction().getNotification().get().subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onNotification, Throwable::printStackTrace));
                        }
                    }, e -> {
                        e.printStackTrace();
                        // The error is always logged, but the toast appears only while the view
                        // exists; when the exception has no message, its toString text is shown
                        // instead.
                        if (getView() != null) {
                            Toast.makeText(getContext(), e.getMessage() != null ? e.getMessage() : e.toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        });
        // The dialog is built once per view, before any notification can arrive, because polling
        // starts only after a successful send.
        notificationDialog = new NotificationDialog(requireContext());
        setupData();
    }

    protected void onNotification(NotificationInfoJsonResult result) {
        // Failed requests, a status code of 0, and results that arrive after the fragment has left
        // its activity are all ignored.
        if (!result.enOK || result.statusCode == 0 || getActivity() == null) {
            return;
        }
        RewriteStatus status = result.getRewriteStatus();
        // Dispatch: DISMISS_DIALOG closes the dialog, and the three SHOW statuses with a
        // dialogConfig replace its content; any other status, or a SHOW status without a config,
        // leaves the dialog as it is.
        if (status == RewriteStatus.DISMISS_DIALOG) {
            notificationDialog.dismiss();
        } else if (result.dialogConfig != null && (status == RewriteStatus.SHOW_COMMON_DIALOG
                || status == RewriteStatus.SHOW_INTERCEPT_DIALOG || status == RewriteStatus.SHOW_CONFIRM_DIALOG)) {
            // The dialog is dismissed first, so any dialog already showing is closed before the
            // new config and message go in.
            notificationDialog.dismiss();
            // The button answers with this result's statusCode and the dialog's form data, which
            // is read when the button is tapped. The dialog closes once the box replies; if the
            // call fails, the error is only logged and the dialog stays open.
            notificationDialog.setConfig(result.dialogConfig, v -> CarBoxManager.getInstance().getAssistantAction()
                    .notificationCallback(result.statusCode, notificationDialog.getDataJson()).get().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(answer -> notificationDialog.dismiss(), Throwable::printStackTrace));
            notificationDialog.setMessage(result.message);
            notificationDialog.show(getActivity(), android.R.id.content);
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops the polling before the views it updates are gone; resetting the
        // field to null lets a recreated view start polling again after its next successful send.
        if (notifications != null) {
            notifications.dispose();
            notifications = null;
        }
        super.onDestroyView();
    }

    protected void setupData() {
        // The panel is filled only when the read succeeds with info; otherwise the error is only
        // logged and the panel keeps what it already shows.
        CarBoxManager.getInstance().getDynamicTestAction().readDynamicTestInfo().get().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    if (result.enOK && result.info != null) {
                        dynamicTestPanel.display(result.info);
                    }
                }, Throwable::printStackTrace);
    }
}
