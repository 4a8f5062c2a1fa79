/*
 * Object that GetCallVideoResp reads from its "data" key; only playUrl is mapped from it.
 */
package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.annotations.SerializedName;

/**
 * The insert video being played.
 */
public class VideoInfo {

    @SerializedName("playUrl")
    private String playUrl;

    public String getPlayUrl() {
        return playUrl;
    }
}
