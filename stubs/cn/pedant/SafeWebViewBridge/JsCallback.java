// Small working replacement for SafeWebViewBridge's JsCallback (no registry serves the library),
// written from this app's callers: a JS function handed to a bridge method; apply() calls it in the page.
package cn.pedant.SafeWebViewBridge;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class JsCallback {
    private final WeakReference<WebView> webViewRef;
    private final String injectedName;
    private final int index;

    public JsCallback(WebView view, String injectedName, int index) {
        this.webViewRef = new WeakReference<WebView>(view);
        this.injectedName = injectedName;
        this.index = index;
    }

    /** Calls the page's function once with these arguments (strings quoted as JS strings). */
    public void apply(Object... args) throws JsCallbackException {
        final WebView view = webViewRef.get();
        if (view == null) {
            throw new JsCallbackException("the WebView is gone");
        }
        StringBuilder js = new StringBuilder("javascript:").append(injectedName).append(".callback(").append(index);
        for (Object arg : args) {
            js.append(',');
            if (arg == null || arg instanceof Number || arg instanceof Boolean) {
                js.append(arg);
            } else {
                js.append(JSONObject.quote(arg.toString()));
            }
        }
        final String url = js.append(')').toString();
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(url);
            }
        });
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}
