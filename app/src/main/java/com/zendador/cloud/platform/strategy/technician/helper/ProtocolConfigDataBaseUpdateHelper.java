/*
 * Unpacks a configuration archive into a sibling carbox directory and copies each extracted file
 * into the app's internal files directory, reporting progress to an ExecuteConsumer. The public
 * updateDataBase does the work on an io thread. It posts percentage updates to the consumer on the
 * main thread through small separate Observables, throttled to one per 500 ms except the final
 * 100, which carries SUCCESS. A failure ends the outer stream, whose onError sends an ERROR result
 * with the message. The private overload copies a single file to carbox.db.
 */
package com.zendador.cloud.platform.strategy.technician.helper;

import android.content.Context;

import com.zendador.cloud.platform.sdk.carbox.core.result.NotificationInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.exception.DataBaseInitException;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.kit.tools.compress.CompressWrapper;
import com.zendador.cloud.platform.strategy.core.kit.tools.file.simple.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProtocolConfigDataBaseUpdateHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * threads that skip the lock.
     */
    private static volatile ProtocolConfigDataBaseUpdateHelper mInstance;

    private ProtocolConfigDataBaseUpdateHelper(){}

    public static ProtocolConfigDataBaseUpdateHelper getInstance(){
        if (mInstance == null){
            synchronized (ProtocolConfigDataBaseUpdateHelper.class){
                if (mInstance == null){
                    mInstance = new ProtocolConfigDataBaseUpdateHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Kept on the singleton, so the 500 ms throttle carries across calls; its initial 0 lets the
     * first update through.
     */
    private long lastRefreshUiTime;
    public void updateDataBase(
            final Context context,
            String filePath,
            final ExecuteConsumer<NotificationInfoJsonResult> consumer){
        // subscribeOn runs this body on an io thread, and observeOn moves only the terminal
        // callbacks to the main thread; progress never passes through this emitter, which only
        // signals error or completion.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                File file = new File(filePath);
                // Posts an initial 0% REWRITING result; an exception from consumer.accept lands in
                // the empty error callback and is dropped.
                Observable.just(0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                i->{
                                    NotificationInfoJsonResult jsonResult = new NotificationInfoJsonResult();
                                    jsonResult.position = i;
                                    jsonResult.total = 100;
                                    jsonResult.statusCode = RewriteStatus.REWRITING.getStatusCode();
                                    consumer.accept(jsonResult);
                                },
                                throwable -> {
                                }
                        );

                //解压
                String entryPath = file.getParent() + "/carbox";
                // For an archive at /data/x/cfg.zip the work directory is /data/x/carbox;
                // delAllFile runs on it before the archive is extracted there.
                FileUtils.delAllFile(entryPath);
                CompressWrapper.extract(file.getAbsolutePath(), entryPath);
                // listFiles returns null when entryPath is not a directory; when Check.isEmpty
                // reports no files, the stream fails with DataBaseInitException.
                File[] files = new File(entryPath).listFiles();
                if (Check.isEmpty(files)){
                    emitter.onError(new DataBaseInitException());
                    return;
                }

                // Sums the bytes of all files, so percentages cover the whole copy rather than
                // each file.
                long total = 0;
                for (File f : files) {
                    total += f.length();
                }

                //拷贝数据库文件到内部存储目录
                long position = 0;
                for (File resource : files) {
                    String fileName = resource.getName();
                    // Keeps the extracted file's name under getFilesDir, writing over any file of
                    // that name.
                    File desc = new File(context.getFilesDir(), fileName);
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = new FileInputStream(resource);
                        fos = new FileOutputStream(desc);
                        int num = 1;
                        byte[] bytes = new byte[4096];
                        while (num > 0){
                            num = is.read(bytes);//分为若干次读取
                            if (num > 0){
                                fos.write(bytes, 0, num);
                                // position grows across all files, and the percentage below
                                // truncates: 1,499,999 of 3,000,000 bytes gives 49, and only
                                // position == total gives 100; total is positive here because a
                                // byte was just read.
                                position += num;
                                //计算当前的百分比
                                int p = (int) ((position *1.0d/total)*100);

                                //通知UI进度变化
                                long now = System.currentTimeMillis();
                                // Skips a post within 500 ms of the last one unless p is 100, so
                                // the final update always goes out.
                                if (now - lastRefreshUiTime < 500 && p != 100){
                                    continue;
                                }

                                Observable.just(p)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                i -> {
                                                    NotificationInfoJsonResult jsonResult = new NotificationInfoJsonResult();
                                                    jsonResult.position = i;
                                                    jsonResult.total = 100;
                                                    // Only 100 maps to SUCCESS, and it is the only
                                                    // success signal the consumer gets, since onComplete
                                                    // does nothing.
                                                    if (i == 100){
                                                        jsonResult.statusCode = RewriteStatus.SUCCESS.getStatusCode();
                                                    }else{
                                                        jsonResult.statusCode = RewriteStatus.REWRITING.getStatusCode();
                                                    }
                                                    consumer.accept(jsonResult);
                                                },
                                                throwable -> {

                                                }
                                        );
                                //记录最后通知UI的时间
                                lastRefreshUiTime = System.currentTimeMillis();
                            }
                        }
                        fos.flush();
                    } catch (Exception e) {
                        // Closes the output before deleting the partial destination; files copied
                        // earlier in the loop stay in place when the stream errors.
                        FileUtils.closeIo(fos);
                        if ( desc.exists()){
                            desc.delete();
                        }
                        emitter.onError(new DataBaseInitException(e));
                        return;
                    }finally {
                        FileUtils.closeIo(is);
                        FileUtils.closeIo(fos);
                    }
                }
                emitter.onComplete();
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(
                new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        NotificationInfoJsonResult jsonResult = new NotificationInfoJsonResult();
                        jsonResult.position = integer;
                        jsonResult.total = 100;
                        if (integer == 100){
                            jsonResult.statusCode = RewriteStatus.SUCCESS.getStatusCode();
                        }else{
                            jsonResult.statusCode = RewriteStatus.REWRITING.getStatusCode();
                        }
                        try {
                            consumer.accept(jsonResult);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Uses -1 for position and total as error markers with the throwable's
                        // message; an exception from the consumer is printed, not rethrown.
                        NotificationInfoJsonResult jsonResult = new NotificationInfoJsonResult();
                        jsonResult.position = -1;
                        jsonResult.total = -1;
                        jsonResult.statusCode = RewriteStatus.ERROR.getStatusCode();
                        jsonResult.message = e.getLocalizedMessage();
                        try {
                            consumer.accept(jsonResult);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }
        );
    }

    /**
     * Copies one file to carbox.db in the files directory and returns it; on an IOException the
     * destination is deleted and the error wrapped in DataBaseInitException.
     */
    private File updateDataBase(Context context, File file) throws DataBaseInitException{
        File desc = new File(context.getFilesDir(), "carbox.db");

        try(InputStream is = new FileInputStream(file)) {
            try(FileOutputStream fos = new FileOutputStream(desc);){
                int num = 1;
                byte[] bytes = new byte[4096];
                while (num > 0){
                    num = is.read(bytes);//分为若干次读取
                    if (num > 0){
                        fos.write(bytes, 0, num);
                    }
                }
                fos.flush();
                return desc;
            } catch (IOException e) {
                if (desc.exists()){
                    desc.delete();
                }
                throw new DataBaseInitException(e);
            }
        } catch (IOException e) {
            // Reached when the source cannot be opened or closing it fails; in the closing case
            // the fully written carbox.db is deleted too.
            if (desc.exists()){
                desc.delete();
            }
            throw new DataBaseInitException(e);
        }
    }
}
