/*
 * Adapts Retrofit's Callback to two abstract hooks, onSuccess and onError, which subclasses
 * implement. A response with HTTP status 200 goes to onSuccess with the parsed body. Any other
 * status goes to onError with its code and message, and transport or parsing failures are sorted
 * into fixed error codes. After either path the call's hash code is appended to the shared static
 * list completedRequests.
 */
package com.zennerix.ad.network;

import android.accounts.NetworkErrorException;

import com.google.gson.JsonParseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @Description retrofit2封装，User to retrofit2 callback interface.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    /*** Hash codes of completed calls* */
    public static List<String> completedRequests = new ArrayList<>();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        T result = response.body();
        int code = response.code();
        // Only exactly 200 counts as success; other 2xx codes such as 204 take the error path.
        if (code == 200) {
            onSuccess(result);
        } else {
            handleErrorResponse(response);
        }
        completedRequests.add(String.valueOf(call.hashCode()));

    }

    /**
     * handle error response.
     */
    private void handleErrorResponse(Response<T> response) {
        try {
            // Concatenating with an empty string turns a null message into the text "null".
            String msg = "" + response.message();
            onError(response.code(), msg);
        } catch (Exception e) {
            e.printStackTrace();
            onError(-100, e.getMessage());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {

        // A cancelled call returns early, so it neither reports an error nor gets recorded in
        // completedRequests.
        if (call != null && call.isCanceled()) {
            return;
        }

        // Network-level failures map to -1999. Parsing and type failures map to 2002 with the
        // exception message appended. Anything else maps to -100.
        if (t instanceof ConnectException //
                || t instanceof NetworkErrorException //
                || t instanceof SocketTimeoutException //
                || t instanceof UnknownHostException//
                || t instanceof SocketException) {

            onError(-1999, "网络连接异常");

        } else if (t instanceof JsonParseException //
                || t instanceof JSONException //
                || t instanceof ParseException //
                || t instanceof ClassCastException//
                || t instanceof IllegalStateException) {

            onError(2002, "数据解析失败\n" + t.getMessage());

        } else {

            onError(-100, "未知错误\n" + t.getMessage());
        }

        completedRequests.add(String.valueOf(call.hashCode()));

    }

    /**
     * Successful http call.
     */
    public abstract void onSuccess(T result);

    /**
     * Failed http call.
     *
     * @param code error code.
     * @param msg  error message.
     */
    public abstract void onError(int code, String msg);

}
