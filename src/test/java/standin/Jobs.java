package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alverio.livecontrol.feature.launcher.LoginTask;
import com.alverio.tool.MD5Util;
import com.alverio.tool.RsaUtil;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

/** Test helper: the back-end stand-in, waiting for a job's callbacks on the main looper, a login, one on another phone. */
public class Jobs {

    public static final String MOBILE = "13800000001", PASSWORD = "demo123";

    public static BackEnd backEnd() throws Exception {
        return BackEnd.start();
    }

    /** Runs the main looper until done holds (15 s at most). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The value a callback sets, once it has. */
    public static <T> T result(AtomicReference<T> ref) throws Exception {
        await(() -> ref.get() != null);
        return ref.get();
    }

    /** LoginTask.login as LoginFragment calls it: "ok" or the error's message. */
    public static String login(String mobile, String password) throws Exception {
        backEnd();
        // as from a fresh start: no sign value that a request of an earlier test fetched late
        LoginTask.getInstance().logout();
        AtomicReference<String> r = new AtomicReference<>();
        LoginTask.getInstance().login(mobile, password, () -> r.set("ok"), t -> r.set(String.valueOf(t.getMessage())));
        return result(r);
    }

    /** Another phone (device id "second-phone") logs in to the account as the app does, up to its open login socket. */
    public static void loginElsewhere(String mobile, String password) throws Exception {
        Map<String, Object> keys = RsaUtil.initKey();
        String server = post("getPublicKey.do", new JSONObject()).getString("publicKey");
        JSONObject visit = post("getVisitToken.do", new JSONObject().put("mobile", RsaUtil.RSAEncode(server, mobile))
                .put("password", RsaUtil.RSAEncode(server, password)).put("imei", "second-phone").put("publicKey", RsaUtil.getPublicKey(keys)));
        String loginId = visit.getString("profileId") + "@y/second-phone";
        String code = post("getValidCode.do", new JSONObject().put("loginId", loginId)).getString("validToken");
        String sign = MD5Util.md5sumStr(RsaUtil.RSADecode(RsaUtil.getPrivateKey(keys), visit.getString("visitToken")) + code);
        String query = "loginId=" + loginId + "&sign=" + sign + "&validCode=" + code;
        new OkHttpClient().newWebSocket(new Request.Builder().url(BackEnd.BASE + BackEnd.WS
                + java.util.Base64.getEncoder().encodeToString(query.getBytes("UTF-8"))).build(), new WebSocketListener() { });
    }

    private static JSONObject post(String call, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(BackEnd.BASE + "/" + call)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("data");
        }
    }
}
