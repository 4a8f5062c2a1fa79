package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * The new password of profileId. oldPassword is set only to change a known password; Gson
 * leaves it out while null.
 */
public class RestPwdReq {

    @SerializedName("profileId")
    private String profileId;

    @SerializedName("password")
    private String password;

    @SerializedName("oldPassword")
    private String oldPassword;

    public RestPwdReq(String profileId, String password) {
        this.profileId = profileId;
        this.password = password;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
