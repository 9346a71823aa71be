/*
 * Presents the offline end-of-line file rewrite: the user picks a file through the file picker,
 * the model checks it, and a rewrite checks it again before writing. While writing, a 500 ms poll
 * asks the model for notifications, drops repeats and feeds the rest to updateProgress. A SUCCESS
 * or FAILURE status there, or an explicit write failure, goes to echoOperationResult, which saves
 * the tracker's log once and stops the poll. prepareReturn calls the consumer at once with true if
 * no write has started; otherwise it first runs the model's return step.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.ObservableHelper;
import com.zendador.cloud.platform.strategy.core.business.config.OperationType;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.EolRewriteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultEolRewriteOfflineFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultEolRewriteOfflineModelImpl;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultEolRewriteOfflineFragment;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuItem;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tracker.EolRewriteTracker;
import com.zendador.cloud.platform.strategy.core.tools.FilePickerHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DefaultEolRewriteOfflinePresenterImpl extends DefaultPresenter<IDefaultEolRewriteOfflineFunction.View, IDefaultEolRewriteOfflineFunction.Model, EolRewriteDataModel> implements IDefaultEolRewriteOfflineFunction.Presenter{

    /**
     * Set to TRUE when writeEolFile starts writing; prepareReturn uses it to decide whether the
     * return step must run.
     */
    protected Boolean hasExecute = Boolean.FALSE;

    /**
     * The notification poll started by writeEolFile; disposed and set to null by
     * echoOperationResult and onDestroy.
     */
    protected Disposable notificationSubscription;
    protected File currentEolFile;
    /**
     * The last progress handed to updateProgress, kept so obtainNotification can drop a repeat; -1
     * and null mean none yet, so the first notification never matches.
     */
    protected int lastPosition = -1;
    protected int lastTotal = -1;
    protected String lastMessage = null;

    /**
     * Set to WRITING by writeEolFile; nothing in this class moves it to another state.
     */
    public EolRewriteDataModel.OperationState currentOperationState = null;
    /**
     * Starts true (nothing pending), is false while a write runs, and is set back to true by
     * echoOperationResult.
     */
    protected boolean hasOperationResult = true;
    /** The log of the rewrite under way, saved with its outcome when the rewrite ends. */
    protected EolRewriteTracker tracker;

    @Override
    protected IDefaultEolRewriteOfflineFunction.Model onCreateModel(Context context) {
        return new DefaultEolRewriteOfflineModelImpl(context);
    }

    @Override
    public void rewrite(){
        getUiHelper().showProgress();
        // Created before the check so that a file failing the check is still logged, as a failure,
        // on the else branch.
        tracker = new EolRewriteTracker(currentEolFile);
        $model().checkEolFile(currentEolFile, model -> {
            // Dismisses the progress shown above; this runs whatever the check returns.
            getUiHelper().dismissProgress();

            IDefaultEolRewriteOfflineFunction.View view = getViewType();
            if(model.isSuccessful()){
                // On success the tracker is saved later, by echoOperationResult, once the write
                // ends.
                writeEolFile();
            }else{
                tracker.save(false);
                if(null != view){
                    view.showResult(false, model.getMessage());
                }
            }

            if(null != view){
                view.onUpdateDataModel(model);
            }
        });
    }

    @Override
    public void selectEolFile() {}

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void openEolFilePicker(DefaultEolRewriteOfflineFragment fragment){
        FilePickerHelper.openEolFilePicker(fragment);
    }

    public File getCurrentEolFile() {
        return currentEolFile;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first picked path is used; an empty result leaves currentEolFile and the view
        // unchanged.
        FilePickerHelper.onActivityResult(requestCode, resultCode, data, list -> {
            if(!Check.isEmpty(list)){
                String path = list.get(0);
                currentEolFile = new File(path);
                $model().checkEolFile(currentEolFile, model -> {
                    IDefaultEolRewriteOfflineFunction.View view = getViewType();
                    if(null != view){
                        // Refreshes from the presenter's data model, not from the model passed to
                        // this callback.
                        view.onUpdateDataModel($dataModel());
                    }
                    getUiHelper().dismissProgress();
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poll so that no obtainNotification call runs after the presenter is destroyed.
        if (notificationSubscription != null){
            notificationSubscription.dispose();
            notificationSubscription = null;
        }
    }

    protected void writeEolFile(){
        hasExecute = Boolean.TRUE;
        hasOperationResult = false;
        currentOperationState = EolRewriteDataModel.OperationState.WRITING;

        $model().writeEolFile(currentEolFile, model -> {
            // Only an explicit FALSE counts as failure here; a null result is not treated as
            // failure, and success is reported through the polled SUCCESS status instead.
            if(Boolean.FALSE.equals(model.getSuccessful())) {
                echoOperationResult(model.isSuccessful(), model.getMessage());
            }
        });

        // Polls with no initial delay and every 500 ms; each tick asks the model for the latest
        // notification.
        notificationSubscription = ObservableHelper.interval(0,500, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> obtainNotification());
    }

    @Override
    public void prepareReturn(ExecuteConsumer<Boolean> consumer) {
        // No write has started, so there is nothing to undo: the consumer gets true at once
        // without calling the model, and an exception it throws is only printed.
        if( hasExecute != Boolean.TRUE ){
            try {
                consumer.accept(Boolean.TRUE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        getUiHelper().showProgress(R.string.eol_flash_offline_dialog_please_wait);
        $model().writeEolReturn(model -> {
            getUiHelper().dismissProgress();
            // The consumer gets the outcome of the model's return step, after the progress dialog
            // closes.
            if(model.isSuccessful()){
                consumer.accept(Boolean.TRUE);
            }else{
                consumer.accept(Boolean.FALSE);
            }

            IDefaultEolRewriteOfflineFunction.View view = getViewType();
            if(null != view){
                view.onUpdateDataModel(model);
            }
        });
    }

    @Override
    public void exportRewriteLog(List<UpdateProgressInfoEntity> list){
        getUiHelper().showProgress();
        $model().exportRewriteLog(list, model -> {
            IDefaultEolRewriteOfflineFunction.View view = getViewType();
            if(null != view){
                view.onUpdateDataModel(model);
            }
            getUiHelper().dismissProgress();
        });
    }

    /**
     * Marks the operation finished, saves its log with the result and stops polling. The view is
     * refreshed from the data model.
     */
    protected void echoOperationResult(boolean result, String message){
        // Setting tracker to null afterwards means that a second call, such as a write failure
        // followed by a FAILURE status, does not save the log twice.
        hasOperationResult = true;
        if (tracker != null) {
            tracker.save(result);
            tracker = null;
        }
        if (notificationSubscription != null){
            notificationSubscription.dispose();
            notificationSubscription = null;
        }

        IDefaultEolRewriteOfflineFunction.View view = getViewType();
        if( null != view ){
            view.onUpdateDataModel($dataModel());
        }
    }

    @Override
    public void updateProgress(UpdateProgressInfoEntity entity) {
        // The last values are recorded even when the entity has no status, so obtainNotification
        // also drops repeats of entities that had no status.
        lastTotal = entity.total;
        lastMessage = entity.message;
        lastPosition = entity.position;
        RewriteStatus rewriteStatus = entity.getRewriteStatus();
        if( rewriteStatus != null ){
            IDefaultEolRewriteOfflineFunction.View view = getViewType();
            if( null != view ){
                view.updateProgress(entity);
            }

            // A FAILURE result uses the entity's own message; a SUCCESS result uses the data
            // model's message; other statuses only update the view.
            if( rewriteStatus == RewriteStatus.FAILURE ){
                echoOperationResult(false, entity.message);
            }else if(rewriteStatus == RewriteStatus.SUCCESS){
                echoOperationResult(true, $dataModel().getMessage());
            }
        }
    }

    public List<PopMenuItem> createMenuItems() {
        List<PopMenuItem> items = new ArrayList<>();

        PopMenuItem item;
        item = new PopMenuItem();
        // The item id is the EXPORT ordinal, so a click handler can match it against
        // OperationType.EXPORT.ordinal().
        item.setItemId(OperationType.EXPORT.ordinal());
        item.setContent(
                getContext().getResources().getString(
                        R.string.eol_flash_offline_menu_action_export_eol_flash_log
                )
        );
        items.add(item);

        return items;
    }

    protected void obtainNotification() {
        $model().obtainNotification(notification -> {
            // A tick with no notification is ignored.
            if (null == notification){
                return;
            }

            // skip a notification identical to the last one handled
            if (notification.position == lastPosition
                    && notification.total == lastTotal
                    && lastMessage != null
                    && lastMessage.equals(notification.message)){
                return;
            }

            updateProgress(notification);
        });
    }

    public boolean isHasOperationResult() {
        return hasOperationResult;
    }


}
