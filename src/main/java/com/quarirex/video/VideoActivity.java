/*
 * Runs a full-screen video ad: it fetches an ad over the network, plays the first usable item,
 * reports playback milestones to VideoSdk's reporter and ends on an end-card fragment with a close
 * button. onCreate binds views, registers a local download receiver and starts requestAd. The
 * result of loadAdData arrives on the main thread in onAdLoaded or onAdError. onAdLoaded builds
 * sorted checkpoint tables and sets the video path. The rendering-start event in onInfo reports
 * the start and launches progressUpdater, which reposts itself and fires checkpoint reports from
 * updateProgress. onCompletion swaps in the end card, and the static listener must be set through
 * setListener before launch, since several paths call it without a null check.
 */
package com.quarirex.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.quarirex.video.api.ReportApi;
import com.quarirex.video.config.AppConstants;
import com.quarirex.video.frg.BaseCompleteFrg;
import com.quarirex.video.frg.H5CompleteFrg;
import com.quarirex.video.frg.NativeCompleteFrg;
import com.quarirex.video.model.VideoAd;
import com.quarirex.video.report.Reporter;
import com.quarirex.video.util.ActivityUtils;
import com.quarirex.video.util.AdHelper;
import com.quarirex.video.util.ApiClient;
import com.quarirex.video.util.ApiException;
import com.quarirex.video.util.ImageLoader;
import com.quarirex.video.util.ToastUtil;
import com.quarirex.video.widget.LoadingLayout;
import com.quarirex.video.widget.VideoTextureView;

import java.util.Collections;
import java.util.List;

/**
 * The activity is its own MediaPlayer completion, error and info listener; onCreate registers it
 * on videoView and onDestroy unregisters it.
 */
