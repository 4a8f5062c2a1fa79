package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * The profile shown on the account page; improved "0": the profile is not completed yet.
 */
public class UserInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("improved")
    private String improved;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getImproved() {
        return improved;
    }
}
