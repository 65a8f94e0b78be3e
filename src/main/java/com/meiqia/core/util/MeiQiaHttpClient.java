/*
 * Uploads a file as the raw POST body through the given OkHttpClient. The request is logged and
 * then queued asynchronously, so sendFile returns before the upload finishes and
 * FileDeleteCallback handles the outcome.
 */
package com.meiqia.core.util;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends files with OkHttp; each sent file is deleted once its call ends.
 */
public class MeiQiaHttpClient {
  private final OkHttpClient client;

  public MeiQiaHttpClient(OkHttpClient client) {
    this.client = client;
  }

  public void sendFile(String url, File file, String mediaType) {
    Request request = new Request.Builder()
        .url(url)
        .post(RequestBody.create(MediaType.parse(mediaType), file))
        .build();
    MeiQiaLog.logRequest(request);
    client.newCall(request).enqueue(new FileDeleteCallback(this, file));
  }
}
