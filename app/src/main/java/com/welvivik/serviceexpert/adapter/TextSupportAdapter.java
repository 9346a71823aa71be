/*
 * Binds operation-record text entries into two row layouts: type 0 shows a key and its value, and
 * type 1 shows one of three sections, chosen by the entry's key, for images, downloadable
 * attachments or a voice clip. Clicking an image opens a full-screen viewer over all of the row's
 * images. Clicking an attachment downloads it, after a storage permission check from API 23 on. A
 * voice clip is taken from the cached file list or downloaded first, then wired to a checkbox that
 * plays or stops it through the static MediaPlayerOperation calls, while a timer copies the
 * playback position onto a seek bar every second.
 */
package com.welvivik.serviceexpert.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvivik.photoviewlibrary.PhotoViewManager;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.bean.FileBean;
import com.welvivik.serviceexpert.bean.OperateRecordBean;
import com.welvivik.serviceexpert.utils.FildDownloadUtils;
import com.welvivik.serviceexpert.utils.FileUtils;
import com.welvivik.serviceexpert.utils.MediaPlayerOperation;
import com.welvivik.serviceexpert.utils.PermissionsRequester;
import com.welvivik.serviceexpert.utils.ToastUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TextSupportAdapter extends BaseMultiItemQuickAdapter<OperateRecordBean.TextJson, BaseViewHolder> {
    /**
     * The Activity serves both for runOnUiThread and as the context for permissions, downloads and
     * the photo viewer.
     */
    Activity context;
    /**
     * Absolute paths of voice files already on disk; initMediaPlayer checks a clip's target path
     * against it to skip the download, and the list is read again after each download finishes.
     */
    private List<String> musics;
    /**
     * One timer for the whole adapter, polling the playback position; each new start replaces it.
     */
    Timer timer;

    public TextSupportAdapter(Activity context, List<OperateRecordBean.TextJson> list) {
        super(list);

        // View type 0 is the plain key-value row and type 1 the multi-section row, picked by each
        // item's type value.
        addItemType(0, R.layout.item_support_text);
        addItemType(1, R.layout.item_type);
        this.context = context;
        musics = FileUtils.getMusics(context);//从缓存里拿，之前已下载的
    }

    @Override
    protected void convert(BaseViewHolder helper, OperateRecordBean.TextJson item) {

        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_handle_time, item.getKey() + "：")
                        .setText(R.id.tv_handle_time_content, item.getValue());
                break;
            case 1:
                // Rows are recycled, so each branch hides the two sections it does not use before
                // showing its own; a key matching none of the three strings leaves visibility as
                // the reused view had it.
                if (TextUtils.equals("相关资料", item.getKey())) {
                    ArrayList<String> urls = new ArrayList<>();
                    helper.setGone(R.id.ll_voice_message, false)
                            .setGone(R.id.ll_enclosure, false);

                    final List<FileBean> urlList = item.getUrlList();
                    // The images section is shown only for a non-empty list, but the grid and its
                    // adapter are still set up with the list as given, null included.
                    if (urlList != null && urlList.size() > 0) {
                        helper.setGone(R.id.ll_related_materials, true);
                    } else {
                        helper.setGone(R.id.ll_related_materials, false);
                    }
                    helper.setText(R.id.tv_related_materials, item.getKey() + "：");

                    final RecyclerView rv_image = helper.getView(R.id.rv_image);
                    //解决当一个recyclerView放到另一个里面滑动问题
                    rv_image.setLayoutManager(new GridLayoutManager(context, 4) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });

                    final ImageListAdapter imageListAdapter = new ImageListAdapter(context, urlList);
                    rv_image.setAdapter(imageListAdapter);
                    imageListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            final List<?> data = adapter.getData();
                            // The list is rebuilt on every click from the adapter's current data,
                            // so repeated clicks do not pile up URLs and the order matches the
                            // grid.
                            urls.clear();
                            for (int i = 0; i < data.size(); i++) {
                                urls.add(((FileBean) data.get(i)).getUrl());
                            }
                            // The viewer gets every image URL and opens at the clicked position,
                            // so the user can page through the rest.
                            PhotoViewManager.getInstance().startPhotoView(context, urls.toArray(new String[]{}), position, false);
                        }
                    });
                } else if (TextUtils.equals("附件", item.getKey())) {
                    helper.setGone(R.id.ll_related_materials, false)
                            .setGone(R.id.ll_voice_message, false);

                    final List<FileBean> urlList = item.getUrlList();
                    // Unlike the images branch, the attachment list and its adapter are set up
                    // only when there are files.
                    if (urlList != null && urlList.size() > 0) {
                        helper.setGone(R.id.ll_enclosure, true);
                        helper.setText(R.id.tv_enclosure, item.getKey() + "：");
                        final RecyclerView rv_enclosure = helper.getView(R.id.rv_enclosure);
                        rv_enclosure.setLayoutManager(new LinearLayoutManager(context) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        EnclosureAdapter enclosureAdapter = new EnclosureAdapter(item.getUrlList());
                        rv_enclosure.setAdapter(enclosureAdapter);
                        enclosureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @SuppressLint("WrongConstant")
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                final FileBean fileBean = (FileBean) adapter.getItem(position);
                                if (fileBean != null) {
                                    // Runtime permissions apply from API 23: if both read and
                                    // write storage are already granted the download starts at
                                    // once; otherwise the storage group is requested, the download
                                    // runs only on grant and a toast shows on denial. Older
                                    // versions download directly.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        if (PermissionsRequester.isHasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsRequester
                                                .isHasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                            FildDownloadUtils.download(context, fileBean.getUrl(), fileBean.getFileName());
                                        } else {
                                            AndPermission.with(context).runtime().permission(Permission.Group.STORAGE).onGranted(new Action<List<String>>() {
                                                @Override
                                                public void onAction(List<String> permissions) {
                                                    FildDownloadUtils.download(context, fileBean.getUrl(), fileBean.getFileName());
                                                }
                                            }).onDenied(new Action<List<String>>() {
                                                @Override
                                                public void onAction(List<String> permissions) {
                                                    ToastUtils.showShort("此功能需要存储权限");
                                                }
                                            }).start();
                                        }
                                    } else {
                                        FildDownloadUtils.download(context, fileBean.getUrl(), fileBean.getFileName());
                                    }
                                }
                            }
                        });
                    } else {
                        helper.setGone(R.id.ll_enclosure, false);
                    }
                } else if (TextUtils.equals("语音", item.getKey())) {
                    // The delete icon is hidden with setVisible, which keeps its space, while the
                    // other two sections are removed with setGone.
                    helper.setGone(R.id.ll_related_materials, false)
                            .setVisible(R.id.img_delete, false)
                            .setGone(R.id.ll_enclosure, false);
                    helper.setText(R.id.tv_basic_information_text, item.getKey() + "：");
                    final List<FileBean> urlList = item.getUrlList();
                    if (urlList != null && urlList.size() > 0) {
                        helper.setGone(R.id.ll_voice_message, true);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initMediaPlayer(helper, item.getUrlList());
                            }
                        });
                    } else {
                        helper.setGone(R.id.ll_voice_message, false);
                    }
                }
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initMediaPlayer(final BaseViewHolder helper, List<FileBean> urlList) {
        // Only the first file of the list is played. Its local name is the URL part after the last
        // slash, e.g. .../voice/a1.mp3 gives a1.mp3, and the local file is created under that
        // name.
        final String url = urlList.get(0).getUrl();
        int i = url.lastIndexOf("/");
        String name = url.substring(i + 1);
        final File aFile = FileUtils.createFile(context, name);
        String absolutePath = aFile.getAbsolutePath();
        // Tagging the row with the URL lets the download callback tell whether the recycled row
        // still shows this clip.
        helper.itemView.setTag(R.id.cb_media, url);
        if (musics.contains(absolutePath)) {
            startVoice(absolutePath, helper);
        } else {
            FildDownloadUtils.downloadVoice(context, urlList.get(0).getUrl(), name, new FildDownloadUtils.DownLoadVoice() {
                @Override
                public void onSuccess(String address) {
                    // Refreshing the cache makes later binds of this clip find the file and skip
                    // the download.
                    musics = FileUtils.getMusics(context);
                    // If the row was rebound to another clip while downloading, the finished file
                    // is not attached to it.
                    if (url.equals(helper.itemView.getTag(R.id.cb_media))) {
                        startVoice(address, helper);
                    }
                }
            });
        }
    }

    /**
     * Turns milliseconds into mm:ss, rounding minutes and seconds to the nearest unit: 125400
     * gives m = 125900 / 60000 = 2, ss = 5400, s = 5900 / 1000 = 5, so 02:05. Near a boundary,
     * 59600 gives m = 1, ss = -400, s = 0, so 01:00.
     */
    public String formatLongTime(long time) {
        int m = (int) ((time + 500) / 60000);
        long ss = time - 60000 * m;
        int s = (int) ((ss + 500) / 1000);
        return String.format("%s:%s",
                m >= 10 ? ("" + m) : ("0" + m),
                s >= 10 ? ("" + s) : ("0" + s));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void startVoice(final String filePath, final BaseViewHolder helper) {
        final CheckBox cb = helper.getView(R.id.cb_media);
        final SeekBar sb_play = helper.getView(R.id.sb_play);
        // The bar's maximum is the clip's duration and the timer writes the player's position into
        // it, so both must be in the same unit.
        final long duration = MediaPlayerOperation.getDuration(filePath);
        context.runOnUiThread(() -> {
            helper.setMax(R.id.sb_play, (int) duration);
            // Consuming every touch keeps the user from dragging the bar; it only reflects
            // playback.
            sb_play.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return true;
                }
            });
            cb.setOnClickListener(new View.OnClickListener() {
                // State held per row by this listener: isStart marks that this row's clip was
                // started and has not yet ended or been stopped.
                boolean isPause = false;
                boolean isStart = false;

                @Override
                public void onClick(View v) {
                    // Playback starts only when the player is idle and this row has not started; a
                    // click while the player is idle but isStart is still set does nothing.
                    if (!MediaPlayerOperation.isPlaying() && !isStart) {
                        // The timer is one field for the whole adapter. Starting playback on any
                        // row cancels the previous row's timer before creating a new one.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        timer = new Timer();
                        isPause = false;
                        isStart = true;
                        MediaPlayerOperation.playSound(filePath);
                        // On a natural end the row resets its bar and checkbox and stops the
                        // timer, and clearing isStart lets the clip be played again.
                        MediaPlayerOperation.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                helper.setProgress(R.id.sb_play, 0)
                                        .setChecked(R.id.cb_media, false);
                                timer.cancel();
                                isStart = false;

                            }
                        });
                        // Runs at once and then every 1000 ms, copying the player's current
                        // position onto the bar.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                long playerPosition = MediaPlayerOperation.getPlayerPosition();
                                sb_play.setProgress((int) playerPosition);
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        }, 0, 1000);
                    } else {
                        if (MediaPlayerOperation.isPlaying()) {
                            // While playing, the player is paused only when the click unchecked
                            // the box. Both paths reset the bar and uncheck the box. The second
                            // stops the timer only when this row started it.
                            if (!cb.isChecked()) {
                                //停止
                                MediaPlayerOperation.pause();
                                helper.setProgress(R.id.sb_play, 0)
                                        .setChecked(R.id.cb_media, false);
                                if (timer != null) {
                                    timer.cancel();
                                }
                                isStart = false;
                            } else {
                                helper.setProgress(R.id.sb_play, 0)
                                        .setChecked(R.id.cb_media, false);
                                if (isStart) {
                                    timer.cancel();
                                }
                                isStart = false;
                            }
                        }
                    }
                }
            });
        });
    }
}
