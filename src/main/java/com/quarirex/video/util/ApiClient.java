/*
 * Builds one shared Retrofit instance on first use and creates service proxies from it. The build
 * happens under the class lock, so concurrent first callers cannot build two instances.
 */
package com.quarirex.video.util;

import com.quarirex.video.config.AppConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {

  private static Retrofit retrofit;

  public static synchronized <T> T getService(Class<T> service) {
    if (retrofit == null) {
      OkHttpClient client = new OkHttpClient.Builder()
          .connectTimeout(AppConstants.CONNECT_TIMEOUT_S, TimeUnit.SECONDS)
          .readTimeout(AppConstants.READ_TIMEOUT_S, TimeUnit.SECONDS)
          .retryOnConnectionFailure(true)
          .build();
      retrofit = new Retrofit.Builder()
          .baseUrl(AdHelper.baseUrl())
          .client(client)
          .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
          .addConverterFactory(GsonConverterFactory.create())
          .build();
    }
    return retrofit.create(service);
  }
}
