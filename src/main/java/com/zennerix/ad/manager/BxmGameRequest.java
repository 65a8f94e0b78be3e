/*
 * Holds the game-center login parameters that BxmLoadAd.loginGameCenter completes and sends as a
 * Gson JSON body, so by default the field names become the JSON keys. Instances come only from
 * Builder.build, which copies every builder field. No builder method sets appkey, so it is set
 * afterwards through setAppkey, and user_id can be filled the same way through setUser_id.
 */
package com.zennerix.ad.manager;

import com.zennerix.ad.interfaces.BxmGender;

public class BxmGameRequest {
    private String appkey;
    private String user_id;
    private String position_id;
    private String headimgurl;
    private String nickname;
    /**
     * Holds an integer code from BxmGender.getGender, not the enum. It stays 0 when the builder's
     * gender method was never called.
     */
    private int gender;
    private String channel;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getPosition_id() {
        return position_id;
    }

    public String getChannel() {
        return channel;
    }

    private BxmGameRequest(Builder builder) {
        appkey = builder.appkey;
        position_id = builder.position_id;
        headimgurl = builder.headimgurl;
        nickname = builder.nickname;
        channel = builder.channel;
        gender = builder.gender;
        user_id = builder.user_id;
    }

    public static class Builder{
        public String appkey;
        private String user_id;
        public String position_id;
        public String headimgurl;
        public String nickname;
        /**
         * Stores the converted code: gender(BxmGender.WOMEN) stores 2, and gender(null) stores 3.
         */
        public int gender;
        public String channel;


        public Builder headimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
            return this;
        }

        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder gender(BxmGender gender) {
            this.gender = BxmGender.getGender(gender);
            return this;
        }

        public Builder position_id(String position_id) {
            this.position_id = position_id;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder user_id(String user_id) {
            this.user_id = user_id;
            return this;
        }


        /**
         * Each call makes a new request from the builder's current field values, so one builder
         * can produce several requests.
         */
        public BxmGameRequest build() {
            return new BxmGameRequest(this);
        }
    }
}
