/*
 * Declares the POST endpoints the client calls, each resolved against the Retrofit base URL. Every
 * method takes a raw RequestBody, so the caller builds the payload. Each returns a Call whose body
 * is parsed into a ResponseData wrapper.
 */
package com.zennerix.ad.network;

import com.zennerix.ad.model.BxmGameModel;
import com.zennerix.ad.model.ResponseData;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("video-report/equipment")
    Call<ResponseData<Object>> reportEquipment(
            @Body RequestBody body);


    @POST("usermedia/login")
    Call<ResponseData<BxmGameModel>> login(
            @Body RequestBody body);


    @POST("sdk/reportError")
    Call<ResponseData<String>> reportError(
            @Body RequestBody body);


    @POST("video/ad")
    Call<ResponseData<String>> videoAd(
            @Body RequestBody body);
}
