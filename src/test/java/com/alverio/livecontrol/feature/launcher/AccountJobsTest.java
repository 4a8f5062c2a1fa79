/*
 * Calls LoginTask, RegisterTask, SignValueManager and WebSocketSingle directly, without screens,
 * and checks what each call reports to its callbacks. Callback-style jobs are turned into a string
 * by run, which reads "ok" on success or the error message on failure, while standin.Jobs.result
 * waits for the value. The @After logout resets LoginTask so the next test starts logged out.
 * Tests that change back-end settings restore them in finally.
 */
package com.alverio.livecontrol.feature.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static standin.Jobs.MOBILE;
import static standin.Jobs.PASSWORD;
import static standin.Jobs.backEnd;
import static standin.Jobs.login;
import static standin.Jobs.result;

import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.R;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.feature.websocket.WebSocketSingle;
import com.alverio.livecontrol.manager.SignValueManager;
import com.alverio.livecontrol.model.SignValue;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.common.httpmodule.retrofit.RetrofitBuilder;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in, register, reset and change the password, kick-out and sign renewal against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * One RegisterTask serves every test in an instance. The test that needs another server builds
     * its own.
     */
    private final RegisterTask task = new RegisterTask();

    @After
    public void logOut() {
        LoginTask.getInstance().logout();
    }

    /**
     * Hands the job a success action that records "ok" and an error action that records the
     * message. String.valueOf turns a null message into the text "null", and result then waits for
     * whichever action fired.
     */
    private String run(java.util.function.BiConsumer<rx.functions.Action0, rx.functions.Action1<Throwable>> job) throws Exception {
        AtomicReference<String> r = new AtomicReference<>();
        job.accept(() -> r.set("ok"), t -> r.set(String.valueOf(t.getMessage())));
        return result(r);
    }

    @Test
    public void logInThenShortLoginAtTheNextStart() throws Exception {
        assertEquals("ok", login(MOBILE, PASSWORD));
        assertTrue(LoginTask.getInstance().isLogin());
        assertTrue(WebSocketSingle.getInstance().isConnect());

        // Constants.apply reloads the saved values as at a new start, so shortLogin is checked
        // against the stored login.
        Constants.apply();
        AtomicReference<Boolean> again = new AtomicReference<>();
        LoginTask.getInstance().shortLogin(again::set, t -> again.set(false));
        assertTrue(result(again));
    }

    @Test
    public void wrongPasswordIsReported() throws Exception {
        assertEquals("用户名或密码错误", login(MOBILE, "not-it"));
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        String phone = "13911110001";
        assertEquals("ok", run((ok, err) -> task.getValideCodeByRegister(phone, ok, err)));
        String code = backEnd().smsCode(phone);
        assertEquals(LiveControlApplication.getAppInstance().getString(R.string.forget_get_code_wrong),
                run((ok, err) -> task.confirmVC(phone, code + "9", ok, err)));
        assertEquals("ok", run((ok, err) -> task.confirmVC(phone, code, ok, err)));
        assertEquals("ok", run((ok, err) -> task.registerUser(phone, "pass1234", ok, err)));
        // Asking for a register code again for the same number now fails with the back end's
        // message.
        assertEquals("手机号已经注册", run((ok, err) -> task.getValideCodeByRegister(phone, ok, err)));
        assertEquals("ok", login(phone, "pass1234"));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        String phone = "13800000002";
        assertEquals("ok", run((ok, err) -> task.getValideCodeByForget(phone, ok, err)));
        String code = backEnd().smsCode(phone);
        assertEquals("ok", run((ok, err) -> task.confirmVC(phone, code, ok, err)));
        assertEquals("ok", run((ok, err) -> task.resetPwd(phone, "renewed1", ok, err)));
        assertEquals("ok", login(phone, "renewed1"));
    }

    @Test
    public void aForgottenPasswordLookupThatReachesNoServerIsReported() throws Exception {
        String server = HttpModuleManager.getInstance().getConfig().getBaseUrl();
        // The test relies on building a RetrofitBuilder to set the base URL that later tasks take
        // up. Only the RegisterTask made between the two builds gets the unreachable port, and
        // everything after it gets the real server again.
        new RetrofitBuilder.Builder().baseUrl("http://127.0.0.1:1").build(); // nothing listens there
        RegisterTask unreached = new RegisterTask();
        new RetrofitBuilder.Builder().baseUrl(server).build();
        // The reported error must name the unreachable address, which shows that the failure
        // reaches the error callback.
        assertTrue(run((ok, err) -> unreached.getValideCodeByForget("13800000002", ok, err)).contains("127.0.0.1:1"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        assertEquals("ok", login("13800000003", "change123"));
        // A wrong old password is refused with the back end's message, and the password only
        // changes when the right one is given.
        assertEquals("原始密码不正确", run((ok, err) -> task.modifyPwd(Constants.profileId, "wrong1", "changed1", ok, err)));
        assertEquals("ok", run((ok, err) -> task.modifyPwd(Constants.profileId, "change123", "changed1", ok, err)));
        LoginTask.getInstance().logout();
        assertEquals("ok", login("13800000003", "changed1"));
    }

    @Test
    public void kickOutReachesIsKickOut() throws Exception {
        assertEquals("ok", login(MOBILE, PASSWORD));
        AtomicReference<Boolean> kicked = new AtomicReference<>();
        // Subscribes before the second login so that the kick-out event is not missed.
        WebSocketSingle.getInstance().isKickOut().subscribe(kicked::set);
        standin.Jobs.loginElsewhere(MOBILE, PASSWORD);
        assertTrue(result(kicked));

        Constants.apply(); // started again, the kicked app's saved login no longer holds
        AtomicReference<Boolean> again = new AtomicReference<>();
        LoginTask.getInstance().shortLogin(again::set, t -> again.set(false));
        // shortLogin must report false, because the kick-out invalidated the stored login.
        assertFalse(result(again));
    }

    @Test
    public void anExpiredValidCodeIsRenewed() throws Exception {
        // A one-second lifetime makes the valid code expire inside the test, and the 1100 ms sleep
        // passes that limit.
        backEnd().setValidSeconds(1);
        try {
            assertEquals("ok", login(MOBILE, PASSWORD));
            String first = SignValueManager.getInstance().getValue().getValidCode();
            Thread.sleep(1100);
            AtomicReference<SignValue> renewed = new AtomicReference<>();
            SignValueManager.getInstance().getSignValue(renewed::set, t -> renewed.set(new SignValue()));
            // getSignValue must fetch a new code instead of returning the expired one, and the
            // WebSocket must accept the renewed code and sign.
            assertNotEquals(first, result(renewed).getValidCode());
            assertTrue(WebSocketSingle.getInstance().connectRx(Constants.loginId, renewed.get().getValidCode(), renewed.get().getSign()).toBlocking().first());
        } finally {
            // Restores the 7200-second lifetime so that later tests do not run with the short one.
            backEnd().setValidSeconds(7200);
        }
    }
}
