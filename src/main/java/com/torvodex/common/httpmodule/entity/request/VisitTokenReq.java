package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * Login: mobile and password RSA-encrypted with the server's key, the device id and the client's
 * own public key, with which the server encrypts the visit token it returns.
 */
public class VisitTokenReq {

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("password")
    private String password;

    @SerializedName("tokenType")
    private int tokenType;

    @SerializedName("imei")
    private String imei;

    @SerializedName("publicKey")
    private String publicKey;

    public VisitTokenReq(String mobile, String password, int tokenType, String imei, String publicKey) {
        this.mobile = mobile;
        this.password = password;
        this.tokenType = tokenType;
        this.imei = imei;
        this.publicKey = publicKey;
    }
}
