/*
 * Gson reply exposing only statusCode, kept as a String, so a check against 200 is a string
 * comparison.
 */
package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.annotations.SerializedName;

/**
 * Insert video ended when statusCode is "200".
 */
public class GetCloseSpotsVideoResp {

    @SerializedName("statusCode")
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}
