package com.torvodex.common.httpmodule.entity.request.dbp;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the names of the Moos that the profile manages.
 */
public class GetLiveMoosNamesRequest {

    @SerializedName("profileId")
    private String profileId;

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
