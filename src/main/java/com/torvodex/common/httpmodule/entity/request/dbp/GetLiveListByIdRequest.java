/*
 * Holds the fields of one request keyed by subjectId, each turned into a JSON key through Gson's
 * SerializedName. Every value is a String. The credential fields sign, validCode and loginId, and
 * includeFileds, stay null until their setters run.
 */
package com.torvodex.common.httpmodule.entity.request.dbp;

import com.google.gson.annotations.SerializedName;

public class GetLiveListByIdRequest {

    @SerializedName("sign")
    private String sign;
    @SerializedName("validCode")
    private String validCode;
    @SerializedName("loginId")
    private String loginId;
    @SerializedName("includeFileds")
    private String includeFileds;
    @SerializedName("subjectId")
    private String subjectId;


    public GetLiveListByIdRequest() {
        // subjectId starts as an empty string rather than null, so a default Gson instance still
        // writes the subjectId key even when the caller never sets it.
        subjectId = "";
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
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
    public String getLoginId() {
        return loginId;
    }
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
    public String getIncludeFileds() {
        return includeFileds;
    }
    public void setIncludeFileds(String includeFileds) {
        this.includeFileds = includeFileds;
    }


}
