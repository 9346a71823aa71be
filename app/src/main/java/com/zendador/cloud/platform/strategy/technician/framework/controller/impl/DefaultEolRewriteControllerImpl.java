/*
 * Drives a flashing workflow on one shared EolRewriteDataModel. A file is chosen or downloaded
 * into the model, checked by the CarBox EOL action, unzipped or copied into a fresh timestamped
 * folder, and written to the device. Each public step returns a DataModelObservable that changes
 * $model() and emits it, so later steps read the file path, check flag and exec flag that earlier
 * steps left behind. startRewrite runs checkEolFile itself while the check flag is false, and
 * rewriteReturn calls the device only after a write has set the exec flag. Progress text is posted
 * on the EolRewriteEvent bus and, when remote mode is cached, also sent as a RecordingMethod
 * remote message.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.core.executor.MutableObservable;
import com.zendador.cloud.platform.sdk.service.api.manager.DownloadManager;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EolFileEntity;
import com.zendador.cloud.platform.strategy.core.business.api.repository.ServiceApiProvider;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.EolRewriteControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiEolRewriteController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.EolRewriteDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.EolRewriteEvent;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.kit.tools.compress.ZipUtils;
import com.zendador.cloud.platform.strategy.core.kit.tools.file.simple.FileUtils;
import com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl.DefaultEolRewriteControllerDelegate;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.sdk.knife.annotation.Controller;

import io.reactivex.ObservableTransformer;
import io.reactivex.Observable;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * 刷写工作流控制器 实现
 */
