package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a visit token and a profile id, both plain strings filled by Gson from keys of the same
 * names.
 */
public class VisitToken {

    @SerializedName("visitToken")
    private String visitToken;

    @SerializedName("profileId")
    private String profileId;

    public String getVisitToken() {
        return visitToken;
    }

    public void setVisitToken(String visitToken) {
        this.visitToken = visitToken;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    @Override
    public String toString() {
        // Prints profileId before visitToken, the reverse of declaration order, and shows both
        // values in full.
        return "VisitToken{" +
                "profileId='" + profileId + '\'' +
                ", visitToken='" + visitToken + '\'' +
                '}';
    }
}
