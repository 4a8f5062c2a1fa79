/*
 * Holds the result of a list query. It keeps its own info and statusCode strings rather than
 * extending ErrorModel, and adds the "data" array as HttpLiveInfo entries and the "pageVo" object
 * as PageingInfo.
 */
package com.torvodex.common.httpmodule.entity.response.dbp;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLiveListResp {

    @SerializedName("info")
    private String info;
    @SerializedName("statusCode")
    private String statusCode;

    @SerializedName("data")
    private List<HttpLiveInfo> httpLiveInfos;

    @SerializedName("pageVo")
    private PageingInfo pageingInfo;

    public String getInfo() {
        return info;
    }
    public void setInfo(String info) {
        this.info = info;
    }
    public String getStatusCode() {
        return statusCode;
    }
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
    public List<HttpLiveInfo> getHttpLiveInfos() {
        return httpLiveInfos;
    }
    public void setHttpLiveInfos(List<HttpLiveInfo> httpLiveInfos) {
        this.httpLiveInfos = httpLiveInfos;
    }
    public PageingInfo getPageingInfo() {
        return pageingInfo;
    }
    public void setPageingInfo(PageingInfo pageingInfo) {
        this.pageingInfo = pageingInfo;
    }

    /**
     * Creates a fresh default Gson on each call and serializes this object together with its
     * nested entries. Fields that are null are left out of the output.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
