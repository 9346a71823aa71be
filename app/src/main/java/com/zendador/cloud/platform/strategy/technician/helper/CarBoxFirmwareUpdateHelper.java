/*
 * Runs a box firmware upgrade as one RxJava Observable on the io scheduler. It prepares the
 * firmware folder, picks an OBD file, sends it through the SDK assistant action, then polls the
 * box for notifications. Each notification with a nonzero status reaches the consumer on the main
 * thread, until one arrives that is not REWRITING. A refused send becomes one FAILURE result, and
 * any exception along the way becomes one ERROR result carrying the exception's message, so the
 * consumer receives only results.
 */
package com.zendador.cloud.platform.strategy.technician.helper;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.core.biz.ICarBoxAssistantAction;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.NotificationInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.kit.tools.compress.CompressWrapper;
import com.zendador.cloud.platform.strategy.core.kit.tools.file.simple.FileUtils;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.CarBoxFirmwareUpgradeOptions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * Installs a box firmware: the archive is unpacked into a "firmware" folder beside it (on a first upgrade that
 * folder is used as it is), its OBD file is sent to the box, and the box's progress reaches the consumer on the
 * main thread until SUCCESS, FAILURE or ERROR.
 */
public class CarBoxFirmwareUpdateHelper {
    private static final CarBoxFirmwareUpdateHelper INSTANCE = new CarBoxFirmwareUpdateHelper();

    public static CarBoxFirmwareUpdateHelper getInstance() {
        return INSTANCE;
    }

    /** The box's firmware file in the folder (its name starts with OBD) newer than the box runs ("OBD_V3.2.0.bin"), or null. */
    public File selectRightObdFile(File directory) {
        // The regex strips the leading non-digits and the last extension, so "OBD_V3.2.0.bin" is
        // checked as "3.2.0". The OBD prefix test ignores case.
        File[] files = directory.listFiles(f -> f.isFile() && f.getName().toUpperCase(Locale.ROOT).startsWith("OBD")
                && CarBoxFirmwareUpgradeOptions.isNewer(f.getName().replaceAll("^\\D+|\\.[^.]*$", "")));
        // listFiles gives null when the folder is missing or unreadable; that case and an empty
        // match both return null. With several matches, the first element of the array is taken.
        return files == null || files.length == 0 ? null : files[0];
    }

    public void updateFirmware(String filePath, boolean isFirst, ExecuteConsumer<NotificationInfoJsonResult> consumer) {
        Observable.<NotificationInfoJsonResult>create(emitter -> {
            // The folder sits beside the archive: "/data/fw/pkg.zip" gives "/data/fw/firmware".
            File directory = new File(new File(filePath).getParent(), "firmware");
            // On a non-first upgrade the old folder content is deleted before extracting, so files
            // of an earlier firmware cannot be picked.
            if (!isFirst) {
                FileUtils.delAllFile(directory.getPath());
                CompressWrapper.extract(filePath, directory.getPath());
            }
            File obdFile = selectRightObdFile(directory);
            if (obdFile == null) {
                // Thrown inside create, so it reaches the error handler and becomes an ERROR
                // result.
                throw new FileNotFoundException("No firmware file in " + directory);
            }
            ICarBoxAssistantAction box = CarBoxManager.getInstance().getAssistantAction();
            JsonResult sent = box.updateFirmware(obdFile).execute();
            if (!sent.enOK) {
                // A refused send goes to the consumer as FAILURE with the send's message, and the
                // stream ends without polling.
                emitter.onNext(result(RewriteStatus.FAILURE, sent.message));
                emitter.onComplete();
                return;
            }
            while (!emitter.isDisposed()) {
                NotificationInfoJsonResult notification = box.getNotification().execute();
                // A missing or failed notification ends the loop with an exception, which is
                // reported as ERROR.
                if (notification == null || !notification.enOK) {
                    throw new IllegalStateException(notification == null ? "No answer from the box" : notification.message);
                }
                // Status 0 means nothing new: the loop waits 200 ms and asks again, without
                // passing the notification on.
                if (notification.statusCode == 0) {
                    Thread.sleep(200);
                    continue;
                }
                emitter.onNext(notification);
                // REWRITING notifications are passed on as progress and the loop continues; any
                // other status is final and ends the stream.
                if (notification.getRewriteStatus() != RewriteStatus.REWRITING) {
                    break;
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer::accept, e -> consumer.accept(result(RewriteStatus.ERROR, e.getMessage())));
    }

    /**
     * Builds a result from a status's code and a message; enOK is not set here.
     */
    private static NotificationInfoJsonResult result(RewriteStatus status, String message) {
        NotificationInfoJsonResult result = new NotificationInfoJsonResult();
        result.statusCode = status.getStatusCode();
        result.message = message;
        return result;
    }
}
