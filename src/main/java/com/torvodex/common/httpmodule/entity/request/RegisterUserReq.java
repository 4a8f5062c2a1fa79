/*
 * Gson request body for registering an account: one JSON object holding the mobile number and
 * password under the keys shown.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * A new account; the password travels as typed.
 */
public class RegisterUserReq {

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("password")
    private String password;

    public RegisterUserReq(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }
}
