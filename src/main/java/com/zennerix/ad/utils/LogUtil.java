/*
 * Writes info lines under one log tag and sends the error log kept by ErrorReporter to the server
 * as JSON. The stored text is emptied only when the server answers with success, so a failed or
 * refused send leaves it in place for a later report.
 */
package com.zennerix.ad.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.zennerix.ad.model.ResponseData;
import com.zennerix.ad.network.ApiCallback;
import com.zennerix.ad.network.ApiClient;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LogUtil {
    private static final String TAG = "BxmSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Sends the stored error log; it is cleared once the server has taken it.
     */
    public static void report() {
        // Wraps the stored text as a single "log" field; with nothing stored, this sends an empty
        // string.
        String json = new Gson().toJson(Collections.singletonMap("log", ErrorReporter.get("bxm_error_log_info")));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getService().reportError(body).enqueue(new ApiCallback<ResponseData<String>>() {
            @Override
            public void onSuccess(ResponseData<String> result) {
                if (result != null && result.isSuccessed()) {
                    ErrorReporter.put("bxm_error_log_info", "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                i("-----reportError fail-----" + msg);
            }
        });
    }
}
