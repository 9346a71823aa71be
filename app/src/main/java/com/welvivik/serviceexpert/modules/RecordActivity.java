/*
 * Records a short audio clip through the shared MediaRecorderOperation instance, while a
 * once-per-second Timer drives an hh:mm:ss counter on screen. The same button starts and stops
 * recording once the RECORD_AUDIO permission check passes. Stopping before 5 seconds discards the
 * file, and reaching 60 seconds stops the recording by itself. A kept recording is released and
 * its file returned to the caller as the "file" extra with RESULT_OK, either straight from save or
 * after the user confirms in a dialog. Cancel, the dialog's negative button, and destroying the
 * screen during a recording delete the file instead.
 */
package com.welvivik.serviceexpert.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.permissioncheck.PermissionCheckUtils;
import com.welvivik.foundation.widget.CustomDialog;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.utils.MediaRecorderOperation;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class RecordActivity extends BaseActivity {

    private ImageButton btn_startrecord;
    private TextView tv_timer;
    /**
     * True from prepareAudio until the button, save or the 60-second tick stops the recording; it
     * decides whether the button starts or stops.
     */
    private boolean isRecording;
    /**
     * Elapsed whole seconds, incremented on the timer thread and read for the display and for the
     * 5-second and 60-second limits.
     */
    private int time;
    private Timer timer;
    private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");

    private MediaRecorderOperation instance;

    private static final int REQUESTCODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
    }

    private void initView() {
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        btn_startrecord = (ImageButton)findViewById(R.id.btn_startrecord);

        instance = MediaRecorderOperation.getInstance();
    }

    public void startRecord(View view){
        // Recording starts only when the permission check returns true; otherwise this method does
        // nothing more.
        if (PermissionCheckUtils.checkPerissonIntent(getActivity(), "android.permission.RECORD_AUDIO") ) {
            startRecord();
        }
    }

    private void startRecord(){
        if (!isRecording){
            // A new Timer on each start, because a cancelled Timer cannot schedule tasks again.
            timer = new Timer();
            instance.prepareAudio(getContext());
            isRecording = true;
            btn_startrecord.setImageResource(R.mipmap.img_stoprecord);
            // The first tick comes after one second and then one every second; the task runs off
            // the main thread, so the text view is updated through runOnUiThread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    time++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Splits the seconds into hours, minutes and seconds and pads each
                            // value below 10 with a zero; time 75 gives 0, 1 and 15 and shows
                            // "00:01:15".
                            int H = time/3600;
                            int M = (time-3600*H)/60;
                            int S = (time-3600*H)-(60*M);

                            tv_timer.setText(String.format("%s:%s:%s", (H>=10?"":"0")+H, (M>=10?"":"0")+M, (S>=10?"":"0")+S));
                        }
                    });
                    if (time>=60){
                        // The last tick: the recording ends here and the dialog shows on the main thread.
                        cancel();
                        isRecording = false;
                        runOnUiThread(() -> isSaveRecord("录音时间最长1分钟，是否保存录音"));
                    }
                }
            },1000,1000);
        }else {
            isRecording = false;
            tv_timer.setText("00:00:00");
            timer.cancel();
            btn_startrecord.setImageResource(R.mipmap.img_startrecord);

            // Under 5 seconds the clip is deleted and the counter reset; stopping at 3 seconds
            // deletes the file.
            if (time<5){
                time = 0;
                Toast.makeText(this, "录音时间太短,请重新开始", Toast.LENGTH_SHORT).show();
                instance.deleteCurrentAudio();
            }else {
                isSaveRecord("是否保存录音");
            }
        }
    }

    /**
     * 是否保存录音
     */
    public void isSaveRecord(String message){
        // The recorder is released before the dialog appears; each answer then only keeps or
        // deletes the file and finishes.
        instance.release();
        new CustomDialog(getContext(), message, "保存", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener() {
                Intent intent = new Intent();
                intent.putExtra("file",instance.getRecordFile());
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void dialogNegativeListener() {
                instance.deleteCurrentAudio();
                finish();
            }
        }).showDialog();
    }

    /**
     * Stops the recording and returns the file with no dialog; the same 5-second minimum applies.
     */
    public void save(View view){
        if (isRecording){
            isRecording = false;
            tv_timer.setText("00:00:00");
            timer.cancel();
            btn_startrecord.setImageResource(R.mipmap.img_startrecord);
            if (time<5){
                time = 0;
                Toast.makeText(this, "录音时间太短,请重新开始", Toast.LENGTH_SHORT).show();
                instance.deleteCurrentAudio();
            }else {
                instance.release();
                Intent intent = new Intent();
                intent.putExtra("file",instance.getRecordFile());
                setResult(RESULT_OK,intent);
                finish();
            }
        }else {
            Toast.makeText(this, "录音未开始", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only an active recording is deleted; the screen closes either way.
     */
    public void cancel(View view){
        if (isRecording){
            timer.cancel();
            instance.deleteCurrentAudio();
        }
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer ends with the screen; leaving during a recording ends it as cancel does.
        if (timer != null) {
            timer.cancel();
        }
        if (isRecording) {
            instance.deleteCurrentAudio();
        }
        timer = null;
    }
}
