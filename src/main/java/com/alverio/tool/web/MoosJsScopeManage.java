/*
 * Process-wide holder, created on first getInstance call, for one data listener and one request
 * listener. Each setter replaces the previous listener, and each getter returns null until a
 * listener is set.
 */
package com.alverio.tool.web;

/**
 * js 监听管理
 */

public class MoosJsScopeManage {

public static MoosJsScopeManage instance;


    public static MoosJsScopeManage getInstance() {
        if (instance==null){
            instance =  new MoosJsScopeManage();
        }
        return instance;

    }


    /**
     * Holds at most one listener; MoosJsScope.callHandler overwrites it on every call.
     */
    private MoosJsGetDataListener JsGetlistener;
    private MoosJsStarListener JsStarlistener;

    public MoosJsGetDataListener getJsGetlistener() {
        return JsGetlistener;
    }

    public void setJsGetlistener(MoosJsGetDataListener jsGetlistener) {
        JsGetlistener = jsGetlistener;
    }

    public MoosJsStarListener getJsStarlistener() {
        return JsStarlistener;
    }

    public void setJsStarlistener(MoosJsStarListener jsStarlistener) {
        JsStarlistener = jsStarlistener;
    }

}
