/*
 * Native side that starts a data request for a named JavaScript function.
 */
package com.alverio.tool.web;

/**
 * js执行
 */

public interface MoosJsStarListener {

    void getPictureUrl(String funtion,String count);

    void getSign(String funtion);

}
