/*
 * Opens the system installer for an APK file through a content URI from this package's
 * FileProvider.
 */
package com.quarirex.video.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class ApkInstaller {

  public static void install(Context context, String path) {
    // The authority must equal the one the provider declares, or getUriForFile throws.
    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".jlvideo.fileprovider",
        new File(path));
    Intent intent = new Intent(Intent.ACTION_VIEW)
        .setDataAndType(uri, "application/vnd.android.package-archive")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    context.startActivity(intent);
  }
}
