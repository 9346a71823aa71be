/*
 * Shows one technical support application to an expert. onCreate reads applyCode from the intent
 * and binds views and adapters, then queryDetails posts that code with the user's token.
 * QueryDetailsCallback writes the reply straight into the package-private fields declared here.
 * The operation record list reloads on every onResume, and both requests run again whenever a
 * MessageEvent arrives through EventBus, which the activity joins in onCreate and leaves in
 * onDestroy. Clicks open follow-up screens, run RxdUtils actions keyed by woCode and vin, accept
 * the application, or open images and attachments; a downloaded voice note plays through
 * MediaPlayerOperation while a Timer moves the seek bar.
 */
package com.welvivik.serviceexpert.modules;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.photoviewlibrary.PhotoViewManager;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.adapter.DataServiceAdapter;
import com.welvivik.serviceexpert.adapter.EnclosureAdapter;
import com.welvivik.serviceexpert.adapter.ImageAdapter;
import com.welvivik.serviceexpert.base.BaseActivity;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.FileBean;
import com.welvivik.serviceexpert.bean.OperateRecordBean;
import com.welvivik.serviceexpert.bean.TechDetailBean;
import com.welvivik.serviceexpert.bean.UserInfoBean;
import com.welvivik.serviceexpert.eventbus.MessageEvent;
import com.welvivik.serviceexpert.utils.FildDownloadUtils;
import com.welvivik.serviceexpert.utils.MediaPlayerOperation;
import com.welvivik.serviceexpert.utils.PermissionsRequester;
import com.welvivik.serviceexpert.utils.RxdUtils;
import com.welvivik.serviceexpert.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 技术信息
 */
