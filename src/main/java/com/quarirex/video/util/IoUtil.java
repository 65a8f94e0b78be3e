/*
 * Closes a resource if present and ignores any failure, for cleanup paths that must not throw.
 */
package com.quarirex.video.util;

import java.io.Closeable;

public final class IoUtil {

  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception ignored) {
      }
    }
  }
}
