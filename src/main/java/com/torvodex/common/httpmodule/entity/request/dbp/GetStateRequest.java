/*
 * Holds credentials plus a liveId and subjectId, each written to a JSON key through Gson's
 * SerializedName. All five values are Strings.
 */
package com.torvodex.common.httpmodule.entity.request.dbp;

import com.google.gson.annotations.SerializedName;

public class GetStateRequest {

    @SerializedName("sign")
    private String sign;
    @SerializedName("validCode")
    private String validCode;
    @SerializedName("loginId")
    private String loginId;
    /**
     * liveId has no default and stays null until setLiveId runs. A default Gson instance omits its
     * key while it is null.
     */
    @SerializedName("liveId")
    private String liveId;
    @SerializedName("subjectId")
    private String subjectId;


    public GetStateRequest() {
        // subjectId starts empty instead of null, so its key still appears in default Gson output
        // when it is never set.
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
    public String getLiveId() {
        return liveId;
    }
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

}
