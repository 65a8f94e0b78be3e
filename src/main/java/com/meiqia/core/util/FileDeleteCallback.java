package com.meiqia.core.util;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

/**
 * Deletes the file once the call ends, on failure or response alike (a response is closed);
 * deletion errors are swallowed.
 */
class FileDeleteCallback implements Callback {
  final MeiQiaHttpClient owner;
  final File file;

  FileDeleteCallback(MeiQiaHttpClient owner, File file) {
    this.owner = owner;
    this.file = file;
  }

  @Override public void onFailure(Call call, IOException e) {
    try {
      file.delete();
    }
    catch (Exception ignored) {
    }
  }

  @Override public void onResponse(Call call, Response response)  {
    response.close();
    try {
      file.delete();
    }
    catch (Exception ignored) {
    }
  }
}
