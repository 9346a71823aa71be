/*
 * Reads a vehicle's basic info from the car box while progress is shown. It searches the "obd"
 * vehicle list, connects using the first protocol of the first ECU entry, and reads basic info,
 * then fills the form with the VIN entry and the fuel type. A 35-second one-shot timer runs
 * alongside the chain. Either the chain's end or the timer firing hides the progress and
 * disconnects the ECU. mReadPending marks whether the read is still outstanding, so a timer
 * cancelled on pause is re-armed on resume only while it is needed.
 */
package com.zendador.cloud.platform.strategy.technician.framework.mvp.view;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic.BasicInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.bean.AnnualSurveyEcuItemCheckResult;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyCarInfoFormDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultAnnualSurveyCarInfoFormFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DefaultAnnualSurveyCarInfoFormTechnicianFragment extends DefaultAnnualSurveyCarInfoFormFragment {
    protected TimerTask mTimerTask;
    protected Timer mTimer;
    private Disposable mDisposable;
    /**
     * Volatile because the timer thread writes it and the main thread reads it.
     */
    private volatile boolean mReadPending;

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getUiHelper().showProgress();
        mReadPending = true;
        startTimer();
        // Each step is flat-mapped, so the ECU connect starts only after the search emits and the
        // info read only after the connect emits; a search result without enOK is filtered out, so
        // that item never reaches the callbacks below.
        mDisposable = Observable.just((ObservableOnSubscribe<Object>) emitter -> emitter.onNext(new AnnualSurveyCarInfoFormDataModel()))
                .flatMap(onSubscribe -> CarBoxManager.getInstance().getEcuAction().searchVehicleModel("obd").get()
                        .filter(result -> result.enOK)
                        .doOnNext(result -> getPresenter().$model().getDataModel().setVehicleList(result.infos))
                        .map(result -> getPresenter().$model().getDataModel()))
                .flatMap(annualSurveyCarInfoFormDataModel -> CarBoxManager.getInstance().getEcuAction()
                        .connectSearchEcu(((VehicleInfoEntity) getEcuList(annualSurveyCarInfoFormDataModel).get(0)).protocols.get(0)).get()
                        .map(result -> {
                            // A failed connect becomes an IOException, which sends the chain to
                            // the error consumer.
                            if (!result.enOK) {
                                throw new IOException(result.message);
                            }
                            AnnualSurveyEcuItemCheckResult ecuItemCheckResult = new AnnualSurveyEcuItemCheckResult();
                            ecuItemCheckResult.setCreateTime(System.currentTimeMillis());
                            return ecuItemCheckResult;
                        })
                )
                .flatMap(result -> CarBoxManager.getInstance().getBasicInfoAction().readBasicInfo().get()
                        .map(basicEntityResult -> {
                            if (!basicEntityResult.enOK) {
                                throw new IOException(basicEntityResult.message);
                            }
                            // Keeps a VIN entry whose value is non-empty; when several match, the
                            // last one wins.
                            BasicInfoEntity basicInfoEntity = null;
                            for (BasicInfoEntity infoEntity : basicEntityResult.infos) {
                                if ("VIN".equalsIgnoreCase(infoEntity.code)) {
                                    if (infoEntity.value != null && !infoEntity.value.isEmpty()) {
                                        basicInfoEntity = infoEntity;
                                    }
                                } else if ("GSorDS".equalsIgnoreCase(infoEntity.code)) {
                                    // A GSorDS value of "1" selects diesel; any other value,
                                    // including null, selects petrol.
                                    setFuelType("1".equals(infoEntity.value) ?
                                            AnnualSurveyCarInfoFormDataModel.FuelType.DIESEL :
                                            AnnualSurveyCarInfoFormDataModel.FuelType.PETROL);
                                }
                            }
                            return basicInfoEntity;
                        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (entity != null) setBasicInfoEntity(entity);
                    // On success the flag is cleared, progress hidden, the timer cancelled and the
                    // ECU disconnected.
                    mReadPending = false;
                    getUiHelper().dismissProgress();
                    stopTimer();
                    CarBoxManager.getInstance().getEcuAction().disconnectEcu().execute();
                }, throwable -> {
                    // On failure the same cleanup runs, but the form is not filled.
                    mReadPending = false;
                    getUiHelper().dismissProgress();
                    stopTimer();
                    CarBoxManager.getInstance().getEcuAction().disconnectEcu().execute();
                });

    }

    private void startTimer() {

        // A task and timer left from an earlier call are reused; stopTimer nulls both because a
        // cancelled Timer or TimerTask cannot be scheduled again.
        if (mTimerTask == null)
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer callbacks run on the timer thread, so the form and progress updates are
                    // posted to the UI thread.
                    mReadPending = false;
                    getActivity().runOnUiThread(() -> {
                                    // The timed-out form gets a null entity, as a read that found
                                    // no VIN.
                                    DefaultAnnualSurveyCarInfoFormTechnicianFragment.this.setBasicInfoEntity(null);
                                    getUiHelper().dismissProgress();
                    });
                    CarBoxManager.getInstance().getEcuAction().disconnectEcu().execute();
                }
            };
        if (mTimer == null)
            mTimer = new Timer();
        // One-shot delay of 35 × 1000 = 35000 ms; it does not repeat.
        mTimer.schedule(mTimerTask, 35 * 1000);
    }

    public void stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming re-arms a full 35 s wait, but only while the read is pending and no timer
        // exists.
        if (mReadPending && mTimer == null) startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the chain keeps late results from reaching a destroyed fragment, and the ECU
        // is disconnected either way.
        mDisposable.dispose();
        CarBoxManager.getInstance().getEcuAction().disconnectEcu().execute();
    }
}
