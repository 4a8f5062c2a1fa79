/*
 * Gson request body with no constructor arguments, filled through setters before it is sent; each
 * field maps to the JSON key in its annotation, and a field never set stays null.
 */
package com.torvodex.common.httpmodule.entity.request.dbp;

import com.google.gson.annotations.SerializedName;

/**
 * Starts or ends the insert video of a live.
 */
public class GetCallVideoRequest {

    @SerializedName("liveId")
    private String liveId;

    @SerializedName("subjectId")
    private String subjectId;

    @SerializedName("loginId")
    private String loginId;

    @SerializedName("sign")
    private String sign;

    @SerializedName("validCode")
    private String validCode;

    /**
     * The setters return nothing, so calls cannot be chained; the caller sets fields one at a
     * time.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }
}
