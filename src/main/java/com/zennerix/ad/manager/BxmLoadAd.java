/*
 * Implements BxmAdNative for one Activity. loadVideoAd validates the request and immediately
 * creates and shows a VideoDialog, and it relays the dialog's callbacks to the caller. The dialog
 * field is cleared on no-ad and on most failures, and showAd and continuePlay only act on a held
 * dialog. loginGameCenter posts the request, and a successful reply stores the game URL and
 * activity id. gamePositionId is set on success and on error, and entryGame passes these stored
 * values to BxmActiveAdActivity.
 */
package com.zennerix.ad.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.zennerix.ad.dialog.VideoDialog;
import com.zennerix.ad.h5.BxmActiveAdActivity;
import com.zennerix.ad.interfaces.BxmAdNative;
import com.zennerix.ad.interfaces.BxmVideoDialogListener;
import com.zennerix.ad.model.BxmGameModel;
import com.zennerix.ad.model.ResponseData;
import com.zennerix.ad.network.ApiCallback;
import com.zennerix.ad.network.ApiClient;
import com.zennerix.ad.utils.DeviceInfo;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BxmLoadAd implements BxmAdNative {

    private BxmAdNative.BxmVideoAdListener listener;
    private Activity mActivity;
    private VideoDialog dialog;
    /**
     * Set to true once the dialog reports a successful request.
     */
    private boolean canShow = false;
    /**
     * Kept with the listener so showAd can repeat the last loadVideoAd call.
     */
    private BxmRequest request;
    /**
     * gameUrl and activityId stay empty strings until a login reply carries a return value.
     */
    private String gameUrl = "";
    private String activityId = "";
    /**
     * Stays null until loginGameCenter receives a reply or an error.
     */
    private String gamePositionId;

    public BxmLoadAd(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void loadVideoAd(BxmRequest request, final BxmVideoAdListener listener) {
        // The request and listener are stored before validation, so a later showAd repeats the
        // same call even if it failed here.
        this.request = request;
        this.listener = listener;

        // Checks run in this order: SDK init (2001), null request, app key, then position id (all
        // 2002). Each failure returns before any dialog is created.
        if (!BxmManager.getStance().isIsInit()) {
            listener.onRequestFailure(2001, "SDK未初始化");
            return;
        }

        if (request == null) {
            listener.onRequestFailure(2002, "入参不能为空");
            return;
        }
        // Any app key the caller set is replaced by the one BxmManager stored on successful init.
        // The check below therefore tests that stored value.
        request.setAppKey(BxmManager.getStance().getAppKey());

        if (TextUtils.isEmpty(request.getAppKey())) {
            listener.onRequestFailure(2002, "appKey不能为空");
            return;
        }

        if (TextUtils.isEmpty(request.getPosId())) {
            listener.onRequestFailure(2002, "广告位不能为空");
            return;
        }

        // The dialog gets the request and a listener that forwards every callback to the caller's
        // listener. Some callbacks also update the dialog field or canShow.
        dialog = new VideoDialog(mActivity, request, new BxmVideoDialogListener() {
            @Override
            public void onNoAd() {
                // The dialog is dismissed before the field is cleared, so the next showAd starts a
                // fresh load.
                dialog.dismiss();
                listener.onNoAd();
                dialog = null;
            }

            @Override
            public void onRequestSuccess() {
                canShow = true;
                listener.onRequestSuccess();
            }

            @Override
            public void onCacheVideo() {
                listener.onCacheVideo();
            }

            @Override
            public void onRequestFailure(int code, String message) {
                listener.onRequestFailure(code, message);
                // keep the dialog for code 2006 so it can be shown again
                if (code != 2006) {
                    dialog = null;
                }
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }
        });
        dialog.show();
    }

    @Override
    public void showAd() {
        // A dialog still held after a success, or after failure code 2006, is shown again without
        // a new request.
        if (null != dialog) {
            dialog.show();
        } else if (listener != null) {
            // With no dialog held, loading is repeated with the request and listener from the last
            // loadVideoAd call; before any such call there is nothing to repeat.
            loadVideoAd(request,listener);
        }

    }

    @Override
    public VideoDialog getVideo() {
        return dialog;
    }

    @Override
    public void continuePlay() {
        // Does nothing when no dialog is held.
        if (dialog != null) {
            dialog.continuePlay();
        }
    }

    @Override
    public void registerDownloadListener() {
    }

    @Override
    public void loginGameCenter(BxmGameRequest request, final BxmGameListener listener) {

        // The checks run in order: a null request fails with 2002, and an empty user id is filled
        // from DeviceInfo. The app key is then replaced from BxmManager and checked, and finally
        // the position id is checked.
        if (request == null) {
            listener.onRequestFailure(2002, "入参不能为空");
            return;
        }

        if (TextUtils.isEmpty(request.getUser_id())) {
            request.setUser_id(DeviceInfo.getUserId(mActivity));
        }
        request.setAppkey(BxmManager.getStance().getAppKey());

        if (TextUtils.isEmpty(request.getAppkey())) {
            listener.onRequestFailure(2002, "appKey不能为空");
            return;
        }

        if (TextUtils.isEmpty(request.getPosition_id())) {
            listener.onRequestFailure(2002, "广告位不能为空");
            return;
        }

        // The whole request, including the filled-in user id and app key, is sent as the JSON body
        // of the login call.
        String json = new Gson().toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getService().login(body).enqueue(new ApiCallback<ResponseData<BxmGameModel>>() {
            @Override
            public void onSuccess(ResponseData<BxmGameModel> responseData) {
                try {
                    // Success needs both a response and a return value. If either is missing, or
                    // if any exception is thrown while reading them or inside onRequestSuccess,
                    // the listener receives -1.
                    if (null != responseData && null != responseData.getReturnValue()) {
                        String url = responseData.getReturnValue().getUrl();
                        gameUrl = url;
                        gamePositionId = request.getPosition_id();
                        activityId = responseData.getReturnValue().getActivityId();
                        listener.onRequestSuccess();
                    }else{
                        listener.onRequestFailure(-1, "还没有配置活动");
                    }
                }catch (Exception e){
                    listener.onRequestFailure(-1, "还没有配置活动");
                }


            }

            @Override
            public void onError(int code, final String msg) {
                // The position id is still recorded on error, but gameUrl and activityId keep
                // their previous values.
                gamePositionId = request.getPosition_id();
                listener.onRequestFailure(code, msg);
            }
        });
    }

    @Override
    public void entryGame() {
        // Uses the values from the latest login. Before any login, these are empty strings and a
        // null position id.
        BxmActiveAdActivity.start(mActivity,gamePositionId,gameUrl,activityId);
    }
}
