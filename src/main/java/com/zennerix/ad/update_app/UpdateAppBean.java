/*
 * Carries an update's APK address and its downloader. Because the class is Serializable,
 * serializing it with a non-Serializable httpManager fails with NotSerializableException.
 */
package com.zennerix.ad.update_app;

import java.io.Serializable;

/**
 * The APK to download, and the HttpManager that downloads it (UpdateAppHttpUtil when unset).
 */
public class UpdateAppBean implements Serializable {
    private String apkFileUrl;
    private HttpManager httpManager;

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    public void setHttpManager(HttpManager httpManager) {
        this.httpManager = httpManager;
    }
}
