/*
 * Process-wide singleton that initializes the SDK and creates BxmLoadAd instances. init sets up
 * ErrorReporter and SdkCore, then posts device parameters to the server. Only a successful reply
 * stores the app key and sets the flag that BxmLoadAd.loadVideoAd checks. Because the reply
 * arrives asynchronously, the flag reads false until the callback runs. Each reply or error is
 * broadcast with a boolean "data" extra.
 */
package com.zennerix.ad.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zennerix.ad.core.SdkCore;
import com.zennerix.ad.model.ResponseData;
import com.zennerix.ad.network.ApiCallback;
import com.zennerix.ad.network.ApiClient;
import com.zennerix.ad.utils.DeviceInfo;
import com.zennerix.ad.utils.ErrorReporter;
import com.zennerix.ad.utils.LogUtil;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BxmManager {
    /**
     * The state fields are static, so the values are shared no matter which reference reads them.
     */
    private static boolean isInit;
    private static BxmManager instance;
    private static String APPKEY;

    private BxmManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static BxmManager getStance() {
        if (null == instance) {
            instance = new BxmManager();
        }
        return instance;
    }

    public String getAppKey() {
        return APPKEY;
    }

    public boolean isIsInit() {
        return isInit;
    }

    public void init(Context mContext, String appKey) {
        ErrorReporter.init(mContext);
        SdkCore.getInstance().init(mContext);
        doInit(mContext, appKey);
        // This runs right after the request is queued, not after the reply. A non-empty stored
        // error log entry triggers LogUtil.report.
        String errorLogInfo = ErrorReporter.get("bxm_error_log_info");
        if (TextUtils.isEmpty(errorLogInfo)){
            //没有需要回传的日志
        }else{
            LogUtil.report();
        }


    }

    private void doInit(final Context context, final String appKey) {
        // An empty key returns without a request or a broadcast, and isInit keeps its previous
        // value.
        if (TextUtils.isEmpty(appKey)) {
            LogUtil.i("----- appKey is empty");
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(DeviceInfo.getInitParams(context, appKey)));
        ApiClient.getService().reportEquipment(body).enqueue(new ApiCallback<ResponseData<Object>>() {
            @Override
            public void onSuccess(final ResponseData<Object> model) {
                // the init result is broadcast with the "data" extra
                Intent initIntent = new Intent("robin.broadcast.action");
                LogUtil.i("-----init  onRtResponse-----" + new Gson().toJson(model));
                if (model.isSuccessed()) {
                    initIntent.putExtra("data", true);
                    ErrorReporter.put("bxm_sdk_dispose",new Gson().toJson(model.getReturnValue()));
                    // APPKEY is assigned only here, so a failed init leaves any earlier key in
                    // place while isInit becomes false.
                    APPKEY = appKey;
                    isInit = true;
                } else {
                    initIntent.putExtra("data", false);
                    isInit = false;
                    LogUtil.i("-----init  fail-----" + model.getErrorDesc());
                }
                context.sendBroadcast(initIntent);
            }

            @Override
            public void onError(int code, String msg) {
                // A transport error is broadcast as false, the same as a rejected reply.
                Intent initIntent = new Intent("robin.broadcast.action");
                initIntent.putExtra("data", false);
                context.sendBroadcast(initIntent);
                LogUtil.i("-----init  fail-----" + msg);
                isInit = false;
            }
        });
    }

    public BxmLoadAd createAdNative(Activity activity) {
        return new BxmLoadAd(activity);
    }
}
