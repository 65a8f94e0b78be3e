/*
 * Full-screen dialog that fetches one video ad over the network and plays it in a VideoView. The
 * loaded flag ties the steps together: a successful fetch sets it and shows the video, and a later
 * show() while it is set just reshows and resumes. Completion clears the flag, so the next show()
 * fetches anew. Every outcome reaches the caller through BxmVideoDialogListener.
 */
package com.zennerix.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.zennerix.ad.interfaces.BxmVideoDialogListener;
import com.zennerix.ad.manager.BxmRequest;
import com.zennerix.ad.model.ResponseData;
import com.zennerix.ad.network.ApiCallback;
import com.zennerix.ad.network.ApiClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Full-screen video ad for one request: show() asks the server for the position's video and
 * plays it; closing before the end reports 2006, and show() then plays on.
 */
public class VideoDialog extends Dialog {
    private final BxmRequest request;
    private final BxmVideoDialogListener listener;
    private final VideoView videoView;
    private boolean loaded;

    public VideoDialog(Activity activity, BxmRequest request, final BxmVideoDialogListener listener) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.request = request;
        this.listener = listener;
        videoView = new VideoView(activity);
        setContentView(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Fires once the video is buffered enough to play, after the fetch has already
                // succeeded.
                listener.onCacheVideo();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                loaded = false;
                dismiss();
                listener.onVideoComplete();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onNoAd(); // a video that cannot play is no ad; the caller dismisses and drops the dialog
                // Returning true marks the error as handled, so the VideoView neither shows its
                // own error dialog nor reports completion.
                return true;
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Pausing rather than stopping keeps the playback position and the loaded flag,
                // which continuePlay and show() rely on.
                videoView.pause();
                listener.onRequestFailure(2006, "视频未播放完成");
            }
        });
    }

    @Override
    public void show() {
        if (loaded) {
            super.show();
            videoView.start();
            return;
        }
        // The request object is serialized to JSON as the body, afresh on each fetch.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(request));
        ApiClient.getService().videoAd(body).enqueue(new ApiCallback<ResponseData<String>>() {
            @Override
            public void onSuccess(ResponseData<String> result) {
                // A null answer, a failed flag or an empty video URL all count as no ad. Transport
                // failures go to onError instead.
                if (result == null || !result.isSuccessed() || TextUtils.isEmpty(result.getReturnValue())) {
                    listener.onNoAd();
                    return;
                }
                loaded = true;
                videoView.setVideoURI(Uri.parse(result.getReturnValue()));
                listener.onRequestSuccess();
                // Calls Dialog.show() directly, bypassing this class's override.
                VideoDialog.super.show();
                videoView.start();
            }

            @Override
            public void onError(int code, String msg) {
                listener.onRequestFailure(code, msg);
            }
        });
    }

    public void continuePlay() {
        // A dismissed dialog is not restarted; only one still on screen resumes.
        if (isShowing()) {
            videoView.start();
        }
    }
}
