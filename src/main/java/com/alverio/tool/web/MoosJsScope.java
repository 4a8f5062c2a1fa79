/*
 * Bridges WebView JavaScript calls to native code. callHandler stores a data listener on the
 * MoosJsScopeManage singleton and then passes the request to the registered MoosJsStarListener.
 * When native code later reports data through the stored listener, data is sent back through the
 * JsCallback only if its name matches the requested function. alert shows a modal dialog with one
 * OK button.
 */
package com.alverio.tool.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.pedant.SafeWebViewBridge.JsCallback;

import org.apache.log4j.Logger;

/**
 * 外部交互 handler
 */

public class MoosJsScope {

    static Logger logger = Logger.getLogger(MoosJsScope.class);

    private static Handler handler = new Handler();

    /**
     * A page must pass exactly one of these strings to callHandler, because the match uses full
     * string equality.
     */
    public static String GETPICTUREURL = "livecontrol.getPictureUrl()";
    public static String GET_SIGN = "livecontrol.getSign()";

    @JavascriptInterface
    public static void callHandler(WebView webView, final String funtion, final String count,final JsCallback jsCallback) {

        logger.info("weburl "+" JavascriptInterface  callHandler funtion ="+funtion);
        //数据返回时，仅对与当前funtion匹配的结果回调js
        MoosJsScopeManage.getInstance().setJsGetlistener(new MoosJsGetDataListener() {
            @Override
            public void onSuccess(String type, String data) {
                // The manager holds one listener, so a later callHandler call replaces this one,
                // and data for an earlier function no longer reaches its callback.
                if (TextUtils.equals(type,funtion)){
                    try {
                        jsCallback.apply(data);
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //若数据源不同 、参数不同，这里要拆分
        if (MoosJsScopeManage.getInstance().getJsStarlistener()!=null){
            // If no star listener is set, or the function name is unknown, no request is sent, but
            // the data listener stays registered.
            if (TextUtils.equals(GETPICTUREURL,funtion)){   //直播获取图片

                MoosJsScopeManage.getInstance().getJsStarlistener().getPictureUrl(funtion,count);

            }else if(TextUtils.equals(GET_SIGN,funtion)){

                MoosJsScopeManage.getInstance().getJsStarlistener().getSign(funtion);

            }

        }
    }


    public static void alert(WebView webView, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                webView.getContext());
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Because the dialog cannot be cancelled, it closes only through its OK button.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }


}
