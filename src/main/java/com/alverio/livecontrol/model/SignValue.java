package com.alverio.livecontrol.model;

import com.google.gson.Gson;

import java.util.Date;

/**
 * 鉴权码: the valid code from the server, its expiry and the sign made from it.
 */
public class SignValue {

    private String sign;
    private String validCode;
    private Date expireTime;

    public SignValue() {
    }

    public SignValue(String validCode, Date expireTime) {
        this.validCode = validCode;
        this.expireTime = expireTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Keys sign, validCode and expireTime, for the web page.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return "SignValue{validCode=" + validCode + ", expireTime=" + expireTime + "}";
    }
}
