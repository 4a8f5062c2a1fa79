/*
 * Carries a response's status code and message and tells whether the call succeeded.
 */
package com.torvodex.common.httpmodule.entity;

import com.google.gson.annotations.SerializedName;

public class ErrorModel {

    private static int SUCCESS = 200;
    @SerializedName("statusCode")
    private int mStatusCode = -1;
    @SerializedName("message")
    private String mMessage;
    /**
     * Set only through the three-argument constructor and never returned by any getter.
     */
    private String mTitle;

    public ErrorModel() {
    }

    public ErrorModel(int statusCode, String msg) {
        mStatusCode = statusCode;
        mMessage = msg;
    }

    public ErrorModel(int statusCode, String title, String msg) {
        mStatusCode = statusCode;
        mTitle = title;
        mMessage = msg;
    }

    public String getMessage() {
        return mMessage == null ? "" : mMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * Only exactly 200 counts, so 201 or -1 give false.
     */
    public boolean isSuccess() {
        return SUCCESS == getStatusCode();
    }
}
