/*
 * Holds the video ad request parameters, built through Builder. BxmLoadAd.loadVideoAd overwrites
 * appKey with BxmManager's key and rejects an empty posId before creating the dialog. adType and
 * activityId are copied through unchanged.
 */
package com.zennerix.ad.manager;

public class BxmRequest {
    public String appKey;
    public String posId;
    private String adType;
    private String activityId;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPosId() {
        return posId;
    }

    /**
     * The constructor is private, so requests come only from Builder.build, which copies all four
     * fields.
     */
    private BxmRequest(Builder builder) {
        appKey = builder.appKey;
        posId = builder.posId;
        adType = builder.adType;
        activityId = builder.activityId;
    }

    public static class Builder {

        /**
         * No builder method sets appKey. build copies whatever was assigned to this public field,
         * and loadVideoAd replaces it in any case.
         */
        public String appKey;
        public String posId;
        public String adType;
        private String activityId;

        public Builder posId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder adType(String adType) {
            this.adType = adType;
            return this;
        }

        public Builder activityId(String activityId) {
            this.activityId = activityId;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values.
         */
        public BxmRequest build() {
            return new BxmRequest(this);
        }
    }

}
