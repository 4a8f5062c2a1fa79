/*
 * Gson reply with a single fileUrl field, read through its getter; toString renders it as
 * CloudFileIdResp{fileUrl='...'}.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * Where a registered upload can be fetched.
 */
public class CloudFileIdResp {

    @SerializedName("fileUrl")
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public String toString() {
        return "CloudFileIdResp{" + "fileUrl='" + fileUrl + '\'' + '}';
    }
}
