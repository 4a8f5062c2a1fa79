/*
 * Maps the JSON data value to isResult, which stays false when data is absent.
 */
package com.torvodex.common.httpmodule.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * 校验
 */
public class ConfirmVCResp {

    @SerializedName("data")
    public boolean isResult;
}
