package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.annotations.SerializedName;

/**
 * Insert video started ("200") and the video being played, under "data".
 */
public class GetCallVideoResp {

    @SerializedName("statusCode")
    private String statusCode;

    @SerializedName("data")
    private VideoInfo videoInfo;

    public String getStatusCode() {
        return statusCode;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
