/*
 * Reuses the support FileProvider unchanged under a separate class name.
 */
package com.quarirex.video;

import android.support.v4.content.FileProvider;

public class JlFileProvider extends FileProvider {}
