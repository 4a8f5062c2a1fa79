/*
 * Callback that gets data for a named JavaScript function, with the function name first.
 */
package com.alverio.tool.web;

/**
 * js回调
 */

public interface MoosJsGetDataListener {

    void onSuccess(String funtion,String data);
}
