/*
 * Collects an expert's written feedback on one application, together with pictures, videos, at
 * most one voice recording and up to three documents, and submits it all in one request. Each
 * attachment is uploaded as soon as it is chosen. Pickers, the camera screen and the recorder are
 * started from onClick or onItemChildClick. Their results come back through onActivityResult,
 * which checks size or type and calls uploadFile. Its onPostExecute files the returned URL into
 * imageVideoList, attachList or voiceList and updates the visible grid or rows. submit serializes
 * those three lists alongside the text, and confirmBack uses the same state to decide whether
 * leaving would lose input.
 */
package com.welvivik.serviceexpert.modules;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.foundation.widget.CustomDialog;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.photoviewlibrary.PhotoViewManager;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.adapter.RelatedMaterialsAdapter;
import com.welvivik.serviceexpert.base.BaseActivity;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.FileBean;
import com.welvivik.serviceexpert.bean.PhotoBean;
import com.welvivik.serviceexpert.bean.RecordBean;
import com.welvivik.serviceexpert.bean.UploadFileBean;
import com.welvivik.serviceexpert.net.SubscribeWebRequest;
import com.welvivik.serviceexpert.utils.CommonRationale;
import com.welvivik.serviceexpert.utils.DialogUtils;
import com.welvivik.serviceexpert.utils.FileType;
import com.welvivik.serviceexpert.utils.FileUtils;
import com.welvivik.serviceexpert.utils.MediaPlayerOperation;
import com.welvivik.serviceexpert.utils.PermissionsRequester;
import com.welvivik.serviceexpert.utils.ToastUtils;
import com.welvivik.serviceexpert.utils.UriToPathUtils;
import com.welvivik.serviceexpert.view.dialog.Tip2ButtonDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.FileProvider;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for its own toolbar, buttons and popup buttons, and as the
 * child-click listener of the photo grid adapter, so both onClick and onItemChildClick dispatch on
 * view ids.
 */
