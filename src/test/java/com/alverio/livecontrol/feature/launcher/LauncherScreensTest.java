/*
 * Drives WelcomeActivity and LaunchActivity through Robolectric: the start screen, login with its
 * phone-number check, registration and the forgotten-password flow. Each flow types into
 * LaunchActivity's fields and clicks its buttons. It then checks the toast, the views that come
 * into view and the next started activity. Registration and reset read the SMS code from
 * standin.BackEnd, where it exists only after the code request has been handled, so the tests
 * await it.
 */
package com.alverio.livecontrol.feature.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Jobs.MOBILE;
import static standin.Jobs.PASSWORD;

import android.view.View;

import com.alverio.livecontrol.MainActivity;
import com.alverio.livecontrol.R;
import com.alverio.livecontrol.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, log in, register and forgotten password, from the screens the user starts them on. */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreensTest extends Screens {

    @Test
    public void theStartReachesTheLoginScreenAndWithASavedLoginTheMainScreen() throws Exception {
        // Without a saved login, the welcome screen leads to LaunchActivity with its login button
        // visible. After a login, opening it again goes straight to MainActivity.
        open(WelcomeActivity.class);
        LaunchActivity launch = next(LaunchActivity.class);
        assertEquals(View.VISIBLE, launch.findViewById(R.id.btn_login).getVisibility());

        assertEquals("ok", standin.Jobs.login(MOBILE, PASSWORD));
        open(WelcomeActivity.class);
        started(MainActivity.class);
    }

    @Test
    public void logInAfterAMalformedPhoneNumberIsRefused() throws Exception {
        LaunchActivity launch = open(LaunchActivity.class);
        // A seven-digit number is refused locally with the wrong-phone toast. Correcting only the
        // account field then logs in, since the password field keeps its text.
        type(launch, R.id.ed_login_account, "1380000");
        type(launch, R.id.ed_login_password, PASSWORD);
        click(launch, R.id.btn_login);
        assertEquals(string(R.string.login_phone_wrong), toast());

        type(launch, R.id.ed_login_account, MOBILE);
        click(launch, R.id.btn_login);
        started(MainActivity.class);
        assertTrue(launch.isFinishing());
        assertTrue(LoginTask.getInstance().isLogin());
    }

    @Test
    public void aLogInThatEndsAfterTheUserLeftStartsNothing() throws Exception {
        LaunchActivity launch = open(LaunchActivity.class);
        type(launch, R.id.ed_login_account, MOBILE);
        type(launch, R.id.ed_login_password, PASSWORD);
        // The login is sent and the screen is left before the reply. The login must still
        // complete, but nothing is toasted or started for the screen that is gone.
        launch.findViewById(R.id.btn_login).performClick();
        leave(launch); // before the reply comes
        await(LoginTask.getInstance()::isLogin);
        assertNull(toast()); // no error told
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registerWithTheSmsCodeAfterMismatchedPasswords() throws Exception {
        LaunchActivity launch = open(LaunchActivity.class);
        click(launch, R.id.tv_login_register);
        String phone = "13922220001";
        type(launch, R.id.ed_register_account, phone);
        click(launch, R.id.btn_get_code);
        // The SMS code exists on the back end only once the request is handled, so it is awaited
        // before being typed.
        await(() -> standin.BackEnd.start().smsCode(phone) != null);
        type(launch, R.id.ed_verification_code, standin.BackEnd.start().smsCode(phone));
        click(launch, R.id.btn_register);
        // A correct code reveals the password panel content_pwd, and the same btn_register button
        // then submits the passwords.
        await(() -> launch.findViewById(R.id.content_pwd).getVisibility() == View.VISIBLE);

        type(launch, R.id.ed_update_pwd, "newpass1");
        type(launch, R.id.ed_update_pwd_again, "newpass2");
        click(launch, R.id.btn_register);
        // Mismatched entries are refused with a toast. Fixing the second entry then completes
        // registration and logs in.
        assertEquals(string(R.string.update_paw_2_wrong), toast());

        type(launch, R.id.ed_update_pwd_again, "newpass1");
        click(launch, R.id.btn_register);
        started(MainActivity.class);
        assertTrue(LoginTask.getInstance().isLogin());
    }

    @Test
    public void resetAForgottenPasswordThenLogIn() throws Exception {
        LaunchActivity launch = open(LaunchActivity.class);
        click(launch, R.id.tv_login_forget_password);
        String phone = "13800000002";
        type(launch, R.id.ed_register_account, phone);
        click(launch, R.id.btn_get_code);
        // Here the handled code request is detected through the get-code button turning disabled.
        await(() -> !launch.findViewById(R.id.btn_get_code).isEnabled());
        type(launch, R.id.ed_verification_code, standin.BackEnd.start().smsCode(phone));
        click(launch, R.id.btn_register);
        await(() -> launch.findViewById(R.id.content_pwd).getVisibility() == View.VISIBLE);
        type(launch, R.id.ed_update_pwd, "forgot12");
        type(launch, R.id.ed_update_pwd_again, "forgot12");
        click(launch, R.id.btn_register);
        // After the reset the login form comes back and the expected toast is checked. The new
        // password then logs in.
        await(() -> launch.findViewById(R.id.btn_login) != null);
        assertEquals("密码设置成功", toast());

        type(launch, R.id.ed_login_account, phone);
        type(launch, R.id.ed_login_password, "forgot12");
        click(launch, R.id.btn_login);
        started(MainActivity.class);
    }
}
