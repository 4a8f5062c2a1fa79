package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * The app's version name, for the update check.
 */
public class CheckVersionReq {

    @SerializedName("version")
    private String version;

    public CheckVersionReq(String version) {
        this.version = version;
    }
}
