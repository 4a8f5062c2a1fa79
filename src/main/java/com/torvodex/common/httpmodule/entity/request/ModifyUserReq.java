package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * Changes the profile's display name and avatar URL; a null field is left out.
 */
public class ModifyUserReq {

    @SerializedName("profileId")
    private String profileId;

    @SerializedName("name")
    private String name;

    @SerializedName("avatar")
    private String avatar;

    public ModifyUserReq(String profileId, String name, String avatar) {
        this.profileId = profileId;
        this.name = name;
        this.avatar = avatar;
    }
}
