/*
 * Holds a token and its expiry time, both kept as strings read from JSON by Gson.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * valid code
 */
public class ValidCode {
    /**
     * When reading, Gson accepts either "validToken" or "validCode" as the key, but it always
     * writes "validToken". If both keys appear in one object, the one read last wins.
     */
    @SerializedName(value = "validToken", alternate = {"validCode"})
    private String validToken;

    @SerializedName("expireTime")
    private String expireTime;

    public String getValidToken() {
        return validToken;
    }

    public void setValidToken(String validToken) {
        this.validToken = validToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return "ValidCode{" +
                "validToken='" + validToken + '\'' +
                ", expireTime='" + expireTime + '\'' +
                '}';
    }
}
