package com.meiqia.core.util;

import f.ae;

import java.io.File;
import java.io.IOException;

/**
 * Deletes the file once the call ends, on failure or response alike; deletion errors are
 * swallowed.
 */
class FileDeleteCallback implements f.f_2 {
  final MeiQiaHttpClient owner;
  final File file;

  FileDeleteCallback(MeiQiaHttpClient owner, File file) {
    this.owner = owner;
    this.file = file;
  }

  @Override public void onFailure(f.e_2 call, IOException e) {
    try {
      file.delete();
    }
    catch (Exception ignored) {
    }
  }

  @Override public void onResponse(f.e_2 call, ae aeResponse)  {
    try {
      file.delete();
    }
    catch (Exception ignored) {
    }
  }
}
