package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for an SMS verification code for mobile.
 */
public class VCCodeReq {

    @SerializedName("mobile")
    private String mobile;

    public VCCodeReq(String mobile) {
        this.mobile = mobile;
    }
}