public class TechnicalInformationActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private TextView tvToolbar;
    private ImageView ivOut;
    /**
     * Package-private rather than private because QueryDetailsCallback sets its visibility
     * directly; the same holds for the other non-private views below.
     */
    TextView tvEnd;
    private RecyclerView rvImage;
    private RecyclerView rvHistory;
    TextView tvFeedbackPlan;
    private TextView tvShare;
    private TextView tvUpgrade;
    /**
     * imageAdapter and imageList share one list: QueryDetailsCallback clears and refills imageList
     * and then notifies the adapter, and onItemClick reads the URLs back from the adapter.
     */
    ImageAdapter imageAdapter;
    ArrayList<FileBean> imageList = new ArrayList<>();
    private DataServiceAdapter dataServiceAdapter;
    /**
     * Replaced as a whole by operateRecord each time records arrive, then shown by
     * dataServiceAdapter in rvHistory.
     */
    private ArrayList<OperateRecordBean> dataServiceList = new ArrayList<>();
    EnclosureAdapter enclosureAdapter;
    /**
     * Attachment rows; QueryDetailsCallback refills this list, and tapping a row downloads that
     * file in onItemClick.
     */
    ArrayList<FileBean> enclosureList = new ArrayList<>();
    /**
     * Read from the "applyCode" intent extra; sent with every request and passed on to each screen
     * opened from here.
     */
    private String applyCode;

    TextView tvOrderNumber;
    TextView tvType;
    TextView tvSupportTypeContent;
    TextView tvApplicationFormNumberContent;
    TextView tvServiceStation;
    TextView tvTechName;
    TextView tvPhoneNumber;
    TextView tvChassisNumber;
    TextView tvEngineNumber;
    TextView tvProductionData;
    TextView tvCsaleDate;
    TextView tvModel;
    TextView tvCurrentMileage;
    TextView tvFaultPhenomenon;
    TextView tvDiagnosticAnalysis;
    TextView tvNextNeed;

    LinearLayout ll_buttom;
    LinearLayout ll_out;
    RelativeLayout ll_mu;
    TextView tv_return;
    private TextView tv_acceptance;
    TextView tv_enclosure;
    /**
     * Read from the "type" intent extra and only used as the second argument of the MessageEvent
     * posted after acceptance.
     */
    private String type;
    private UserInfoBean userInfo;
    TextView tv_basic_information_text;
    TextView tv_related_materials;
    /**
     * Hidden by QueryDetailsCallback on both success and failure.
     */
    LinearLayout loading;

    LinearLayout ll_diagnosis_history;
    LinearLayout ll_diagnosis_history_1;
    LinearLayout ll_refresh_history;
    /**
     * Start as empty strings so RxdUtils actions clicked before the details load get "" rather
     * than null.
     */
    String woCode = "";
    String vin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technical_information);
        applyCode = getIntent().getStringExtra("applyCode");
        type = getIntent().getStringExtra("type");
        userInfo = MyApplication.getUserInfo();
        // Registered before any request is sent, and unregistered in onDestroy.
        EventBus.getDefault().register(this);//初始化eventbus
        // Views and adapters must exist before initListener attaches to them, and before initdata
        // sends the request whose callback writes into them.
        initView();
        initListener();
        initdata();
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        queryDetails();
    }

    /**
     * 添加监听
     */
    private void initListener() {
        tvEnd.setOnClickListener(this);
        ivOut.setOnClickListener(this);
        tvFeedbackPlan.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvUpgrade.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        tv_acceptance.setOnClickListener(this);
        ll_diagnosis_history_1.setOnClickListener(this);
        ll_refresh_history.setOnClickListener(this);
        imageAdapter.setOnItemClickListener(this);
        enclosureAdapter.setOnItemClickListener(this);

    }

    /**
     * 初始化控件
     */
    private void initView() {

        tvToolbar = (TextView) findViewById(R.id.toolbar_title);
        ivOut = (ImageView) findViewById(R.id.iv_out);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        rvImage = (RecyclerView) findViewById(R.id.rv_image);
        rvHistory = (RecyclerView) findViewById(R.id.rv_history);
        tvFeedbackPlan = (TextView) findViewById(R.id.tv_feedback_plan);
        tvShare = (TextView) findViewById(R.id.tv_share);
        tvUpgrade = (TextView) findViewById(R.id.tv_upgrade);
        // rvEnclosure, like the player controls below, is declared lower in the class with the
        // other private fields.
        rvEnclosure = (RecyclerView) findViewById(R.id.rv_enclosure);

        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvSupportTypeContent = (TextView) findViewById(R.id.tv_support_type_content);
        tvApplicationFormNumberContent = (TextView) findViewById(R.id.tv_application_form_number_content);
        tvServiceStation = (TextView) findViewById(R.id.ttv_service_station_content);
        tvTechName = (TextView) findViewById(R.id.tv_technician_name_content);
        tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number_content);
        tvChassisNumber = (TextView) findViewById(R.id.tv_chassis_number__content);
        tvEngineNumber = (TextView) findViewById(R.id.tv_engine_number_content);
        tvProductionData = (TextView) findViewById(R.id.tv_production_data_content);
        tvCsaleDate = (TextView) findViewById(R.id.tv_csale_date_content);
        tvModel = (TextView) findViewById(R.id.tv_model_content);
        tvCurrentMileage = (TextView) findViewById(R.id.tv_current_mileage_content);
        tvFaultPhenomenon = (TextView) findViewById(R.id.tv_fault_phenomenon_content);
        tvDiagnosticAnalysis = (TextView) findViewById(R.id.tv_diagnostic_analysis_content);
        tvNextNeed = (TextView) findViewById(R.id.tv_next_need_content);
        ll_buttom = (LinearLayout) findViewById(R.id.ll_buttom);
        ll_out = (LinearLayout) findViewById(R.id.ll_out);
        ll_mu = (RelativeLayout) findViewById(R.id.ll_mu);
        tv_return = (TextView) findViewById(R.id.tv_return);
        tv_acceptance = (TextView) findViewById(R.id.tv_acceptance);
        tv_enclosure = (TextView) findViewById(R.id.tv_enclosure);
        tv_basic_information_text = (TextView) findViewById(R.id.tv_basic_information_text);
        tv_related_materials = (TextView) findViewById(R.id.tv_related_materials);
        ll_diagnosis_history_1 = (LinearLayout) findViewById(R.id.ll_diagnosis_history_1);
        ll_diagnosis_history = (LinearLayout) findViewById(R.id.ll_diagnosis_history);
        ll_refresh_history = (LinearLayout) findViewById(R.id.ll_refresh_history);
        loading = (LinearLayout) findViewById(R.id.loading);

        cb_media = (CheckBox) findViewById(R.id.cb_media);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        sb_play = (SeekBar) findViewById(R.id.sb_play);

        // INVISIBLE rather than GONE, so the delete icon still takes its place in the player row.
        img_delete.setVisibility(View.INVISIBLE);

        tvToolbar.setText(getString(R.string.technical_support));


        // Images are laid out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rvImage.setLayoutManager(layoutManager);
        imageAdapter = new ImageAdapter(this, imageList);
        rvImage.setAdapter(imageAdapter);

        // Vertical scrolling is turned off for this list and for the attachment list below, so
        // neither scrolls on its own.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvHistory.setLayoutManager(layoutManager1);
        dataServiceAdapter = new DataServiceAdapter(dataServiceList, this);
        rvHistory.setAdapter(dataServiceAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvEnclosure.setLayoutManager(layoutManager2);
        enclosureAdapter = new EnclosureAdapter(enclosureList);
        rvEnclosure.setAdapter(enclosureAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including the first one after onCreate and each return from a
        // screen opened here, so the operation history stays current; the details themselves are
        // only reloaded through onMessageEvent.
        operateRecord();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_out:
                finish();
                break;
            case R.id.ll_refresh_history:
                // Uses whatever woCode and vin the last detail reply set; before that both are "".
                RxdUtils.rewriteHistoryQuery(this, woCode, vin);
                break;
            case R.id.ll_diagnosis_history_1:
                //诊断历史重播
                RxdUtils.detectionHistoryReplay(this, woCode, vin);
                break;
            case R.id.tv_end://完结
                RxdUtils.rXDDetectionReport(this, woCode, vin);
                break;
            case R.id.tv_feedback_plan://反馈诊断方案
                Intent intent = new Intent(TechnicalInformationActivity.this, FeedbackPlanActivity.class);
                intent.putExtra("applyCode", applyCode);
                startActivity(intent);
                break;
            case R.id.tv_share://共享
                // One screen serves sharing and upgrading; the "share_upgrade" extra, "share" here
                // and "upgrade" below, picks the mode.
                Intent intent1 = new Intent(TechnicalInformationActivity.this, ShareAndUpgradeActivity.class);
                intent1.putExtra("share_upgrade", "share");
                intent1.putExtra("applyCode", applyCode);
                startActivity(intent1);
                break;
            case R.id.tv_upgrade://升级
                Intent intent2 = new Intent(TechnicalInformationActivity.this, ShareAndUpgradeActivity.class);
                intent2.putExtra("share_upgrade", "upgrade");
                intent2.putExtra("applyCode", applyCode);
                startActivity(intent2);
                break;
            case R.id.tv_return:
                Intent intent5 = new Intent(getActivity(), ReturnActivity.class);
                intent5.putExtra("applyCode", applyCode);
                startActivity(intent5);
                break;
            case R.id.tv_acceptance:
                // Sends the acceptance request; on success the screen is reopened, as described in
                // acceptance.
                acceptance(applyCode);
                break;

        }
    }

    /**
     * 下载详情页的语音并初始化播放控件
     *
     * @param voiceUrl
     */
    @SuppressLint("ClickableViewAccessibility")
    final void initMediaPlayer(String voiceUrl) {
        // The saved file name is the last path segment, e.g. ".../voice/a1.amr" gives "a1.amr";
        // with no "/" lastIndexOf gives -1, so the whole URL is used.
        FildDownloadUtils.downloadVoice(this, voiceUrl, voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1), new FildDownloadUtils.DownLoadVoice() {
            @Override
            public void onSuccess(String path) {
                // Duration is looked up from voiceUrl, not from the downloaded path, and becomes
                // the seek bar maximum after a cast to int.
                long mediaTime = MediaPlayerOperation.getDuration(voiceUrl);
                // Every touch is consumed, so the bar only shows progress and cannot be dragged.
                sb_play.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;//不可拖动
                    }
                });
                sb_play.setMax((int) mediaTime);

                cb_media.setOnClickListener(new View.OnClickListener() {
                    // Playback state lives in this listener, so each successful download installs
                    // a new listener that starts with both flags false.
                    private boolean isPause = false;
                    private boolean isStart = false;

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                        // Any earlier timer is cancelled and a new one made on every click, so at
                        // most one progress task from this listener runs at a time.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        timer = new Timer();
                        //判断既不是播放状态也不是已开始状态
                        if (!MediaPlayerOperation.isPlaying() && !isStart) {
                            //开始播放
                            isPause = false;
                            isStart = true;
                            // First branch: nothing is playing and playback has not been started,
                            // so the sound is started from the beginning.
                            MediaPlayerOperation.playSound(voiceUrl);

                            // On completion the bar returns to 0, the checkbox is cleared, the
                            // timer stops, and isStart is reset so the next click takes the first
                            // branch again.
                            MediaPlayerOperation.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    sb_play.setProgress(0);
                                    cb_media.setChecked(false);
                                    timer.cancel();
                                    isStart = false;
                                }
                            });

                            // With no delay and then every 1000 ms, reads the player position and
                            // sets it on the seek bar from the timer's thread.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    long progress = MediaPlayerOperation.getPlayerPosition();

                                    sb_play.setProgress((int) progress);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {


                                        }
                                    });
                                }

                            }, 0, 1000);
                        } else if (MediaPlayerOperation.isPlaying() && !isPause) {
                            //暂停状态
                            MediaPlayerOperation.pause();
                            isPause = true;
                        } else {
                            //播放状态
                            isPause = false;
                            // Else branch: started but not playing, usually after a pause;
                            // playback resumes, and the completion listener and progress task are
                            // set up again because the old timer was cancelled.
                            MediaPlayerOperation.play();

                            MediaPlayerOperation.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    sb_play.setProgress(0);
                                    cb_media.setChecked(false);
                                    timer.cancel();
                                    isStart = false;
                                }
                            });

                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    long progress = MediaPlayerOperation.getPlayerPosition();

                                    sb_play.setProgress((int) progress);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {


                                        }
                                    });
                                }

                            }, 0, 1000);
                        }
                    }
                });
            }
        });
    }

    /**
     * 格式化时间
     *
     * @param timeMs
     * @return
     */
    public String formatLongTime(long timeMs) {
        // Adding 500 rounds to the nearest second: 125400 ms gives 125900 / 60000 = 2 minutes and
        // (125900 - 120000) / 1000 = 5 seconds, so "02:05"; 59600 ms rounds up to "01:00".
        int minutes = (int) ((timeMs + 500) / (1000 * 60));
        int seconds = (int) ((timeMs + 500 - 1000 * 60 * minutes) / 1000);
        // Values below 10 get a leading zero; 100 or more minutes print with three digits.
        String strMinutes = (minutes >= 10 ? "" : "0") + minutes;
        String strSeconds = (seconds >= 10 ? "" : "0") + seconds;
        return String.format("%s:%s", strMinutes, strSeconds);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any progress timer still running, since the playback listener holds it on this
        // field.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The player is paused and released whenever the screen stops, and the checkbox is cleared
        // to match.
        MediaPlayerOperation.pause();
        MediaPlayerOperation.release();
        dataServiceAdapter.onDestroy();
        cb_media.setChecked(false);
    }

    private RecyclerView rvEnclosure;

    private SeekBar sb_play;
    private CheckBox cb_media;
    private ImageView img_delete;
    /**
     * Shared between the playback click listener, its completion listeners and onDestroy.
     */
    private Timer timer;

    @SuppressLint("WrongConstant")
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        ArrayList<String> arrayList = new ArrayList<>();

        // The two grids share this listener, so the adapter instance decides what a tap does.
        if (adapter.equals(imageAdapter)) {

            // All image URLs are collected in adapter order, so position still points at the
            // tapped image inside the photo viewer.
            List<FileBean> urlList = adapter.getData();
            for (int i = 0; i < urlList.size(); i++) {
                FileBean url = urlList.get(i);
                arrayList.add(url.getUrl());
            }
            PhotoViewManager.getInstance().startPhotoView(this, (String[]) arrayList.toArray(new String[0]), position, false);
        } else if (adapter.equals(enclosureAdapter)) {
            FileBean item = (FileBean) adapter.getItem(position);
            // A missing item at this position is ignored.
            if (null == item) return;

            // Runtime permissions exist only from API 23; below that the download starts directly.
            if (Build.VERSION.SDK_INT >= 23) {
                // Both read and write storage must already be granted to download at once;
                // otherwise the STORAGE group is requested first.
                if (PermissionsRequester.isHasPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        PermissionsRequester.isHasPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    FildDownloadUtils.download(this, item.getUrl(), item.getFileName());
                } else {
                    AndPermission.with(this)
                            .runtime()
                            .permission(Permission.Group.STORAGE)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    // The download starts only after the grant, using the item
                                    // captured from the tap.
                                    FildDownloadUtils.download(TechnicalInformationActivity.this, item.getUrl(), item.getFileName());
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(@NonNull List<String> data) {
                                    // On denial a toast says storage permission is needed and
                                    // nothing is downloaded.
                                    ToastUtils.showShort("此功能需要存储权限");
                                }
                            })
                            .start();
                }
            } else {
                FildDownloadUtils.download(this, item.getUrl(), item.getFileName());
            }
        }

    }

    private void queryDetails() {
        // The anonymous subclass keeps the generic type, which CommonCallback is given for parsing
        // the reply.
        TypeToken<TechDetailBean> type = new TypeToken<TechDetailBean>() {
        };

        // Uses the token of the user read in onCreate; QueryDetailsCallback fills the screen from
        // the reply.
        RequestBuilder.with(this)
                .URL("https://service.example:8081/api/qingqi/expertstation/querySupportApplyDetailForExpert")
                .para("token", userInfo.getToken())
                .para("applyCode", applyCode)
                .onSuccess(new QueryDetailsCallback(this, type))
                .excute();
    }

    private void operateRecord() {
        TypeToken<List<OperateRecordBean>> type = new TypeToken<List<OperateRecordBean>>() {
        };

        RequestBuilder.with(this)
                .URL("https://service.example:8081/api/qingqi/expertstation/getApplyOperateRecordForExpert")
                .para("token", userInfo.getToken())
                .para("applyCode", applyCode)
                .onSuccess(new CommonCallback<List<OperateRecordBean>>(type) {
                    @Override
                    public void onSuccess(@Nullable List<OperateRecordBean> result, CommonMessage message, String response) {
                        // A null result leaves the current records in place; otherwise the list is
                        // replaced in full.
                        if (result != null) {
                            dataServiceList.clear();
                            dataServiceList.addAll(result);
                            dataServiceAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public boolean onFailure(int errorcode, @Nullable Exception e, @Nullable CommonMessage message, @Nullable String response) {
                        if (message != null) {
                            ToastUtils.showToastSafe(message.message);
                        }
                        // Shows the server message when there is one and returns true.
                        return true;
                    }
                })
                .excute();
    }

    /**
     * 验收
     */
    private void acceptance(String applyCode) {

        RequestBuilder.with(this)
                .URL("https://service.example:8081/api/qingqi/expertstation/expertAcceptanceSupportApply")
                .para("token", userInfo.getToken())
                .para("applyCode", applyCode)
                .onSuccess(new CommonCallback() {


                    @Override
                    public void onSuccess(@Nullable Object result, CommonMessage message, String response) {

                        // On success a fresh copy of this screen is opened for the same applyCode
                        // and the current one finishes, then a MessageEvent carrying type is
                        // posted to EventBus subscribers.
                        Intent intent = new Intent(getActivity(), TechnicalInformationActivity.class);
                        intent.putExtra("applyCode", applyCode);
                        startActivity(intent);
                        finish();
                        EventBus.getDefault().post(new MessageEvent("", type));
                    }

                    @Override
                    public boolean onFailure(int errorcode, @Nullable Exception
                            e, @Nullable CommonMessage message, @Nullable String response) {
                        if (message != null) {
                            // The server message is logged before it is shown.
                            LogUtil.e("00000", message.toString());

                            ToastUtils.showToastSafe(message.message);
                        }
                        return true;
                    }
                })
                .excute();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Any MessageEvent reloads both the details and the operation records; the event's content
        // is not read.
        queryDetails();
        operateRecord();
    }
}
