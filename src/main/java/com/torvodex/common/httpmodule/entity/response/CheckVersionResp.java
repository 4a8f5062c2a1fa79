package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Update check: update 0 = none, 2 = forced, other = optional. verifyCode is the APK's MD5 (empty:
 * not checked). Serializable, as it travels in an Intent.
 */
public class CheckVersionResp implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("update")
    private int update;

    @SerializedName("fileName")
    private String fileName;

    @SerializedName("desc")
    private String desc;

    @SerializedName("fileUrl")
    private String fileUrl;

    @SerializedName("verifyCode")
    private String verifyCode;

    public int getUpdate() {
        return update;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDesc() {
        return desc;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}