@RequiresDataModel(EolRewriteDataModel.class)
@Controller(name = "eolRewriteController")
public class DefaultEolRewriteControllerImpl
        extends AbstractDetectionController<EolRewriteDataModel>
        implements RmiEolRewriteController {

    /**
     * Delegate built around this controller; doWriteEolFile notifies it before the write with the
     * staged folder and again with the device status code once a result passes checkError.
     */
    protected DefaultEolRewriteControllerDelegate delegate = new DefaultEolRewriteControllerDelegate(this);

    // -------------------------------------
    // functions - DataContext
    // -------------------------------------

    @Override
    public DataModelObservable<EolRewriteDataModel> selectEolFile(EolFileEntity fileEntity) {

        // Selecting a file drops earlier results and stores the entity, its system file name as
        // the file URL and its display name, so later steps work on the new file.
        return DataModelObservable.put(emitter -> {
            $model().clearResult();
            $model().setEolFile(fileEntity);
            $model().setFileUrl(fileEntity.getSysFileName());
            $model().setFileName(fileEntity.getFileName());
            // 是否有检查过刷写文件是否符合规则，默认false
            $model().setHasCheckEolFile(false);
            // Emits right away without completing; nothing here touches the device or the file
            // system.
            emitter.onNext($model());
        });
    }

    // -------------------------------------
    // functions - EolRewriteController
    // -------------------------------------

    @Override
    public boolean checkLimit() {
        return false;
    }

    /**
     * Asks the device to validate the file at the model's file URL. On success the step becomes
     * WRITING and the check flag is set; on a device failure or a missing file the step becomes
     * STOP with an Alert.
     */
    @Override
    public DataModelObservable<EolRewriteDataModel> checkEolFile() {
        return DataModelObservable
                .put(emitter -> {
                    $model().clearResult();
                    $model().setHasCheckEolFile(false);
                    postRewriteProgress("Check eol file...");

                    // The URL is used only when an entity is also set; otherwise the path stays
                    // "/", a directory, so isFile fails and the select-file alert below is emitted
                    // without calling the device.
                    String filePath = "/";
                    if ($model().getEolFile() != null &&
                            !TextUtils.isEmpty($model().getFileUrl())) {
                        filePath = $model().getFileUrl();
                    }

                    File file = new File(filePath);
                    if (file.exists() && file.isFile()) {
                        CarBoxManager.getInstance()
                                .getEolAction()
                                .checkEolFile(file.getPath())
                                .execute(result -> {
                                    // enOK decides the outcome; on failure the device's error and
                                    // message are copied into the model so the Alert shows the
                                    // device's own text.
                                    if (result.enOK) {
                                        $model().setSuccessful(true);
                                        $model().setOperationStep(EolRewriteDataModel.OperationStep.WRITING);
                                        $model().setHasCheckEolFile(true);
                                    } else {
                                        $model().setSuccessful(false);
                                        $model().setError(result.error);
                                        $model().setMessage(result.message);
                                        $model().setMessageType(DataModel.MessageType.Alert);
                                        $model().setOperationStep(EolRewriteDataModel.OperationStep.STOP);
                                        $model().setHasCheckEolFile(false);
                                    }
                                    emitter.onNext($model());
                                });
                    } else {
                        // The check flag keeps the false set at the start, so a later startRewrite
                        // will run the check again.
                        String message = getContext().getResources().getString(R.string.detection_eol_rewrite_tips_message_select_eol_file);
                        $model().setOperationStep(EolRewriteDataModel.OperationStep.STOP);
                        $model().setSuccessful(false);
                        $model().setMessage(message);
                        $model().setMessageType(DataModel.MessageType.Alert);

                        emitter.onNext($model());
                    }
                });
    }

    /**
     * Performs the whole write in one emission. It rejects an empty URL, re-checks the file when
     * needed, matches it against the configured rules, stages it into a new folder and emits
     * doWriteEolFile's result. Each early exit emits a STOP Alert and completes.
     */
    @Override
    public DataModelObservable<EolRewriteDataModel> startRewrite() {
        return DataModelObservable
                .put(emitter -> {
                    EolRewriteDataModel dataModel = $model();

                    String eolFileUrl = dataModel.getFileUrl();
                    // An empty URL also covers a download that cleared the fields and then failed.
                    if (TextUtils.isEmpty(eolFileUrl)) {
                        dataModel.setOperationStep(EolRewriteDataModel.OperationStep.STOP);
                        dataModel.setSuccessful(false);
                        dataModel.setMessage(getContext().getResources().getString(R.string.detection_eol_rewrite_tips_message_no_eol_file));
                        dataModel.setMessageType(DataModel.MessageType.Alert);

                        emitter.onNext(dataModel);
                        emitter.onComplete();
                        return;
                    }

                    // checkEolFile().execute() returns the emitted model, which is $model()
                    // itself, so a failed check's Alert, error and STOP step are emitted
                    // unchanged.
                    if (!dataModel.hasCheckEolFile()) {
                        EolRewriteDataModel dataModelTemp =
                                checkEolFile().execute();
                        if (!dataModelTemp.isSuccessful()) {
                            emitter.onNext(dataModelTemp);
                            emitter.onComplete();
                            return;
                        }
                    }

                    File file = new File(eolFileUrl);
                    boolean isOracleFile = false;

                    // A file matching the default rule is treated as an archive (isOracleFile) and
                    // unzipped later. Otherwise it must match one of the comma-separated extra
                    // rules, e.g. "a,b" is tried as ["a","b"].
                    String eolFileDefaultRule = BoxClientConfig.getInstance().getEolFileDefaultRule();
                    if (isRuleFile(file, eolFileDefaultRule)) {
                        isOracleFile = true;
                    } else {
                        String eolFileRules = BoxClientConfig.getInstance().getEolFileRules();
                        // When no extra rules are configured (null), a file that fails the default
                        // rule is not rejected; it goes on to the plain copy branch.
                        if (eolFileRules != null){
                            String[] rules = eolFileRules.split(",");
                            if (!isRuleFile(file, rules)){
                                dataModel.setOperationStep(EolRewriteDataModel.OperationStep.STOP);
                                dataModel.setSuccessful(false);
                                dataModel.setMessage(getContext().getResources().getString(R.string.detection_eol_rewrite_tips_message_eol_file_format_failure));
                                dataModel.setMessageType(DataModel.MessageType.Alert);

                                emitter.onNext(dataModel);
                                emitter.onComplete();
                                return;
                            }
                        }
                    }

                    String eolFileRulePath = file.getAbsolutePath();
                    // The target is a sibling folder named by the current time in milliseconds,
                    // e.g. /x/file.zip gives /x/<millis>, so each run stages into a new folder
                    // beside the source.
                    String targetDir = obtainEolTargetDir(eolFileRulePath);
                    File dirEolDir = new File(targetDir);

                    if (isOracleFile) {
                        ZipUtils.unzipFile(eolFileRulePath, targetDir);
                    } else {
                        // The copy branch creates the folder first; the copied file keeps its
                        // original name inside it.
                        if (!dirEolDir.exists()) {
                            dirEolDir.mkdirs();
                        }
                        FileUtils.copyFile(eolFileRulePath, new File(targetDir, file.getName()).getAbsolutePath());
                    }

                    // Staging is judged only by whether the folder now exists as a directory. If
                    // not, any partial target is removed and a STOP Alert about the file is
                    // emitted instead of writing.
                    if (dirEolDir.exists() && dirEolDir.isDirectory()) {
                        emitter.onNext(doWriteEolFile(dirEolDir).execute());
                    } else {
                        deleteEolTargetDir(targetDir);

                        dataModel.setOperationStep(EolRewriteDataModel.OperationStep.STOP);
                        dataModel.setSuccessful(false);
                        dataModel.setMessage(getContext().getResources().getString(R.string.detection_eol_rewrite_tips_message_eol_file_failure));
                        dataModel.setMessageType(DataModel.MessageType.Alert);

                        emitter.onNext(dataModel);
                    }
                    emitter.onComplete();
                })
                .transform((ObservableTransformer<EolRewriteDataModel, EolRewriteDataModel>) upstream ->
                        upstream.map(dataModel -> {
                            // Every emission of startRewrite is also reported: successful models
                            // post their message as REWRITING progress, and failed ones, including
                            // the early-exit alerts, post it as FAILURE.
                            String message = dataModel.getMessage();
                            if (dataModel.isSuccessful()) {
                                postRewriteProgress(message);
                            } else {
                                postRewriteProgressFailure(message);
                            }
                            return dataModel;
                        })
                );
    }

    /**
     * The passed model is not read; the rewrite always runs on this controller's $model().
     */
    @Override
    public DataModelObservable<EolRewriteDataModel> startRewrite(EolRewriteDataModel dataModel) {
        return startRewrite();
    }

    @Override
    public DataModelObservable<EolRewriteDataModel> reduceRewriteTimes() {
        return null;
    }

    /**
     * Tells the device to leave EOL write mode, but only after doWriteEolFile has set the exec
     * flag. Otherwise success is emitted at once. The flag is cleared before the device call, so a
     * second call succeeds without touching the device.
     */
    @Override
    public DataModelObservable<EolRewriteDataModel> rewriteReturn() {
        return DataModelObservable
                .put(emitter -> {
                    EolRewriteDataModel dataModel = $model();
                    if (!dataModel.isHasExecRewrite()) {
                        dataModel.setSuccessful(true);
                        emitter.onNext(dataModel);
                        emitter.onComplete();
                        return;
                    }

                    dataModel.setHasExecRewrite(false);

                    $carbox()
                            .getEolAction()
                            .writeEolReturn()
                            .execute(result -> {
                                // When checkError returns true, this callback emits nothing
                                // further.
                                if (checkError(emitter, result, $model())) {
                                    return;
                                }
                                $model().setSuccessful(true);
                                emitter.onNext($model());
                                emitter.onComplete();
                            });
                })
                .transform(new RemoteConversationFunc<EolRewriteDataModel>() {
                    // Each emitted model is also sent to the remote side as a RewriteReturnMethod
                    // message built with withResponse.
                    @Override
                    protected void accept(EolRewriteDataModel dataModel) {
                        RemoteMessage message = ConversationFactory.RemoteMessageGenerator.create(
                                new EolRewriteControllerHandler.Methods.RewriteReturnMethod(dataModel)
                        ).withResponse().get();
                        ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
                    }
                });
    }

    /**
     * Fetches the file identified by the given model's URL and name. If both equal the selected
     * entity's system name and name, ignoring case, no download happens and a "Download Complete!"
     * toast is emitted. Otherwise the file is downloaded into the eol cache folder under its name.
     */
    @Override
    public DataModelObservable<EolRewriteDataModel> downloadEolFile(EolRewriteDataModel dataModel) {
        return DataModelObservable.put(emitter -> {
            String eolFileId = dataModel.getFileUrl();
            String eolFileName = dataModel.getFileName();

            EolRewriteDataModel rewriteDataModel = $model();

            postRewriteProgress("Download file: " + eolFileName);

            EolFileEntity eolFile = rewriteDataModel.getEolFile();
            if (eolFile != null &&
                    eolFile.getSysFileName().equalsIgnoreCase(eolFileId) &&
                    eolFile.getFileName().equalsIgnoreCase(eolFileName)) {
                rewriteDataModel.setSuccessful(true);
                rewriteDataModel.setMessage("Download Complete!");
                rewriteDataModel.setMessageType(DataModel.MessageType.Toast);

                emitter.onNext(rewriteDataModel);
                emitter.onComplete();
            } else {
                postRewriteProgress("Downloading...");
                // URL, name and check flag are cleared before downloading. If the download fails,
                // startRewrite then stops on the empty URL instead of using a stale path.
                rewriteDataModel.setFileUrl(null);
                rewriteDataModel.setFileName(null);
                rewriteDataModel.setHasCheckEolFile(false);

                File cacheDir = getEolCacheDir();
                Observable<ResponseBody> observable =
                        ServiceApiProvider.getInstance()
                                .dataApiProvider()
                                .downloadAction()
                                .download(eolFileId);
                DownloadManager.DownloadRequest downloadRequest = DownloadManager.DownloadRequest.create(getContext());
                downloadRequest
                        .setDownloadObservable(observable)
                        .setSavePath(cacheDir.getAbsolutePath())
                        .setSaveName(eolFileName);

                DownloadManager.getInstance()
                        .post(downloadRequest)
                        .execute(downloadResponse -> {
                            // Steps from the download manager: 0 is an error that emits an Alert
                            // and completes, 1 only posts progress, and 2 stores the cached path
                            // and completes.
                            switch (downloadResponse.getStep()) {
                                case 0: {//下载错误
                                    $model().setSuccessful(false);
                                    $model().setMessage(getContext().getString(R.string.network_downloads_error_tip));
                                    $model().setMessageType(DataModel.MessageType.Alert);

                                    emitter.onNext($model());
                                    emitter.onComplete();
                                }
                                break;
                                case 1: {
                                    // Percent is bytes so far over total size times 100, e.g. 512
                                    // of 2048 gives 0.25 × 100, posted as "Downloading, 25.00%".
                                    float percent = (downloadResponse.getFileSize() / ((float) downloadResponse.getTotalSize())) * 100.0f;
                                    postRewriteProgress("Downloading, " + String.format("%.2f", percent) + "%");
                                }
                                break;
                                case 2: {
                                    // The entity is cleared and the URL points to the cached copy.
                                    // Because the entity is null, a repeat request downloads again
                                    // rather than taking the shortcut above.
                                    $model().setEolFile(null);
                                    $model().setFileUrl(new File(cacheDir, eolFileName).getAbsolutePath());
                                    $model().setFileName(eolFileName);
                                    $model().setHasCheckEolFile(false);
                                    $model().setSuccessful(true);

                                    emitter.onNext($model());
                                    emitter.onComplete();
                                }
                                break;
                            }
                        });

            }
        }).transform((ObservableTransformer<EolRewriteDataModel, EolRewriteDataModel>) upstream ->
                upstream.map(dataModel1 -> {
                    // Same reporting as in startRewrite: the emitted message is posted as
                    // REWRITING progress on success or as FAILURE otherwise.
                    String message = dataModel1.getMessage();
                    if (dataModel1.isSuccessful()) {
                        postRewriteProgress(message);
                    } else {
                        postRewriteProgressFailure(message);
                    }
                    return dataModel1;
                })
        );
    }

    /**
     * Reads a device notification and maps it to UpdateProgressInfoEntity, completing after the
     * first mapped item. On success, a zero status code, position or total returns without
     * emitting. A failed read yields ERROR with position and total set to -1 and the device's
     * message.
     */
    @Override
    public MutableObservable<UpdateProgressInfoEntity> updateProgress() {
        return MutableObservable.create(emitter -> {
            $carbox()
                    .getAssistantAction()
                    .getNotification()
                    .execute(result -> {
                        if (result.enOK) {
                            if (result.statusCode == 0 || result.position == 0 || result.total == 0) {
                                return;
                            }

                            UpdateProgressInfoEntity updateProgressInfo = new UpdateProgressInfoEntity();
                            // The status code comes from the result's RewriteStatus, while
                            // position, total and message are copied as they are.
                            updateProgressInfo.statusCode = result.getRewriteStatus().getStatusCode();
                            updateProgressInfo.position = result.position;
                            updateProgressInfo.total = result.total;
                            updateProgressInfo.message = result.message;

                            emitter.onNext(updateProgressInfo);
                            emitter.onComplete();
                        } else {

                            UpdateProgressInfoEntity updateProgressInfo = new UpdateProgressInfoEntity();
                            updateProgressInfo.statusCode = RewriteStatus.ERROR.getStatusCode();
                            updateProgressInfo.position = -1;
                            updateProgressInfo.total = -1;
                            updateProgressInfo.message = result.message;

                            emitter.onNext(updateProgressInfo);
                            emitter.onComplete();
                        }
                    });
        })
                .transform((ObservableTransformer<UpdateProgressInfoEntity, UpdateProgressInfoEntity>) upstream ->
                        upstream.map(updateProgressInfo -> {
                            // Each progress item is also recorded remotely when remote mode is
                            // cached, before being passed on unchanged.
                            if (RemoteAgency.getInstance().isRemoteModeCache()) {
                                RemoteMessage message = ConversationFactory.RemoteMessageGenerator.create(
                                        new EolRewriteControllerHandler.Methods.RecordingMethod(updateProgressInfo)
                                ).get();
                                ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
                            }
                            return updateProgressInfo;
                        })
                );
    }

    /**
     * Passes the file and the varargs rules to the picker FileUtils.isRuleFile, so one default
     * rule and a split rule list share this check.
     */
    protected boolean isRuleFile(File file, String... rules) {
        return com.zendador.cloud.platform.strategy.core.modules.picker.utils.FileUtils
                .isRuleFile(file, rules);
    }

    protected String obtainEolTargetDir(String eolFileRulePath) {
        try {
            File tempEolFile = new File(eolFileRulePath);
            // The folder sits in the file's parent, e.g. /x/a.zip gives /x/<millis>; any exception
            // falls back to the file's own path.
            return new File(tempEolFile.getParent(), String.valueOf(System.currentTimeMillis())).getAbsolutePath();
        } catch (Exception e) {
            return eolFileRulePath;
        }
    }

    protected void deleteEolTargetDir(String targetDir) {
        // delete eol file.
        FileUtils.delAllFile(targetDir);
        // The folder's contents are deleted first, then the folder itself.
        FileUtils.delFolder(targetDir);
    }

    /**
     * Lives under the app's private files folder at eol/cache and is created on first use, so
     * download saves have a place to go.
     */
    protected File getEolCacheDir() {
        File baseFileDir = getContext().getFilesDir();
        File cacheDir = new File(baseFileDir, "eol/cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * The delegate is notified and the state is set to WRITING when the observable is built,
     * before it runs. The exec flag is set when it runs, so rewriteReturn will later call the
     * device. COMPLETE_SUCCESS maps to success; the flash and process failure statuses map to
     * failure, each with its own message, shown as a Toast.
     */
    protected DataModelObservable<EolRewriteDataModel> doWriteEolFile(File dirEolDir) {
        delegate.acceptEolRewrite(dirEolDir);

        $model().setOperationState(EolRewriteDataModel.OperationState.WRITING);
        return DataModelObservable.put(emitter -> {
            $model().setHasExecRewrite(true);

            $carbox()
                    .getEolAction()
                    .writeEolFile(dirEolDir.getPath())
                    .execute(result -> {
                        EolRewriteDataModel dataModel = $model();
                        if (checkError(emitter, result, dataModel)) {
                            return;
                        }
                        delegate.acceptEolRewrite(dirEolDir, result.statusCode);
                        switch (RewriteStatus.valueOf(result.statusCode)) {
                            case COMPLETE_SUCCESS:
                                dataModel.setSuccessful(true);
                                dataModel.setMessage(getContext().getResources().getString(R.string.detection_eol_rewrite_tips_message_eol_file_complete_success));
                                break;
                            case COMPLETE_FLASH_FAILURE:
                                dataModel.setSuccessful(false);
                                dataModel.setMessage(getContext().getResources().getString(R.string.detection_eol_rewrite_tips_message_eol_file_complete_flash_failure));
                                break;
                            case COMPLETE_PROCESS_FAILURE:
                                dataModel.setSuccessful(false);
                                dataModel.setMessage(getContext().getResources().getString(R.string.detection_eol_rewrite_tips_message_eol_file_complete_process_failure));
                                break;
                        }
                        dataModel.setMessageType(DataModel.MessageType.Toast);

                        emitter.onNext(dataModel);
                        emitter.onComplete();
                    });
        });
    }

    /**
     * Wraps a message as REWRITING progress and posts it locally and, when remote mode is cached,
     * remotely.
     */
    protected void postRewriteProgress(String message) {
        UpdateProgressInfoEntity infoEntity = new UpdateProgressInfoEntity();
        infoEntity.message = message;
        infoEntity.setRewriteStatus(RewriteStatus.REWRITING);
        postRewriteProgress(infoEntity);
    }

    /**
     * Same as postRewriteProgress, but marks the entity FAILURE so listeners can tell a failed
     * step.
     */
    protected void postRewriteProgressFailure(String message) {
        UpdateProgressInfoEntity infoEntity = new UpdateProgressInfoEntity();
        infoEntity.message = message;
        infoEntity.setRewriteStatus(RewriteStatus.FAILURE);
        postRewriteProgress(infoEntity);
    }

    /**
     * Always posted on the local EolRewriteEvent bus; mirrored as a RecordingMethod message only
     * when remote mode is cached.
     */
    protected void postRewriteProgress(UpdateProgressInfoEntity infoEntity) {
        if (RemoteAgency.getInstance().isRemoteModeCache()) {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator.create(
                    new EolRewriteControllerHandler.Methods.RecordingMethod(infoEntity)
            ).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
        }

        EolRewriteEvent.updateProgress().post(infoEntity);
    }

}
