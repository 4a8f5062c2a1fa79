/*
 * Drives the account tab of MainActivity and the account settings screen through Robolectric,
 * checking what the user sees and which screens start after each click. Each test first gets a
 * logged-in user, either the shared MOBILE account through standin.Jobs.login or a fresh number
 * through signUp, then clicks through screens opened and read with the Screens helpers. Back-end
 * replies come asynchronously, so results that depend on them are awaited rather than asserted at
 * once. Several tests check the shared state in Constants and LoginTask after a screen finishes.
 */
package com.alverio.livecontrol.feature.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Jobs.MOBILE;
import static standin.Jobs.PASSWORD;

import android.content.Intent;

import com.alverio.livecontrol.BuildConfig;
import com.alverio.livecontrol.MainActivity;
import com.alverio.livecontrol.R;
import com.alverio.livecontrol.Screens;
import com.alverio.livecontrol.WebShowActivity;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.feature.launcher.LaunchActivity;
import com.alverio.livecontrol.feature.launcher.LoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account tab and the account settings, from the screens the user starts them on. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends Screens {

    /**
     * Opens MainActivity and clicks the account tab button, so every caller starts from the tab.
     * For a fresh account this click also sends the user on to ModifyInfoActivity, as the second
     * test expects.
     */
    private MainActivity accountTab() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tbv_account);
        return main;
    }

    @Test
    public void theAccountTabShowsTheProfileAndOpensAboutAndHelp() throws Exception {
        assertEquals("ok", standin.Jobs.login(MOBILE, PASSWORD));
        MainActivity main = accountTab();
        assertEquals(string(R.string.account), text(main, R.id.titlebar_tv_title));
        // The profile name arrives from the back end after the tab shows, so it is awaited. The
        // phone number, already known from the login, is checked at once.
        await(() -> "Demo Director".equals(text(main, R.id.tv_mine_name)));
        assertEquals(MOBILE, text(main, R.id.tv_mine_phone));

        click(main, R.id.content_about);
        AboutActivity about = next(AboutActivity.class);
        assertEquals(string(R.string.version_prefix) + BuildConfig.VERSION_NAME, text(about, R.id.tv_version));
        // The help item must start WebShowActivity with the help page URL in its CURRENTURL extra.
        click(main, R.id.content_help);
        Intent help = started(WebShowActivity.class);
        assertEquals("http://127.0.0.1:18080/Moos/static/director/index.html#/help", help.getStringExtra(WebShowActivity.CURRENTURL));
    }

    @Test
    public void aNewAccountIsAskedToCompleteItsProfile() throws Exception {
        // A newly registered number has no profile name, so the account tab starts
        // ModifyInfoActivity for it.
        signUp("13933330001", "first123");
        accountTab();
        ModifyInfoActivity improve = next(ModifyInfoActivity.class);
        type(improve, R.id.et_modify, "Sam Parker");
        click(improve, R.id.common_title_right_btn);
        // Saving waits on the back end, so the screen finishes only after the reply. Then the new
        // name must be in Constants and must show when the tab is opened again.
        await(improve::isFinishing);
        assertEquals("Sam Parker", Constants.niceName);
        MainActivity again = accountTab();
        await(() -> "Sam Parker".equals(text(again, R.id.tv_mine_name)));
    }

    @Test
    public void aMainScreenClosedBeforeTheProfileArrivesAsksNothing() throws Exception {
        signUp("13933330005", "first123");
        // The whole create-to-destroy lifecycle runs inside the lock, so no reply can reach the
        // screen while it is alive.
        synchronized (standin.BackEnd.start()) { // the back end answers only once the screen is gone
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // Two seconds of polling give the late profile reply time to be handled before the started
        // activities are drained.
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end); // the profile's answer has come meanwhile
        // Drains every activity started on the application. None of them may be the profile form,
        // since a destroyed screen must not act on the reply.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getComponent()).contains(ModifyInfoActivity.class.getName()));
        }
    }

    @Test
    public void changeTheNameAfterOneTooShort() throws Exception {
        signUp("13933330002", "first123");
        click(open(ASettingActivity.class), R.id.tv_setting_name);
        ModifyInfoActivity modify = next(ModifyInfoActivity.class);
        // A one-letter name is refused on the spot with a toast. The screen stays open, so the
        // user can try again on the same form.
        type(modify, R.id.et_modify, "K");
        click(modify, R.id.common_title_right_btn);
        assertEquals(string(R.string.msg_name_ed_fail), toast());
        assertFalse(modify.isFinishing());

        type(modify, R.id.et_modify, "Kim Lee");
        click(modify, R.id.common_title_right_btn);
        await(modify::isFinishing);
        assertEquals("Kim Lee", Constants.niceName);
    }

    @Test
    public void aNameSavedAsTheUserLeavesIsStillTaken() throws Exception {
        signUp("13933330004", "first123");
        click(open(ASettingActivity.class), R.id.tv_setting_name);
        ModifyInfoActivity modify = next(ModifyInfoActivity.class);
        type(modify, R.id.et_modify, "Ann Wu");
        // The save is sent and the screen is left at once. The name must still reach Constants,
        // and no error toast may appear.
        modify.findViewById(R.id.common_title_right_btn).performClick();
        leave(modify); // before the reply comes
        await(() -> "Ann Wu".equals(Constants.niceName));
        assertNull(toast()); // no error told
    }

    @Test
    public void changeThePasswordThenLogInAgain() throws Exception {
        signUp("13933330003", "first123");
        click(open(ASettingActivity.class), R.id.tv_setting_pwd);
        ModifyInfoActivity modify = next(ModifyInfoActivity.class);
        type(modify, R.id.ed_update_paw_old, "first123");
        type(modify, R.id.ed_update_pwd, "second12");
        type(modify, R.id.ed_update_pwd_again, "second12");
        // A successful change logs the user out and sends them to LaunchActivity, where only the
        // new password is then used to log in.
        click(modify, R.id.btn_register);
        LaunchActivity launch = next(LaunchActivity.class);
        assertFalse(LoginTask.getInstance().isLogin());

        type(launch, R.id.ed_login_account, "13933330003");
        type(launch, R.id.ed_login_password, "second12");
        click(launch, R.id.btn_login);
        started(MainActivity.class);
    }

    @Test
    public void logOut() throws Exception {
        assertEquals("ok", standin.Jobs.login(MOBILE, PASSWORD));
        // content_mine on the account tab opens the settings screen. Its logout item must return
        // to LaunchActivity with the login and profileId cleared.
        click(accountTab(), R.id.content_mine);
        click(next(ASettingActivity.class), R.id.tv_setting_logout);
        started(LaunchActivity.class);
        assertFalse(LoginTask.getInstance().isLogin());
        assertEquals("", Constants.profileId);
    }

    @Test
    public void theKickOutDialogLogsOut() throws Exception {
        assertEquals("ok", standin.Jobs.login(MOBILE, PASSWORD));
        MainActivity main = accountTab();
        // Logging the same account in elsewhere ends this session. The app then shows a dialog
        // whose views appear asynchronously, so they are awaited.
        standin.Jobs.loginElsewhere(MOBILE, PASSWORD);
        await(() -> dialog() != null && dialog().findViewById(R.id.title_text) != null);
        assertEquals(string(R.string.offline_notice), text(dialog().getWindow().getDecorView(), R.id.title_text));
        // Confirming the dialog must log out, start LaunchActivity and finish the main screen.
        click(dialog().findViewById(R.id.sure_button));
        started(LaunchActivity.class);
        assertFalse(LoginTask.getInstance().isLogin());
        assertTrue(main.isFinishing());
    }
}
