package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * The SMS code the user typed for mobile.
 */
public class ConfirmVCReq {

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("code")
    private String code;

    public ConfirmVCReq(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }
}
