package com.alverio.livecontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.livecontrol.control.BoxHost;
import com.alverio.livecontrol.feature.launcher.LoginTask;
import com.alverio.livecontrol.feature.launcher.RegisterTask;
import com.alverio.livecontrol.view.WaitHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import rx.functions.Action0;
import rx.functions.Action1;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper (not a test): the stand-ins up, and the app's screens opened and used as a user
 * would under Robolectric; screens are closed and the user logged out after each test.
 */
public abstract class Screens {
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void standIns() throws Exception {
        standin.BackEnd.start();
        BoxHost.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginTask.getInstance().logout(); // as from a fresh start (see Jobs.login)
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        WaitHUD.dismiss();
        LoginTask.getInstance().logout();
        standin.BackEnd.start().resetLives(); // as seeded again: a test may have deleted one
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app, cls));
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().visible();
        opened.add(c);
        idle();
        return c.get();
    }

    /** The next screen of that class the app starts (others started meanwhile are passed over). */
    protected Intent started(Class<? extends Activity> cls) throws Exception {
        AtomicReference<Intent> found = new AtomicReference<>();
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found.set(i);
                if (found.get() != null) return true;
            }
            return false;
        });
        return found.get();
    }

    /** Opens the next screen of that class the app starts. */
    protected <T extends Activity> T next(Class<T> cls) throws Exception {
        return open(cls, started(cls));
    }

    /** The user leaves that screen for good: it is paused, stopped and destroyed at once, the main looper not run. */
    protected void leave(Activity a) {
        for (ActivityController<?> c : opened) {
            if (c.get() == a) {
                c.pause().stop().destroy();
                opened.remove(c);
                return;
            }
        }
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper, the clock going on, until done holds (20 s at most). */
    protected static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
        }
    }

    protected static void click(View v) {
        v.performClick();
        idle();
    }

    /** A finger's touch where the view is drawn: its window hands it to whatever lies on top there. */
    protected static void touch(View v, int action) {
        idle(); // the screen drawn as it stands
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
    }

    /** Taps the screen where the view is drawn. */
    protected static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
        idle();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        idle();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id, Object... args) {
        return app.getString(id, args);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the list row of that live and gives it (drawn by the list's adapter, on screen or not). */
    protected static View row(ListView list, String subject) throws Exception {
        AtomicReference<View> found = new AtomicReference<>();
        await(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list), subjectView = row.findViewById(R.id.text_live_subject);
                if (subjectView != null && subject.equals(((TextView) subjectView).getText().toString())) found.set(row);
            }
            return found.get() != null && list.getVisibility() == View.VISIBLE;
        });
        return found.get();
    }

    /** Types "yes" into the delete dialog. */
    protected static void confirmYes() {
        for (int id : new int[] { R.id.tv_y, R.id.tv_e, R.id.tv_s }) click(dialog().findViewById(id));
    }

    /** A new account (profile not completed) with the stand-in's SMS code, logged in. */
    protected static void signUp(String phone, String password) throws Exception {
        RegisterTask task = new RegisterTask();
        standin.BackEnd backEnd = standin.BackEnd.start();
        run((ok, err) -> task.getValideCodeByRegister(phone, ok, err));
        run((ok, err) -> task.confirmVC(phone, backEnd.smsCode(phone), ok, err));
        run((ok, err) -> task.registerUser(phone, password, ok, err));
        assertEquals("ok", standin.Jobs.login(phone, password));
    }

    private static void run(BiConsumer<Action0, Action1<Throwable>> job) throws Exception {
        AtomicReference<String> r = new AtomicReference<>();
        job.accept(() -> r.set("ok"), t -> r.set(String.valueOf(t.getMessage())));
        await(() -> r.get() != null);
        assertEquals("ok", r.get());
    }
}