public class VideoActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, MediaPlayer
        .OnErrorListener, MediaPlayer.OnInfoListener {
    private LoadingLayout loadingLayout;
    private FrameLayout containerLayout;
    private VideoTextureView videoView;
    private TextView countDownText;
    private ImageView adIcon;
    private TextView adTitle;
    private TextView adDesc;
    private Button opButton;
    private ViewGroup opRoot;
    private ProgressBar progressBar;
    private TextView resStateText;

    /**
     * Last response delivered by loadAdData, set to null on request failure; selectAd re-reads it
     * on every call instead of caching the chosen item.
     */
    private VideoAd adResponse;
    /**
     * Created lazily on the first subscription and disposed in onDestroy, so a pending ad request
     * stops delivering results once the activity is gone.
     */
    private CompositeDisposable disposable;
    private DownloadReceiver downloadReceiver;
    private ImageView closeButton;

    private static final String TAG = "VideoActivity";
    /**
     * Static, so one callback is shared by every instance; onAdLoaded, onAdError, onCompletion and
     * the close button dereference it directly.
     */
    private static VideoCallback listener;
    //maps check point index to progress percentage
    private SparseArrayCompat<Float> checkPointValues = new SparseArrayCompat<>();
    //maps check point index to report status
    private SparseArrayCompat<Boolean> checkPointReported = new SparseArrayCompat<>();

    /**
     * Each run calls updateProgress and, while that returns true, removes any queued copy of
     * itself before posting again. If onResume and onInfo both post it, the two queued copies
     * collapse to one on the next run.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && updateProgress()) {
                videoView.removeCallbacks(this);
                videoView.post(this);
            }
        }
    };
    /**
     * End card shown after completion; it also receives every matching download broadcast and is
     * removed in onDestroy.
     */
    private BaseCompleteFrg completeFragment;

    public static void setListener(VideoCallback callback) {
        listener = callback;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jlvideo_activity_video);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        bindViews();
        // Registered before any ad exists; the receiver drops broadcasts until selectAd yields an
        // item with the same download URL.
        registerDownloadReceiver();
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        // Retry reruns requestAd, which resets the loading state and the checkpoint tables before
        // fetching again.
        loadingLayout.setOnClickListener(R.id.btn_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAd();
            }
        });
        requestAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // The progress loop was stopped in onPause, so it is reposted only when an ad is
            // selected and the player is in a playback state.
            videoView.resume();
            //如果视频还在播放, 更新进度
            if (selectAd() != null && videoView.isInPlaybackState()) {
                videoView.post(progressUpdater);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            // Needed because updateProgress returns true whenever the view exists but is not
            // playing, so the loop would keep polling while paused.
            videoView.removeCallbacks(progressUpdater);
        }
    }

    @Override
    protected void onDestroy() {
        // The request is disposed first so a late response cannot reach onAdLoaded while views and
        // the player are being torn down.
        if (disposable != null) {
            disposable.dispose();
        }
        unregisterDownloadReceiver();
        removeFragments(completeFragment);
        if (opButton != null) {
            opButton.setOnClickListener(null);
        }
        if (loadingLayout != null) {
            loadingLayout.setOnClickListener(R.id.btn_retry, null);
        }
        if (videoView != null) {
            // The loop is removed before release so no queued run queries a released player.
            videoView.removeCallbacks(progressUpdater);
            videoView.release();
            //清理播放器引用
            videoView.setOnCompletionListener(null);
            videoView.setOnErrorListener(null);
            videoView.setOnInfoListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (videoView == null) {
            super.onBackPressed();
            return;
        }
        //屏蔽掉广告播放完成画面
        int closeVisible = closeButton.getVisibility();
        // While the end card's close button shows, back is swallowed; leaving then goes through
        // the close button, which also fires listener.onComplete.
        if (closeVisible == View.VISIBLE) {
            return;
        }
        //播放中或返回键已被处理时不退出
        if (!videoView.isInPlaybackState() && !ActivityUtils.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    /**
     * True when the selected item has a non-empty app name; onCompletion then picks H5CompleteFrg,
     * and bindAd leaves the native info bar hidden.
     */
    private boolean isH5Ad;

    private void bindViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        containerLayout = findViewById(R.id.fl_container);
        videoView = findViewById(R.id.tv_jl_video);
        countDownText = findViewById(R.id.tv_count_down);
        adIcon = findViewById(R.id.tv_ad_icon);
        adTitle = findViewById(R.id.tv_ad_title);
        adDesc = findViewById(R.id.tv_ad_desc);
        opButton = findViewById(R.id.btn_op);
        opRoot = findViewById(R.id.ll_op_root);
        progressBar = findViewById(R.id.pb_process);
        resStateText = findViewById(R.id.tv_res_state);
        closeButton = findViewById(R.id.close_ad);
        // Kept hidden until onCompletion; its click finishes the activity and then notifies
        // listener.onComplete.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                listener.onComplete();
            }
        });
    }

    /**
     * The null check makes repeated calls register only once; the four actions match the cases in
     * DownloadReceiver, and registration errors are swallowed.
     */
    private void registerDownloadReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_DOWNLOAD_START");
            filter.addAction("ACTION_PROGRESS_UPDATE");
            filter.addAction("ACTION_DOWNLOAD_COMPLETED");
            filter.addAction("ACTION_DOWNLOAD_FAIL");
            try {
                LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
            } catch (Exception e) {
            }
        }
    }

    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
            }
        }
        // Cleared even if unregistering threw, so a later registerDownloadReceiver call builds a
        // fresh receiver.
        downloadReceiver = null;
    }

    /**
     * Sets loading status 1, hides the info bar and clears both checkpoint tables, so a retry
     * never reuses flags from a previous ad.
     */
    private void requestAd() {
        if (loadingLayout != null) {
            loadingLayout.setStatus(1);
        }
        if (opRoot != null) {
            opRoot.setVisibility(View.GONE);
        }
        checkPointValues.clear();
        checkPointReported.clear();
        loadAdData();
    }

    private void onAdLoaded(final VideoAd response) {
        adResponse = response;
        final VideoAd.VideoItem item = selectAd();
        if (item != null) {
            // Must be set before bindAd, which reads isH5Ad to decide whether to fill the native
            // info bar.
            isH5Ad = !TextUtils.isEmpty(item.getAppName());
            if (loadingLayout != null) {
                loadingLayout.setStatus(4);
            }
            bindAd(item);
            //添加检查点
            checkPointValues.clear();
            checkPointReported.clear();
            List<VideoAd.VideoItem.CheckPoint> checkPointList = item.getCheckPoints();
            if (checkPointList != null && !checkPointList.isEmpty()) {
                // Sorts the item's own list in place using CheckPoint's ordering; the position
                // after sorting becomes the index passed to onCheckPointReached, not the server's
                // original position.
                Collections.sort(checkPointList);
                int size = checkPointList.size();
                for (int i = 0; i < size; i++) {
                    VideoAd.VideoItem.CheckPoint cp = checkPointList.get(i);
                    float per = cp.getTime();
                    // Keys are inserted as 0..size-1 in order, so key i and storage index i
                    // coincide, which updateProgress relies on when it mixes get(i) with
                    // setValueAt(i).
                    checkPointValues.put(i, per);
                    checkPointReported.put(i, false);
                }
            }
            if (videoView != null) {
                // The material id serves as the path; reporting and the progress loop wait for the
                // rendering-start event in onInfo.
                videoView.setVideoPath(item.getMaterialId());
            }
        } else {
            if (loadingLayout != null) {
                loadingLayout.setStatus(2);
            }
            if (resStateText != null) {
                resStateText.setText(R.string.jl_video_no_suitable_ad);
            }
            ToastUtil.showToast(R.string.jl_video_no_suitable_ad);
            listener.onError(getString(R.string.jl_video_no_suitable_ad));
        }
    }

    private void onAdError(String msg) {
        // With adResponse null, selectAd returns null, so player callbacks and the download
        // receiver ignore later events.
        adResponse = null;
        ToastUtil.showToast(msg);
        checkPointValues.clear();
        checkPointReported.clear();
        if (loadingLayout != null) {
            loadingLayout.setStatus(2);
        }
        if (resStateText != null) {
            resStateText.setText(R.string.jl_video_net_error);
        }
        listener.onError(msg);
    }

    /**
     * Returns the first item only for a non-empty list with code "1". For example, code "0" with
     * three items still yields null.
     */
    private VideoAd.VideoItem selectAd() {
        if (adResponse != null && adResponse.getItems() != null && !adResponse.getItems().isEmpty()
                && TextUtils.equals(adResponse.getCode(), "1")) {
            return adResponse.getItems().get(0);
        }
        Log.d(TAG, "no suitable video!");
        return null;
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            //开始播放时 上报开始播放和展示事件
            final VideoAd.VideoItem item = selectAd();
            if (item != null) {
                // Load success, show and start are reported together on the first rendered frame,
                // in that order.
                Reporter reporter = VideoSdk.getReporter();
                reporter.onVideoLoadSuccess(item);
                reporter.onVideoShow(item);
                reporter.onVideoStart(item);
                //如果视频还在播放, 更新进度
                if (videoView != null && videoView.isInPlaybackState()) {
                    videoView.post(progressUpdater);
                }
            }
        }
        // Returns true for every info event, not only rendering start.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Does nothing when no ad is selected, so no end card or close button appears in that
        // case.
        final VideoAd.VideoItem item = selectAd();
        if (item != null) {
            Reporter reporter = VideoSdk.getReporter();
            reporter.onVideoEnd(item);
            reporter.onVideoClose(item);
            // The listener hears onSkip here, while onComplete comes only from the close button.
            listener.onSkip();
            containerLayout.removeAllViewsInLayout();
            if (completeFragment != null) {
                // Any previous end card is removed before the new one replaces the container.
                removeFragments(completeFragment);
            }
            completeFragment = isH5Ad ? H5CompleteFrg.newInstance(item) : NativeCompleteFrg.newInstance(item);
            showFragment(completeFragment, false);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        final VideoAd.VideoItem item = selectAd();
        if (item != null) {
            VideoSdk.getReporter().onVideoLoadError(item);
        }
        // Returns false, so the error is not marked handled.
        return false;
    }

    /**
     * 广告数据请求接口
     */
    private void loadAdData() {
        // The request URL is built from the SDK's app id and app key.
        String url = AdHelper.buildAdUrl(this, VideoSdk.getAppId(), VideoSdk.getAppKey());
        // The network call runs on the io scheduler and results arrive on the main thread, so
        // onAdLoaded and onAdError can touch views. A failing request is resubscribed up to
        // AppConstants.RETRY_COUNT times before onError runs.
        ApiClient.getService(ReportApi.class)
                .getVideoAd(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(AppConstants.RETRY_COUNT)
                .subscribe(new Observer<VideoAd>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposable == null) {
                            disposable = new CompositeDisposable();
                        }
                        disposable.add(d);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(VideoAd response) {
                        onAdLoaded(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiException.handle turns any throwable into an exception whose message
                        // is shown and passed to the listener.
                        ApiException exp = ApiException.handle(e);
                        onAdError(exp.getMessage());
                    }
                });
    }

    private void bindAd(final VideoAd.VideoItem item) {
        // H5 ads keep the info bar hidden, since requestAd hid it and it is not shown again here.
        if (isH5Ad || item == null) {
            return;
        }
        if (opRoot != null) {
            opRoot.setVisibility(View.VISIBLE);
        }
        if (opButton != null) {
            opButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this item, so clicks act on the ad bound at that time
                    // even if adResponse changes later.
                    AdHelper.handleClick(v, item);
                }
            });
        }
        //check if download
        AdHelper.updateDownloadButton(item, opButton);
        if (adTitle != null) {
            adTitle.setText(item.getTitle());
        }
        if (adDesc != null) {
            // The description slot shows the landing page URL, not a text description.
            adDesc.setText(item.getLandingPageUrl());
        }
        if (adIcon != null) {
            ImageLoader.load(item.getCoverUrl(), adIcon);
        }
    }


    /**
     * 返回true时继续更新进度, 否则停止更新
     */
    private boolean updateProgress() {
        if (videoView != null && videoView.isPlaying()) {
            long currentPosition = videoView.getCurrentPosition();
            float totalDuration = videoView.getDuration();
            // Fraction played; for example, 15000 ms of a 60000 ms video gives 0.25.
            float per = currentPosition * 1.0f / totalDuration;

            VideoAd.VideoItem item = selectAd();
            if (item != null && checkPointValues.size() > 0 && checkPointReported.size() > 0) {
                // The 0.01 margin fires a checkpoint slightly early; for example, a 0.50
                // checkpoint fires once the fraction reaches 0.49.
                float current = per + 0.01f;
                int size = checkPointValues.size();
                for (int i = 0; i < size; i++) {
                    float percent = checkPointValues.get(i);
                    boolean reported = checkPointReported.get(i);
                    if (current >= percent && !reported) {
                        //进行打点 上报给服务器
                        Log.d(TAG, "reportCheckPointList: " + checkPointValues.get(i));
                        checkPointReported.setValueAt(i, true);
                        VideoSdk.getReporter().onCheckPointReached(item, i);
                        // The break reports at most one checkpoint per run, so several passed
                        // checkpoints are reported one per run in sorted order.
                        break;
                    }
                }
            }

            // Percent for the bar; 0.25 rounds to 25, and the loop ends once this reaches
            // AppConstants.MAX_PROGRESS.
            int progress = Math.round(per * 100);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
            if (countDownText != null) {
                // Remaining seconds; for example, (1 - 0.25) * 60000 / 1000 gives 45.
                int countDown = Math.round((1.0f - per) * totalDuration / 1000);
                countDownText.setText(String.valueOf(countDown));
                if (countDownText.getVisibility() == View.GONE) {
                    countDownText.setVisibility(View.VISIBLE);
                }
            }
            //100时停止更新
            return progress < AppConstants.MAX_PROGRESS;
        } else if (videoView != null) {
            // A view that exists but is not playing, such as during buffering, keeps the loop
            // alive; only a null view stops it.
            return true;
        }
        return false;
    }

    //广播接收器
    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts carrying a serializable DOWNLOAD_INFO item whose download URL equals
            // the selected ad's are handled, so other ads' downloads are ignored.
            VideoAd.VideoItem downloadInfo = (VideoAd.VideoItem) intent.getSerializableExtra("DOWNLOAD_INFO");
            if (downloadInfo == null) {
                return;
            }
            VideoAd.VideoItem info = selectAd();
            if (info == null) {
                return;
            }
            if (!TextUtils.equals(downloadInfo.getDownloadUrl(), info.getDownloadUrl())) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "ACTION_DOWNLOAD_START":
                    AdHelper.setText(opButton, R.string.jl_video_op_download_start);
                    AdHelper.setEnabled(opButton, false);
                    break;
                // Progress updates leave the button unchanged here but still reach the end card
                // below.
                case "ACTION_PROGRESS_UPDATE":

                    break;
                case "ACTION_DOWNLOAD_COMPLETED":
                    AdHelper.setText(opButton, R.string.jl_video_op_download_complete);
                    AdHelper.setEnabled(opButton, true);
                    break;
                case "ACTION_DOWNLOAD_FAIL":
                    AdHelper.setText(opButton, R.string.jl_video_op_download);
                    AdHelper.setEnabled(opButton, true);
                    break;
                default:
                    break;
            }
            // Every matching broadcast, whatever its action, is forwarded to the end card when one
            // exists.
            if (completeFragment != null) {
                completeFragment.handleIntent(intent);
            }
        }
    }

    /**
     * Replaces the container's content and tags it with the fragment's simple class name.
     * commitAllowingStateLoss lets this run after state is saved, such as when completion arrives
     * in the background, though such a change may be lost on restore.
     */
    private int showFragment(Fragment fragment, boolean pushBackStack) {
        String tagName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(getContainerId(), fragment, tagName);
        if (pushBackStack) {
            transaction.addToBackStack(tagName);
        }
        return transaction.commitAllowingStateLoss();
    }

    private int getContainerId() {
        return R.id.fl_container;
    }

    /**
     * 移除Fragment
     */
    private void removeFragments(Fragment... fragments) {
        // Only fragments currently added are removed, all in one transaction; a null entry is
        // skipped, so onDestroy with no end card commits an empty transaction.
        if (fragments != null && fragments.length > 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }
}
