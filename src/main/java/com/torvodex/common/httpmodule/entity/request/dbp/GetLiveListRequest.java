/*
 * Holds a paged list request whose fields become JSON keys through Gson's SerializedName. Callers
 * set the filter and page fields before it is serialized. Only pageSize gets a value at
 * construction, so every other field, including currPage, stays null until set.
 */
package com.torvodex.common.httpmodule.entity.request.dbp;

import com.google.gson.annotations.SerializedName;

public class GetLiveListRequest {

    //0：直播；1：小视频
    @SerializedName("condition")
    private String condition; //小视频传1

    //每页显示条数，默认20
    @SerializedName("pageSize")
    private String pageSize;

    //当前页
    @SerializedName("currPage")
    private String currPage;
    /**
     * profileId, like the credential fields below it, has no default, so a default Gson instance
     * leaves its key out of the JSON while it is null.
     */
    @SerializedName("profileId")
    private String profileId;
    @SerializedName("sign")
    private String sign;
    @SerializedName("validCode")
    private String validCode;
    @SerializedName("loginId")
    private String loginId;
    @SerializedName("includeFileds")
    private String includeFileds;



    /**
     * pageSize defaults to "20", matching the note on the field. setPageSize replaces it, and
     * because the value is a String no range is checked here: "0" or "abc" passes through
     * unchanged.
     */
    public GetLiveListRequest() {
        pageSize = "20";
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getCurrPage() {
        return currPage;
    }

    public void setCurrPage(String currPage) {
        this.currPage = currPage;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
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
