package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * The server's RSA public key (Base64).
 */
public class PubKeyResp {

    @SerializedName("publicKey")
    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }
}
