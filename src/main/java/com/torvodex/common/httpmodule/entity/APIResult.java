/*
 * Response wrapper that adds a typed payload, read from the "data" key, to ErrorModel's status and
 * message.
 */
package com.torvodex.common.httpmodule.entity;

import com.google.gson.annotations.SerializedName;

public class APIResult<T> extends ErrorModel {

    @SerializedName("data")
    public T data;

}