public class FeedbackPlanActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Used only to post the "permission permanently denied" dialog from the recording permission
     * callback.
     */
    private Handler handler = new Handler();
    /**
     * Filled by createImageFile with the absolute path of the temporary image file it creates.
     */
    String currentPhotoPath;
    private ProgressDialog progressDialog;
    /**
     * A single timer shared by every recording row; each play click cancels and replaces it, and
     * onDestroy cancels it.
     */
    private Timer timer;
    private PopupWindow mPopupWindow;
    private Tip2ButtonDialog tip2ButtonDialog;

    private TextView tvToolbar, tvNumber, tvAddRecord;
    private ImageView ivOut, ivEncloure;
    private EditText etHandleHroposal;
    private RecyclerView recyclerView;
    private RelatedMaterialsAdapter relatedMaterialsAdapter;
    private LinearLayout ll_file_descrbe;
    private LinearLayout ll_record_descrbe;
    private Button btnSubmit;
    private List<View> recordItems;
    /**
     * Limit checked before opening the recorder on devices below API 23; checkPermissions uses its
     * own literal limit of 1.
     */
    private int voiceCount = 1; //录音个数
    /**
     * Only shown in the limit message; the check in onClick compares fileItems against the literal
     * 3.
     */
    private int fileCount = 3;  //附件个数
    /**
     * Column count shared by the GridLayoutManager and the item decoration, so both must agree on
     * where a row ends.
     */
    private int column = 4;
    private int lastPlayingPosition = -1;
    /**
     * Backing list of the grid adapter: uploaded images (type 1) and videos (type 3), plus the add
     * tile (type 2) created in initView.
     */
    private ArrayList<PhotoBean> photoList = new ArrayList<>();
    /**
     * Recordings on screen; its size is checked against the recording limit, and confirmBack reads
     * it to detect unsaved input.
     */
    private List<RecordBean> reroadBeanList = new ArrayList<>();
    /**
     * Attachment rows on screen; their count enforces the three-attachment limit and feeds
     * confirmBack.
     */
    private List<View> fileItems = new ArrayList<>();
    private String token;
    private String applyCode;

    /**
     * PHOTO_GRAPH and PHOTO_VIDEO are also compared against resultCode in onActivityResult,
     * because the camera screen reports a capture through the result code.
     */
    private static final int PHOTO_GRAPH = 6;// 拍照
    private static final int PHOTO_PICTURE = 7;// 图库
    public static final int PHOTO_VIDEO = 8;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int PHOTO_AND_VIDEO = 100;
    public static final int REQUEST_CODE_FILE = 13;
    private final int REQUESTCODE_GETRECORD = 203;//跳转用户录音界面
    private static final int REQ_CODE_PERMISSION = 0x1;
    private PermissionsRequester requester;

    /**
     * Reads the application code and user token that submit sends later. It also prepares a
     * spinner dialog that cannot be cancelled, so the user cannot dismiss it while an upload is
     * running.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_plan);
        applyCode = getIntent().getStringExtra("applyCode");
        token = MyApplication.getUserInfo().getToken();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("信息提交中...");
        progressDialog.setIndeterminate(true);
        Drawable drawable = getResources().getDrawable(R.drawable.progress_rotate);
        progressDialog.setIndeterminateDrawable(drawable);
        progressDialog.setCancelable(false);
        // initView must run before initListener, because the listeners are attached to views that
        // initView looks up.
        initView();
        initListener();
    }

    private void initListener() {
        ivOut.setOnClickListener(this);
        ivEncloure.setOnClickListener(this);
        tvAddRecord.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        etHandleHroposal.addTextChangedListener(new MyTextWatcher());
    }

    private void initView() {
        tvToolbar = (TextView) findViewById(R.id.toolbar_title);
        ivOut = (ImageView) findViewById(R.id.iv_out);
        etHandleHroposal = (EditText) findViewById(R.id.et_handle_proposal);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ll_file_descrbe = (LinearLayout) findViewById(R.id.ll_file_descrbe);
        ll_record_descrbe = (LinearLayout) findViewById(R.id.ll_record_descrbe);
        ivEncloure = (ImageView) findViewById(R.id.iv_enclosure);
        tvAddRecord = (TextView) findViewById(R.id.tv_add_record);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvToolbar.setText("专家方案反馈");
        // A four-column grid of thumbnails, with the add tile after them.
        recyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), column));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives every tile a 7dp bottom gap and a 7dp right gap, except tiles in the last
                // column. With column 4, position 3 gives (3+1)%4 = 0, so it gets no right margin.
                // Position 0 gives 1, so it keeps one.
                int itemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, parent.getResources().getDisplayMetrics());
                int columnPos = (parent.getChildAdapterPosition(view) + 1) % column;
                if (columnPos == 0) {
                    outRect.set(0, 0, 0, itemMargin);
                } else {
                    outRect.set(0, 0, itemMargin, itemMargin);
                }
            }
        });
        // Type 2 marks the add tile. Uploads are inserted at size-1, which keeps this tile last,
        // and confirmBack treats a list of size 1 as empty.
        PhotoBean photoBean = new PhotoBean(2, R.mipmap.add_pic_icon);
        photoList.add(photoBean);
        relatedMaterialsAdapter = new RelatedMaterialsAdapter(photoList, FeedbackPlanActivity.this);
        recyclerView.setAdapter(relatedMaterialsAdapter);
        relatedMaterialsAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Popup buttons only exist after showWindow has created mPopupWindow, so their cases can
     * dismiss it directly.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.btn_capture:
                gotoCamera();
                mPopupWindow.dismiss();
                break;
            case R.id.btn_picture:
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent1, PHOTO_PICTURE);
                mPopupWindow.dismiss();
                break;
            case R.id.btn_submit:
                // Submission needs non-blank text after trimming. The three attachment lists may
                // be empty and are then sent as empty JSON arrays.
                String handleProposal = etHandleHroposal.getText().toString().trim();
                if (handleProposal.length() > 0) {
                    submit(handleProposal, imageVideoList, attachList, voiceList);
                } else {
                    ToastUtils.showShort(getString(R.string.put_handle_proposal));
                }
                break;
            case R.id.iv_enclosure:
                // The limit is three rows already shown in ll_file_descrbe; a fourth choice is
                // refused before the file picker opens.
                if (fileItems != null && fileItems.size() >= 3) {
                    ToastUtils.showShort("最多添加" + fileCount + "个附件！");
                } else {
                    chooseFile();
                }
                break;
            case R.id.iv_out:
                confirmBack();
                break;
            case R.id.tv_add_record:
                // From API 23 on, the recorder opens only through the runtime permission flow in
                // checkPermissions. Older devices go straight to the recorder, subject to the
                // voiceCount limit.
                if (Build.VERSION.SDK_INT >= 23) {
                    //权限申请
                    checkPermissions();
                } else {
                    if (reroadBeanList.size() < voiceCount) {
                        startActivityForResult(new Intent(getBaseContext(), RecordActivity.class), REQUESTCODE_GETRECORD);
                    } else {
                        ToastUtils.showShort("最多可添加" + voiceCount + "条录音");
                    }

                }

                break;
        }
    }

    /**
     * Guarded so that calling it when the dialog is not showing, for example after a failure has
     * already hidden it, does nothing.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only shows the dialog when it is not already visible, so back-to-back uploads do not stack
     * dialogs.
     */
    public void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 拍照或者选照片
     */
    private void gotoCamera() {
        // Opens the camera screen through startVideo, but only after microphone, camera and
        // storage are all granted. If any is missing, it requests all three groups. A denial
        // offers to open the app's permission settings.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionsRequester.isHasPermission(getBaseContext(), Manifest.permission.RECORD_AUDIO) && PermissionsRequester.isHasPermission(getBaseContext(), Manifest.permission.CAMERA) &&
                    PermissionsRequester.isHasPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startVideo();
            } else {
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.MICROPHONE, Permission.Group.CAMERA, Permission.Group.STORAGE)
                        .onGranted(permissions -> startVideo())
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                AlertDialog dialog = new AlertDialog.Builder(FeedbackPlanActivity.this)
                                        .setMessage("为保证视频功能正常操作，请开启以下权限：\n\n相机")
                                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                AndPermission.with(FeedbackPlanActivity.this).runtime().setting().start(REQ_CODE_PERMISSION);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("离开", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }).start();
            }
        } else {
            startVideo();
        }
    }

    /**
     * Tile clicks come from the adapter with the tile's position in photoList.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_placeholder_pic://加好图片
                showWindow();
                break;
            case R.id.iv_photo://显示
                List<PhotoBean> data = adapter.getData();
                // Rebuilt on every click from uploaded images and videos only, leaving out the add
                // tile. Because that tile is last, a tile's position is also its index here. For
                // example, with [img, video, add], tapping position 1 opens the viewer at the
                // video.
                picUrls.clear();
                for (PhotoBean photoBean : data) {
                    int type = photoBean.getType();
                    if (type == 1 || type == 3) {
                        String photoPath = photoBean.getPhotoPath();
                        picUrls.add(photoPath);
                    }
                }
                PhotoViewManager.getInstance().startPhotoView(this, picUrls.toArray(new String[0]), position, false);
                break;
            case R.id.iv_delete://删除
                // imageVideoList and photoList are removed at the same index, which depends on
                // both holding uploads in the same order. onPostExecute keeps that order by
                // appending to one and inserting just before the add tile in the other. For
                // example, with [A, B, add] and [A, B], deleting position 1 removes B from both.
                if (photoList != null && photoList.size() > 0) {
                    imageVideoList.remove(position);
                    photoList.remove(position);
                    relatedMaterialsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Reused buffer of viewer URLs, cleared and refilled on each photo tap.
     */
    final List<String> picUrls = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requester != null) {
            requester.onActivityResult(requestCode, resultCode, data, new PermissionsRequester.PermissionsListener() {
                @Override
                public void allPermissionIsOk() {
                    if (resultCode == PHOTO_GRAPH) {
                        startCamera();
                    } else if (requestCode == PHOTO_VIDEO) {
                        startVideo();
                    }
                }

                @Override
                public void shouldShowRational() {

                }

                @Override
                public void autoDeny(Set<String> permissions) {

                }
            });
        }
        // RESULT_OK covers the recorder, the document picker and the gallery. Camera photos and
        // videos are recognised further down by a resultCode of PHOTO_GRAPH or PHOTO_VIDEO, each
        // carrying a "path" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_GETRECORD: //录音
                    // The recorder returns its output as a serializable File in the "file" extra.
                    // The row is shown at once from the local path, and the upload then adds the
                    // server URL to voiceList.
                    File file = (File) data.getSerializableExtra("file");
                    if (file != null && file.exists()) {
                        RecordBean recordBean = new RecordBean(file.getAbsolutePath());
                        reroadBeanList.add(recordBean);
                        setRecordList(recordBean);
                        uploadFile(FeedbackPlanActivity.this, file, requestCode);
                    } else {
                        ToastUtils.showShort("录音保存失败,请重试");
                    }
                    break;
                case REQUEST_CODE_FILE:  //文件
                    // Drops the result if the activity is already closing, so no upload or toast
                    // starts on a finishing screen.
                    if (isFinishing()) {
                        return;
                    }
                    if (data != null) {
                        Uri fileUri = data.getData();
                        if (fileUri != null) {
                            String filePath = UriToPathUtils.uriToPath(this, fileUri);
                            if (!TextUtils.isEmpty(filePath)) {
                                String fileType = FileType.getFileType(filePath);
                                // Accepts a document only if its type string contains pdf, doc or
                                // xls; the docx and xlsx checks are already covered by doc and
                                // xls.
                                if (!TextUtils.isEmpty(fileType) && (fileType.contains("pdf") || fileType.contains("doc") || fileType.contains("xls") || fileType.contains("xlsx") || fileType.contains("docx"))) {
                                    File file1 = new File(filePath);
                                    long lSize = FileUtils.getFileAllSize(filePath);
                                    FileUtils.getFormatSize(lSize);
                                    // The limit is 10 * 1024 * 1024 = 10,485,760 bytes, and the
                                    // test is strict, so a file of exactly that size is rejected.
                                    if (lSize < 10 * 1024 * 1024) {
                                        uploadFile(this, file1, REQUEST_CODE_FILE);
                                    } else {
                                        ToastUtils.showToastSafe("文件大小不可大于10M");
                                    }
                                } else {
                                    ToastUtils.showToastSafe("文件格式只支持PDF和word和Excel文件");
                                }
                            } else {
                                ToastUtils.showToastSafe("文件路径为空");
                            }
                        } else {
                            ToastUtils.showToastSafe("文件没找到");
                        }
                    }
                    break;
                case PHOTO_PICTURE: //图库
                    if (data != null) {
                        Uri uri = data.getData();
                        uri.toString();
                        // Turns the picked content URI into a file path by reading the MediaStore
                        // DATA column of the first row.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        cursor.moveToNext();
                        String imgPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                        cursor.close();
                        long lSize = FileUtils.getFileAllSize(imgPath);
                        FileUtils.getFormatSize(lSize);
                        if (lSize < 10 * 1024 * 1024) {
                            uploadFile(this, new File(imgPath), PHOTO_PICTURE);
                        } else {
                            ToastUtils.showToastSafe("文件大小不可大于10M");
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == PHOTO_GRAPH) {//拍照成功
            if (data != null) {
                String imgPath = data.getStringExtra("path");
                long lSize = FileUtils.getFileAllSize(imgPath);
                if (lSize < 10 * 1024 * 1024) {
                    uploadFile(this, new File(imgPath), PHOTO_GRAPH);
                } else {
                    ToastUtils.showToastSafe("文件大小不可大于10M");
                }
            }
        } else {
            // Videos come back with the PHOTO_VIDEO result code and are uploaded without a size
            // check.
            if (resultCode == PHOTO_VIDEO) {
                if (data != null) {
                    String imgPath = data.getStringExtra("path");
                    uploadFile(this, new File(imgPath), PHOTO_VIDEO);
                }
            }
        }
    }

    /**
     * 选择附件
     */
    public void chooseFile() {
        // Any MIME type can be picked here; the extension check in onActivityResult filters it
        // afterwards. EXTRA_LOCAL_ONLY asks for files already on the device.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!isFinishing()) {
            try {
                // Wrapped in a chooser and guarded with try/catch, so a device without a file
                // manager gets a toast instead of a crash.
                startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "请安装一个文件管理APP", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Requests storage and microphone together. On grant it opens the recorder, unless a recording
     * already exists. On denial it shows the settings dialog only when a permission was
     * permanently denied.
     */
    private void checkPermissions() {
        AndPermission.with(this).runtime()// 申请多个权限
                .permission(// 设置需要的权限
                        Permission.Group.STORAGE, Permission.Group.MICROPHONE)
                .rationale(CommonRationale.getRationaleNoClose(this))
                .onGranted(new Action<List<String>>() {// 申请权限成功
                    @Override
                    public void onAction(List<String> permissions) {
                        if (reroadBeanList.size() < 1) {
                            startActivityForResult(new Intent(getBaseContext(), RecordActivity.class), REQUESTCODE_GETRECORD);
                        } else {
                            ToastUtils.showShort("最多可添加1条录音");
                        }
                    }
                }).onDenied(new Action<List<String>>() {// 申请权限失败
            @Override
            public void onAction(List<String> permissions) {
                if (AndPermission.hasAlwaysDeniedPermission(FeedbackPlanActivity.this, permissions)) {
                    // The dialog is posted through the handler rather than shown directly inside
                    // the denial callback.
                    if (handler == null) return;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog dialog = new AlertDialog.Builder(FeedbackPlanActivity.this)
                                    .setMessage("为保证录音功能正常操作，请开启以下权限：\n\n录音")
                                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AndPermission.with(FeedbackPlanActivity.this).runtime().setting().start(REQ_CODE_PERMISSION);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("离开", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    });
                }
            }
        }).start();
    }

    //设置录音满屏文件
    private void setRecordList(RecordBean recordBean) {
        //获取文件时长
        long duration = MediaPlayerOperation.getDuration(recordBean.getFilePath());
        // Builds one recording row: the seek bar shows playback progress, the checkbox toggles
        // play and pause, and the delete icon asks for confirmation. The seek bar's maximum is the
        // measured duration, in the same units that getPlayerPosition reports.
        LogUtil.e("000000", recordBean.getFilePath());
        recordBean.setDuration(duration);
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.subscrbe_upload_record_item, null);
        CheckBox cb_media = (CheckBox) view.findViewById(R.id.cb_media);
        ImageView iv_del = (ImageView) view.findViewById(R.id.img_delete);
        SeekBar sb_play = (SeekBar) view.findViewById(R.id.sb_play);
        // Returning true swallows every touch, so the seek bar only displays progress and cannot
        // be dragged to seek.
        sb_play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        sb_play.setMax((int) recordBean.getDuration());
        //删除事件
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog(FeedbackPlanActivity.this, "确认删除该录音", "确认", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener() {
                        // Clears both reroadBeanList and voiceList entirely, not just this
                        // recording; with at most one recording allowed, these are the same thing.
                        ll_record_descrbe.removeView(view);
                        reroadBeanList.remove(recordBean);
                        reroadBeanList.clear();
                        voiceList.clear();
                    }

                    @Override
                    public void dialogNegativeListener() {

                    }
                }).showDialog();

            }
        });
        //播放事件
        cb_media.setOnClickListener(new View.OnClickListener() {
            //判断录音在播放时是否被去暂停
            private boolean isPause = false;
            // isStart and isPause belong to this row's listener. isStart means this row's sound
            // has been loaded. isPause means the user paused it, so the next click resumes instead
            // of restarting.
            private boolean isStart = false;

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // A fresh Timer is created on every click, because a cancelled Timer cannot be
                // scheduled again.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                // Has three outcomes. It pauses if something is playing and this row has not
                // paused it. It resumes if playback was started earlier. Otherwise it starts this
                // row's file from the beginning.
                if (MediaPlayerOperation.isPlaying() || isStart) {
                    if (MediaPlayerOperation.isPlaying() && !isPause) {
                        MediaPlayerOperation.pause();
                        isPause = true;
                    } else {
                        isPause = false;
                        MediaPlayerOperation.play();
                        // The completion listener is set again on resume so that finishing after a
                        // pause still resets the seek bar, unchecks the button and stops the
                        // timer.
                        MediaPlayerOperation.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                sb_play.setProgress(0);
                                cb_media.setChecked(false);
                                timer.cancel();
                                isStart = false;
                            }
                        });
                        // Every 1000 ms, starting immediately, this timer-thread task copies the
                        // player position into the seek bar.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                int processTime = (int) MediaPlayerOperation.getPlayerPosition();
                                sb_play.setProgress(processTime);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        }, 0, 1000);
                    }
                } else {
                    isPause = false;
                    isStart = true;
                    // First play of this row loads its local file path. isStart stays true until
                    // completion, so later clicks pause or resume instead of reloading.
                    MediaPlayerOperation.playSound(recordBean.getFilePath());
                    MediaPlayerOperation.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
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
                            int processTime = (int) MediaPlayerOperation.getPlayerPosition();
                            sb_play.setProgress(processTime);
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

        // Created on first use; each inflated row is kept here as well as being added to the
        // layout.
        if (recordItems == null) {
            recordItems = new ArrayList<>();
        }
        recordItems.add(view);
        ll_record_descrbe.addView(view);
    }

    /**
     * Rounds to the nearest second and formats it as minutes:seconds, zero-padding values below
     * 10. For example, 65,499 ms gives (65499+500)/1000 = 65, which is "01:05", and 59,500 ms
     * rounds up to 60, which is "01:00".
     */
    public String formatLongTime(long time) {
        long totalSeconds = (time + 500) / 1000;
        int min = (int) (totalSeconds / 60);
        int second = (int) (totalSeconds % 60);
        return String.format("%s:%s", min >= 10 ? min : ("0" + min), second >= 10 ? second : ("0" + second));
    }

    /**
     * Shows the spinner, sends the file through SubscribeWebRequest.upLoadFile in the background,
     * and then, on the main thread, files the returned URL according to type. Type is the request
     * or result code that produced the file.
     */
    @SuppressLint("StaticFieldLeak")
    private void uploadFile(Context context, final File filePath, int type) {
        showProgress();
        if (filePath == null) return;
        new AsyncTask<Void, Void, Void>() {
            private String url;
            private String fileName;

            @Override
            protected Void doInBackground(Void... voids) {
                // onSuccess stores the server's full path and file name in fields of this task,
                // and onPostExecute reads them from there.
                SubscribeWebRequest.upLoadFile(FeedbackPlanActivity.this, filePath, new CommonCallback<UploadFileBean>() {
                    @Override
                    public void onSuccess(UploadFileBean data, CommonMessage error, String msg) {
                        url = data.getFullPath();
                        fileName = data.getFileName();
                    }

                    // On failure it hides the spinner on the UI thread and leaves the rest of the
                    // handling to the base callback.
                    @Override
                    public boolean onFailure(int code, Exception e, CommonMessage error, String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                            }
                        });
                        return super.onFailure(code, e, error, msg);
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                FileBean fileBean = new FileBean();
                fileBean.setName(fileName);
                fileBean.setUrl(url);
                // An empty URL means no successful upload was recorded, so nothing is added and
                // only the spinner is hidden. FileBean type codes here are 1 for images, 2 for
                // voice, 3 for video and 4 for attachments (set in setFileList).
                if (!TextUtils.isEmpty(url)) {
                    if (REQUESTCODE_GETRECORD == type) {
                        reroadBeanList.add(new RecordBean(url));
                        fileBean.setType(2);
                        voiceList.add(fileBean);
                    } else if (REQUEST_CODE_FILE == type) {
                        setFileList(url, fileName);
                    } else if (PHOTO_PICTURE == type) {//图片
                        PhotoBean photoBean = new PhotoBean(1, url);
                        // Inserting at size-1 places the upload just before the add tile. For
                        // example, [add] becomes [img, add], and [img, add] becomes [img, img2,
                        // add].
                        photoList.add(photoList.size() - 1, photoBean);
                        relatedMaterialsAdapter.notifyDataSetChanged();
                        fileBean.setType(1);
                        imageVideoList.add(fileBean);
                    } else if (PHOTO_GRAPH == type) {//图片
                        PhotoBean photoBean = new PhotoBean(1, url);
                        photoList.add(photoList.size() - 1, photoBean);
                        relatedMaterialsAdapter.notifyDataSetChanged();
                        fileBean.setType(1);
                        imageVideoList.add(fileBean);
                    } else if (PHOTO_VIDEO == type) {
                        PhotoBean photoBean = new PhotoBean(3, url);
                        photoList.add(photoList.size() - 1, photoBean);
                        relatedMaterialsAdapter.notifyDataSetChanged();
                        fileBean.setType(3);
                        imageVideoList.add(fileBean);
                    }
                }
                hideProgress();
            }
        }.execute();
    }

    /**
     * 调用相机
     */
    private void startCamera() {
        // Starts the system camera only if some app can handle ACTION_IMAGE_CAPTURE, with the
        // output directed into a new file from createImageFile. The request code is PHOTO_GRAPH.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) { //判断该intent是否有效
            File photoFile = null;
            try {
                photoFile = createImageFile();//创建图片文件
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                Uri photoUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7以上
                    photoUri = FileProvider.getUriForFile(this, "com.smartlink.qqExpert.fileProvider", photoFile);
                    //这个authority要和androidMainfest里面的provider里面的authority一样
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); //指定生成照片的位置
                startActivityForResult(intent, PHOTO_GRAPH);
            }
        }
    }

    /**
     * @return 新建的图片文件
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds its own unique characters between this prefix and the ".jpg" suffix,
        // so two captures within the same second still get different names. The file lives in the
        // app's own external Pictures directory.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);//文件路径
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);//jpg为图片后缀
        currentPhotoPath = image.getAbsolutePath();//获得当前图片的路径
        return image;
    }

    /**
     * 录视频
     */
    public void startVideo() {
        // Opens the app's own CameraActivity. Its outcome is routed by result code (PHOTO_GRAPH or
        // PHOTO_VIDEO) rather than by this request code.
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, PHOTO_AND_VIDEO);
    }

    /**
     * Creates the attachment row and its type-4 FileBean together, and adds them to fileItems,
     * ll_file_descrbe and attachList at once. Deleting undoes all three for this row's own view
     * and bean.
     */
    private void setFileList(final String url, String name) {
        final FileBean fileBean = new FileBean();
        fileBean.setName(name);
        fileBean.setUrl(url);
        fileBean.setType(4);
        final View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_enclosure, null);
        final TextView tvName = (TextView) view.findViewById(R.id.tv_enclosure_name);
        final ImageView delFile = (ImageView) view.findViewById(R.id.iv_delete);
        tvName.setText(name);
        tvName.setTag(url);
        if (fileItems == null) {
            fileItems = new ArrayList<>();
        }
        fileItems.add(view);
        ll_file_descrbe.addView(view);
        attachList.add(fileBean);
        //删除文件
        delFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_file_descrbe.removeView(view);
                fileItems.remove(view);
                attachList.remove(fileBean);
            }
        });
    }

    private void showWindow() {
        // The popup is built once and reused. Its buttons share the activity's onClick, which
        // dismisses it after each choice.
        if (mPopupWindow == null) {
            // 1.得到contentView
            View contentView = View.inflate(this, R.layout.activity_popupwindow_photo, null);
            Button btCancel = (Button) contentView.findViewById(R.id.btn_cancel);
            Button btCapture = (Button) contentView.findViewById(R.id.btn_capture);
            Button btPicture = (Button) contentView.findViewById(R.id.btn_picture);
            btCancel.setOnClickListener(this);
            btCapture.setOnClickListener(this);
            btPicture.setOnClickListener(this);
            // 2.创建PopupWindow对象; 3.设置PopupWindow的宽和高
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so the focusable popup closes when the user touches
            // outside it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setAnimationStyle(R.style.animation);
        }

        /* 显示或关闭上传图片的的Window */
        View view = getWindow().getDecorView();
        // Resizes the window for the soft keyboard while the popup is up, then shows the popup
        // anchored at the bottom centre of the decor view.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 3.1 显示
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * The lists submit sends: pictures and videos (kept index-aligned with photoList minus the add
     * tile), voice files, and documents.
     */
    private List<FileBean> imageVideoList = new ArrayList<>();
    private List<FileBean> voiceList = new ArrayList<>();
    private List<FileBean> attachList = new ArrayList<>();

    /**
     * Each list is first turned into a JSON array string by Gson. That string is then stored as a
     * string value in the request body, so picVideoUrl, attachmentUrl and voiceUrl carry nested
     * JSON text. An empty list becomes "[]".
     */
    private void submit(String handleProposal, List imageVideo, List attach, List voice) {
        //专家反馈
        Gson gson = new Gson();
        String imageVideoStr = gson.toJson(imageVideo);
        String attachStr = gson.toJson(attach);
        String voiceStr = gson.toJson(voice);
        String url = "https://expert-api.example:8081/api/brand/expertstation/expert/applyRecord/submit";
        String body = new JsonBodyBuilder()
                .put("token", token)
                .put("applyCode", applyCode)
                .put("scriptFeedback", handleProposal)
                .put("picVideoUrl", imageVideoStr)
                .put("attachmentUrl", attachStr)
                .put("voiceUrl", voiceStr)
                .build();

        // On success it confirms with a toast and closes the screen. On failure it shows the
        // server's message and stays open, so the user can try again.
        RequestBuilder.with(this).URL(url).body(body).onSuccess(new CommonCallback() {
            @Override
            public void onSuccess(Object data, CommonMessage error, String msg) {
                ToastUtils.showShort("提交成功");
                finish();
            }

            @Override
            public boolean onFailure(int code, Exception e, CommonMessage error, String msg) {
                ToastUtils.showShort(error.message);
                return true;
            }
        }).excute();


    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same unsaved-input check as the toolbar back icon.
        confirmBack();
    }

    @Override
    protected void onDestroy() {
        // Stops the progress timer so no further ticks try to update a recording row after the
        // screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void confirmBack() {
        // Counts as empty only with blank text, no recordings, no attachment rows and nothing in
        // the grid but the add tile. Only then does it leave without asking. Both exits stop and
        // release the shared player before finish().
        if (TextUtils.isEmpty(etHandleHroposal.getText().toString().trim())
                && reroadBeanList.size() <= 0 && fileItems.size() <= 0 && photoList.size() <= 1) {
            MediaPlayerOperation.pause();
            MediaPlayerOperation.release();
            finish();
        } else {
            // Keeps the dialog in a field so each button's listener can dismiss it.
            tip2ButtonDialog = DialogUtils.showTip2ButtonDialog(FeedbackPlanActivity.this, "确认要退出吗？\n有填写内容，返回将丢失，请确认", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tip2ButtonDialog.dismiss();
                }
            }, "确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tip2ButtonDialog.dismiss();
                    MediaPlayerOperation.pause();
                    MediaPlayerOperation.release();
                    finish();
                }
            });
        }
    }

    /**
     * Enforces the 200-character limit on the proposal and keeps the counter next to it up to
     * date.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Truncating with setText fires afterTextChanged again with exactly 200 characters,
            // and that second pass updates the counter. For example, pasting up to 205 characters
            // leaves 200, with the cursor at the end and the counter showing 200.
            if (s.length() > 200) {
                ToastUtils.showToastSafe("处理建议最多输入200个字符");
                etHandleHroposal.setText(s.toString().substring(0, 200));
                etHandleHroposal.setSelection(200);
                return;
            }
            tvNumber.setText(String.valueOf(s.length()));
        }
    }
}
