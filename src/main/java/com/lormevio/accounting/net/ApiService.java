/*
 * Each method returns a cold Single: the request goes out on subscribe, and a non-2xx status or a
 * network failure arrives as onError. Most replies are wrapped in NetResult, but
 * getAllIntegralTask returns IntegralTaskList, which carries its own code. The @Query and @Field
 * names are the names the server receives.
 */
package com.lormevio.accounting.net;

import com.lormevio.accounting.net.data.IntegralTaskList;
import com.lormevio.accounting.net.data.IntegralTotalData;
import com.lormevio.accounting.net.data.WithdrawNotice;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The points server's calls (Retrofit, built by JZApp.getApiService()). */
public interface ApiService {
    @GET("notice")
    Single<NetResult<List<WithdrawNotice>>> getNotice();

    @GET("integral/total")
    Single<NetResult<IntegralTotalData>> getTotalIntegral(@Query("userId") String userId, @Query("type") String type,
                                                          @Query("auth") String auth);

    @GET("integral/tasks")
    Single<IntegralTaskList> getAllIntegralTask(@Query("userId") String userId, @Query("type") String type,
                                                @Query("auth") String auth);

    @GET("advert/position")
    Single<NetResult<String>> queryAdvertsPositionId(@Query("name") String name);

    /**
     * Form-encoded POST: userId and taskId travel in the request body, not the URL.
     */
    @FormUrlEncoded
    @POST("integral/receive")
    Single<NetResult<Object>> receivePoints(@Field("userId") String userId, @Field("taskId") String taskId);
}
