/*
 * Empty subclass of the support-library FileProvider, giving the update code its own provider
 * class.
 */
package com.zennerix.ad.update_app;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
