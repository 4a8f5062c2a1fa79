// Small working replacement for SafeWebViewBridge's InjectedChromeClient (no registry serves the library),
// written from this app's callers. Once a page has loaded past 25 %, a JS object named injectedName is put
// into it with one function per public static method of the scope class (first parameter a WebView). A
// call goes to Java through prompt() as {"method", "args"}: a JS function argument travels as an index and
// arrives as a JsCallback; the answer comes back as {"code": 200 or 500, "result"}.
package cn.pedant.SafeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class InjectedChromeClient extends WebChromeClient {
    private final String injectedName;
    private final List<Method> methods = new ArrayList<Method>();
    private final String injectJs;
    private boolean injected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        this.injectedName = injectedName;
        Set<String> names = new LinkedHashSet<String>();
        for (Method m : injectedCls.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (Modifier.isStatic(m.getModifiers()) && p.length > 0 && p[0] == WebView.class) {
                methods.add(m);
                names.add(m.getName());
            }
        }
        injectJs = "javascript:(function(n,ms){if(window[n])return;var cbs=[];"
                + "var o={callback:function(i){var f=cbs[i];delete cbs[i];if(f)f.apply(null,[].slice.call(arguments,1));}};"
                + "ms.forEach(function(m){o[m]=function(){var a=[];for(var i=0;i<arguments.length;i++){var v=arguments[i];"
                + "if(typeof v=='function'){cbs.push(v);v={fn:cbs.length-1};}a.push(v);}"
                + "var r=JSON.parse(prompt(JSON.stringify({method:m,args:a})));if(r.code!=200)throw r.result;return r.result;};});"
                + "window[n]=o;})(" + JSONObject.quote(injectedName) + "," + new JSONArray(names) + ")";
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected) {
            view.loadUrl(injectJs);
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call;
        try {
            call = new JSONObject(message);
            call.getString("method");
        } catch (JSONException e) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        result.confirm(call(view, call));
        return true;
    }

    /** Runs one call from the page; returns the JSON answer for prompt(). */
    String call(WebView view, JSONObject call) {
        JSONObject answer = new JSONObject();
        try {
            String name = call.getString("method");
            JSONArray args = call.optJSONArray("args");
            int n = args == null ? 0 : args.length();
            Method found = null;
            for (Method m : methods) {
                // Matches on name and argument count only and takes the first public static method
                // found, so overloads of equal arity cannot be told apart; the library builds a
                // signature from each argument's JS type and matches on that.
                if (m.getName().equals(name) && m.getParameterTypes().length == n + 1) {
                    found = m;
                    break;
                }
            }
            if (found == null) {
                throw new NoSuchMethodException(name + " with " + n + " arguments");
            }
            Class<?>[] types = found.getParameterTypes();
            Object[] values = new Object[n + 1];
            values[0] = view;
            for (int i = 0; i < n; i++) {
                values[i + 1] = convert(view, types[i + 1], args.isNull(i) ? null : args.get(i));
            }
            Object result = found.invoke(null, values);
            answer.put("code", 200).put("result", result == null ? JSONObject.NULL : result);
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            try {
                answer.put("code", 500).put("result", String.valueOf(cause));
            } catch (JSONException ignored) {
            }
        }
        return answer.toString();
    }

    private Object convert(WebView view, Class<?> type, Object value) throws JSONException {
        if (type == JsCallback.class) {
            return value == null ? null : new JsCallback(view, injectedName, ((JSONObject) value).getInt("fn"));
        }
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        }
        return value;
    }
}
