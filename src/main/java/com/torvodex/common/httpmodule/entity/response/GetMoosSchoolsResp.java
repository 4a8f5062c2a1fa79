/*
 * Holds hash and etag strings and the "data" array as a list of MoosInfo, on top of the ErrorModel
 * fields. Gson fills each from its key and leaves absent ones null.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;
import com.torvodex.common.httpmodule.entity.ErrorModel;

import java.util.List;

/**
 * moos学校列表返回json
 */
public class GetMoosSchoolsResp extends ErrorModel {

    @SerializedName("hash")
    private String hash;

    @SerializedName("etag")
    private String etag;

    @SerializedName("data")
    private List<MoosInfo> moosInfos;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public List<MoosInfo> getMoosInfos() {
        return moosInfos;
    }

    public void setMoosInfos(List<MoosInfo> moosInfos) {
        this.moosInfos = moosInfos;
    }

    @Override
    public String toString() {
        // Joins the three fields for logging. The list part comes from List.toString, and a null
        // list prints as "null".
        return "GetMoosSchoolsResp{" +
                "hash='" + hash + '\'' +
                ", etag='" + etag + '\'' +
                ", moosInfos=" + moosInfos +
                '}';
    }
}
