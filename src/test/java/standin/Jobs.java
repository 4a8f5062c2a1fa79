package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alverio.livecontrol.feature.launcher.LoginTask;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Test helper: the back-end stand-in, waiting for a job's callbacks on the main looper, and a login. */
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
}
