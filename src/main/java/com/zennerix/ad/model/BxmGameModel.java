/*
 * Game page URL and activity id, read-only because the class has no setters.
 */
package com.zennerix.ad.model;

public class BxmGameModel {
    private String url;
    private String activityId;

    public String getUrl() {
        return url;
    }

    public String getActivityId() {
        return activityId;
    }
}
