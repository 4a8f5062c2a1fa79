/*
 * Gson reply with six string fields, each exposed only through a getter. Nothing in this class
 * sets them, so each holds what the JSON carried, or null for a missing key.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * Temporary OSS credentials, and the object key for one upload.
 */
public class PublicBucketToken {

    @SerializedName("bucket")
    private String bucket;

    @SerializedName("ossFileId")
    private String ossFileId;

    @SerializedName("endpoint")
    private String endpoint;

    @SerializedName("accessKeyId")
    private String accessKeyId;

    @SerializedName("accessKeySecret")
    private String accessKeySecret;

    /**
     * A temporary credential set needs this token together with accessKeyId and accessKeySecret;
     * the three are used as one.
     */
    @SerializedName("securityToken")
    private String securityToken;

    public String getBucket() {
        return bucket;
    }

    public String getOssFileId() {
        return ossFileId;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
