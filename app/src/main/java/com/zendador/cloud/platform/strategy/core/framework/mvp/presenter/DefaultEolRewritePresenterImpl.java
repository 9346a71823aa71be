/*
 * Drives the end-of-line rewrite as numbered restartable tasks keyed by TaskEnums ordinals. Each
 * task wraps a model callback in an Observable and hands the result to a view callback. rewrite()
 * first runs REWRITE_LIMIT; when the model reduces the remaining rewrite count successfully, it
 * starts progress polling and then REWRITE. rewrite(EolRewriteDataModel) skips that step. Polling
 * posts changed progress on EolRewriteEvent, and the listener registered in onCreate stops polling
 * once a posted status is not REWRITING.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.bridge.ObservableHelper;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EolFileEntity;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.EolRewriteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.EolRewriteEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultEolRewriteFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultEolRewriteModelImpl;
import com.zendador.cloud.platform.strategy.core.modules.umeng.UmengBehaviorCollector;
import com.zendador.cloud.platform.strategy.core.modules.umeng.event.detection.rewrite.IEolRewriteBehaviorHandler;
import com.zendador.sdk.rxbus.BusProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class DefaultEolRewritePresenterImpl extends DefaultPresenter<IDefaultEolRewriteFunction.View, IDefaultEolRewriteFunction.Model, EolRewriteDataModel> implements IDefaultEolRewriteFunction.Presenter {

    /**
     * These two values are passed as args to the UPDATE_PROGRESS task, which gives them to
     * ObservableHelper.interval as its initial delay and its period.
     */
    static final public long UPDATE_INITIAL_DELAY = 100;
    static final public long UPDATE_PERIOD = 500;

    /**
     * Only the ordinals are used, as task ids for restartable, restartableFirst, start and stop.
     */
    protected enum TaskEnums{
        SELECT_EOL_FILE,
        REWRITE,
        UPDATE_PROGRESS,
        REWRITE_RETURN,
        EXPERT_REWRITE_LOG,
        REWRITE_LIMIT,
    }

    /**
     * Kept in a field so onDestroy can dispose it; it is also returned to the task framework as
     * the task's disposable.
     */
    protected Disposable recordingDisposable;
    /**
     * The last progress posted; a poll result equal to it is not posted again.
     */
    protected UpdateProgressInfoEntity mCurrentProgressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any status other than REWRITING, null included, ends the run: the step becomes STOP and
        // polling is stopped.
        EolRewriteEvent.updateProgress().register(this, updateProgressInfoEntity -> {
            if(updateProgressInfoEntity.getRewriteStatus() != RewriteStatus.REWRITING ){
                $dataModel().setOperationStep(EolRewriteDataModel.OperationStep.STOP);
                stop(TaskEnums.UPDATE_PROGRESS.ordinal());
            }
        });
    }

    @Override
    protected IDefaultEolRewriteFunction.Model onCreateModel(Context context) {
        return new DefaultEolRewriteModelImpl(context);
    }

    @Override
    protected void onUnregisterEvent() {
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Stops polling before the base teardown.
        if (recordingDisposable != null){
            recordingDisposable.dispose();
            recordingDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreateTask() {
        // args[0] must be an EolFileEntity; the cast fails for any other type.
        restartableFirst(TaskEnums.SELECT_EOL_FILE.ordinal(),
                args -> Observable.create(
                        emitter -> $model().selectEolFile((EolFileEntity)args[0], data -> emitter.onNext(data))
                ),
                (view, model) -> {
                    view.onUpdateDataModel(model);
                    view.onShowEolFile(model.getEolFile());
                },
                IDefaultView::onError);

        restartableFirst(TaskEnums.REWRITE.ordinal(),
                args -> Observable.create(
                        emitter -> {
                            // rewrite(EolRewriteDataModel) passes a data model; rewrite() reaches
                            // this task through REWRITE_LIMIT with no args, so it takes the
                            // no-argument model call.
                            if (!Check.isEmpty(args) &&
                                    args[0] instanceof EolRewriteDataModel){
                                $model().rewrite((EolRewriteDataModel)args[0], data -> emitter.onNext(data));
                            }else{
                                $model().rewrite(data -> emitter.onNext(data));
                            }
                        }
                ),
                (view, model) -> {
                    boolean isSuccessful = model.isSuccessful();
                    String msg = model.getMessage();
                    String fileName = model.getFileName();

                    // Reports the outcome with the file name and the mode, "Remote" or "Offline",
                    // before the result is cleared.
                    UmengBehaviorCollector.create( getContext() )
                            .setBehavior(
                                    IEolRewriteBehaviorHandler.Rewrite.create(
                                            getRewriteType(),
                                            fileName,
                                            isSuccessful,
                                            msg
                                    )
                            )
                            .exec();
                    model.clearResult();
                },
                IDefaultView::onError);

        restartable(TaskEnums.UPDATE_PROGRESS.ordinal(),
                args -> {
                    // Both args go through String.valueOf and Long.parseLong, so boxed numbers or
                    // numeric strings both work, for example 100 and 500; a non-numeric arg throws
                    // NumberFormatException.
                    recordingDisposable = ObservableHelper.interval(Long.parseLong(String.valueOf(args[0])), Long.parseLong(String.valueOf(args[1])))
                            .subscribe(time -> {
                                $model().updateProgress(updateProgressInfoEntity -> {
                                    // A blank entity stands in for "nothing posted yet", so the
                                    // first poll result is posted unless it equals a blank entity.
                                    if( mCurrentProgressInfo == null ){
                                        mCurrentProgressInfo = new UpdateProgressInfoEntity();
                                    }
                                    // only post when the progress has changed
                                    if( !mCurrentProgressInfo.equals(updateProgressInfoEntity) ){
                                        mCurrentProgressInfo = updateProgressInfoEntity;
                                        EolRewriteEvent.updateProgress().post(updateProgressInfoEntity);
                                    }
                                });
                            });
                    // Returned so that stop(UPDATE_PROGRESS) can dispose the interval.
                    return recordingDisposable;
                });

        // Reconnects the ECU, then refreshes the view and tells it that the return step has
        // finished.
        restartableFirst(TaskEnums.REWRITE_RETURN.ordinal(),
                args -> Observable.create(
                        emitter -> $model().reconnectEcu(data -> emitter.onNext(data))
                ),
                (view, model) -> {
                    view.onUpdateDataModel(model);
                    view.onRewriteReturn();
                },
                IDefaultView::onError);


        // args[0] is cast unchecked to a list of progress entities.
        restartableFirst(TaskEnums.EXPERT_REWRITE_LOG.ordinal(),
                args -> Observable.create(
                        emitter -> $model().exportRewriteLog((List<UpdateProgressInfoEntity>) args[0], data -> emitter.onNext(data))
                ),
                IDefaultView::onUpdateDataModel,
                IDefaultView::onError);

        // Reduces the remaining rewrite count first; a failure shows the model's message, and
        // neither polling nor the rewrite starts.
        restartableFirst(TaskEnums.REWRITE_LIMIT.ordinal(),
                args -> Observable.create(
                        emitter -> $model().reduceRewriteTimes(data -> emitter.onNext(data))
                ),
                (view, model) -> {
                    if(model.isSuccessful()){
                        // Polling starts before the rewrite task, with the same delay and period
                        // as rewrite(EolRewriteDataModel).
                        start(TaskEnums.UPDATE_PROGRESS.ordinal(),
                                UPDATE_INITIAL_DELAY,
                                UPDATE_PERIOD);
                        start(TaskEnums.REWRITE.ordinal());
                    }else{
                        view.onShowRewriteResult(false, model.getMessage());
                    }
                },
                IDefaultView::onError);
    }

    @Override
    public void selectEolFile( EolFileEntity eolFileEntity ) {
        start(TaskEnums.SELECT_EOL_FILE.ordinal(),
                eolFileEntity);
    }

    @Override
    public void rewrite(){
        // Goes through REWRITE_LIMIT, so the rewrite count is reduced before anything is written.
        start( TaskEnums.REWRITE_LIMIT.ordinal() );
    }

    @Override
    public void rewrite(EolRewriteDataModel eolRewriteDataModel) {
        // Unlike rewrite(), this skips REWRITE_LIMIT and starts polling and the rewrite at once.
        start( TaskEnums.UPDATE_PROGRESS.ordinal(),
                UPDATE_INITIAL_DELAY,
                UPDATE_PERIOD );
        start( TaskEnums.REWRITE.ordinal(),
                eolRewriteDataModel );
    }

    @Override
    public void rewriteReturn() {
        start( TaskEnums.REWRITE_RETURN.ordinal() );
    }

    @Override
    public void exportRewriteLog(List<UpdateProgressInfoEntity> eolRewriteResultEntities){
        start( TaskEnums.EXPERT_REWRITE_LOG.ordinal(), eolRewriteResultEntities );
    }

    protected String getRewriteType(){
        String mode = RemoteAgency.getInstance().isRemoteMode() ? "Remote" : "Offline";
        return mode;
    }

    @Override
    public boolean checkLimit() {
        // Delegated entirely to the model.
        return $model().checkLimit();
    }
}
