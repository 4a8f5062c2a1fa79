package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * The profileId of a mobile number, empty or null when none is registered. Also the body of
 * the user info request.
 */
public class GetProfileIdResp {

    @SerializedName("profileId")
    private String profileId;

    public GetProfileIdResp() {
    }

    public GetProfileIdResp(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileId() {
        return profileId;
    }
}
