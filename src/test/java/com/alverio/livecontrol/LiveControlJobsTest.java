/*
 * Every test logs in, connects the box and loads the live list in setUp. It then opens the control
 * screen on one live, drives it through taps on the screen, its popups and its dialogs, and waits
 * with until for the app's threads, the back end and the box to answer. Events registered on the
 * manager and on the control singleton collect the messages the tests wait on. tearDown destroys
 * each screen that was opened, quits the live, unregisters both callbacks and resets the back
 * end's lives, so every test starts from the same list. open and enter set the static
 * mPreEnterLiveInfo the screen is expected to open on, so they must run before any tap.
 */
package com.alverio.livecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Jobs.MOBILE;
import static standin.Jobs.PASSWORD;
import static standin.Jobs.backEnd;
import static standin.Jobs.login;
import static standin.Jobs.result;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alverio.livecontrol.control.BoxHost;
import com.alverio.livecontrol.control.LiveControlImpl;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.livecontrol.feature.launcher.LoginTask;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.view.VideoView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The live-control screen's jobs, from the control screen, against the back-end and box stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LiveControlJobsTest {
    /**
     * The control singleton is shared across tests, which is why tearDown must quit its live and
     * drop the callback.
     */
    private final LiveControlImpl live = LiveControlImpl.getInstance();
    /**
     * mgrEvents receives the manager's messages and events receives the control singleton's. enter
     * clears events so each wait sees only new messages.
     */
    private final BoxHost.Events mgrEvents = new BoxHost.Events(), events = new BoxHost.Events();
    /**
     * Holds every controller built by start, so tearDown can destroy them in the order they were
     * opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The control screen of the last enter. view, tap and mainVideo all read from it.
     */
    private LiveControlActivity screen;

    @Before
    public void setUp() throws Exception {
        // Cleared again in tearDown, so a live that one test closes or starts does not carry into
        // the next test.
        backEnd().resetLives();
        assertEquals("ok", login(MOBILE, PASSWORD));
        BoxHost.setUp();
        LiveMgrImpl.getInstance().registerMsgCallback(mgrEvents);
        live.registerMsgCallback(events);
        // The manager's events are registered before the box connects, so the wait below can see
        // messages from the connection onward.
        BoxHost.connectBox(mgrEvents);
        // Loads page 1 of the common lives. Waiting for the success event means the manager holds
        // the list before a test opens or checks a live from it.
        LiveMgrImpl.getInstance().startGetLivelist(1, LiveInfo.COMMON_STR);
        mgrEvents.await(LiveMgrImpl.EVENT_GET_LIVE_SUCCESS);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy(); // the screen keeps static state
        // Quits whatever live the test left under control. The 200 ms of main-looper time let the
        // resulting messages run while the callbacks are still registered.
        live.startQuitLive();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        LiveMgrImpl.getInstance().unregisterMsgCallback(mgrEvents);
        live.unregisterMsgCallback(events);
        // Undoes the login of setUp, so the next test logs in afresh.
        LoginTask.getInstance().logout();
        backEnd().resetLives();
    }

    /** Opens the control screen on a live of the list, as a tap on its row does, with the front camera as main stream. */
    private void open(String subjectId) throws Exception {
        // result takes the value that the lookup's callback stores through info::set.
        AtomicReference<Object> info = new AtomicReference<>();
        LiveMgrImpl.getInstance().startGetLiveBySubjectId(subjectId, info::set);
        // Set before the screen is built, because enter then waits until the controlled live has
        // this live's ID.
        LiveControlActivity.mPreEnterLiveInfo = (LiveInfo) result(info);
        enter(new Intent(RuntimeEnvironment.getApplication(), LiveControlActivity.class));
        // The streams are reset only when main is not 1@cam1 or sub is not 2@cam2. Otherwise the
        // screen is used as it opened.
        if (!"1@cam1".equals(live.getCurStreamID()) || !"2@cam2".equals(live.getSubStreamID())) {
            live.startSetMainSubStream("1@cam1", "2@cam2");
            // Waits until the main window plays 1@cam1 and the latest dialog has closed.
            until(() -> "1@cam1".equals(mainVideo().getVideoStreamInfo().ID) && !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private void enter(Intent intent) throws Exception {
        // Clears older events, so a video-stream success from an earlier entry cannot end the wait
        // below.
        events.clear();
        screen = start(LiveControlActivity.class, intent);
        // The screen counts as entered once the streams have arrived, no dialog is showing, and
        // the controlled live matches mPreEnterLiveInfo by ID.
        until(() -> events.has(LiveControlImpl.EVENT_GET_VIDEO_STREAM_SUCCESS) && !ShadowDialog.getLatestDialog().isShowing()
                && live.getControlingLive() != null && live.getControlingLive().ID == LiveControlActivity.mPreEnterLiveInfo.ID);
    }

    private <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // Added before setup runs, so tearDown also reaches a controller whose setup threw.
        opened.add(c);
        return c.setup().visible().get();
    }

    private VideoView mainVideo() {
        return (VideoView) view(R.id.view_main_video);
    }

    /** The small window on the sub-stream pager's current page. */
    private VideoView smallVideo() {
        ViewPager pager = (ViewPager) view(R.id.sub_video_viewpager);
        // The pager's child index is taken as the page index.
        return (VideoView) pager.getChildAt(pager.getCurrentItem());
    }

    private void tap(int id) throws Exception {
        tap(screen.getWindow().getDecorView(), id);
    }

    private void tap(View v, int id) throws Exception {
        v.findViewById(id).performClick();
        // Runs the tasks the click posted to the main looper before the test looks at the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the app's threads and the main looper's clock run until done holds (15 s at most). */
    static void until(Callable<Boolean> done) throws Exception {
        // done is checked before each pass, so a condition that already holds returns at once.
        // Otherwise each pass advances the main looper's clock by 10 ms and sleeps 10 ms of real
        // time so background threads can answer. After 15 s of wall time it fails with an
        // AssertionError instead of hanging the run.
        for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    private View dialogView(int id) {
        // Reads from the latest dialog even after it has closed, so tests can inspect a dialog
        // that a tap dismissed.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    /** Taps a view of the popup that the last tap opened. */
    private void popup(int id) {
        // The application's latest popup window. Asserting that it is showing catches a tap that
        // opened nothing before any view inside gets clicked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
    }

    /** Taps OK, or y-e-s, in the confirmation that just opened. */
    private void confirm(String letters) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // null stands for a plain OK confirmation.
        if (letters == null) {
            dialog.findViewById(R.id.ok).performClick();
        } else {
            // Each letter maps to a key: 'y' to tv_y, 'e' to tv_e and any other letter to tv_s. So
            // "yse" taps y, s, e in that order, which is a wrong answer.
            for (char c : letters.toCharArray()) dialog.findViewById(c == 'y' ? R.id.tv_y : c == 'e' ? R.id.tv_e : R.id.tv_s).performClick();
        }
    }

    @Test
    public void startsThenPausesALive() throws Exception {
        open("sub-101");
        // The start panel shows while the live has not started.
        assertEquals(View.VISIBLE, view(R.id.ln_live_state_info_beagin).getVisibility());
        view(R.id.rl_begin_to_live).performClick();
        // Picks the start-live entry of the popup, then taps OK in its confirmation.
        popup(R.id.tv_start_live);
        confirm(null);
        until(() -> view(R.id.tv_stop_live).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.end_live), ((TextView) view(R.id.tv_stop_live)).getText());
        // The control singleton now counts its live as under control.
        assertTrue(live.isLiveControling(live.getControlingLive()));

        view(R.id.tv_stop_live).performClick();
        // Pausing needs the typed y-e-s confirmation, while starting needed only OK.
        popup(R.id.tv_pause_live);
        confirm("yes");
        until(() -> view(R.id.ln_live_state_info_beagin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.tv_stop_live).getVisibility());
        // Once paused, the live shows the start panel again and its status is stopped.
        assertEquals(LiveInfo.LiveStatus.stopped, live.getControlingLive().status);
    }

    @Test
    public void opensALiveFromTheListWithItsStreams() throws Exception {
        // Opened as a second activity. Its controller is in opened, so tearDown destroys it too.
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView list = main.findViewById(R.id.livelist_view);
        until(() -> list.getCount() > 2);
        list.performItemClick(null, 2, 2); // the first live row, after the list's two headers
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in next instead of being read again.
        until(() -> next.updateAndGet(i -> i != null ? i : shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LiveControlActivity.class.getName(), next.get().getComponent().getClassName());
        // Enters with the list's own intent, so the screen opens on whatever live the row tap
        // chose.
        enter(next.get());
        assertEquals("Morning Assembly", ((TextView) view(R.id.titlebar_tv_title)).getText());
        // The main window shows the current stream and the small window shows the first sub
        // stream.
        assertEquals(live.getCurStreamID(), mainVideo().getVideoStreamInfo().ID);
        assertEquals(live.getSubStreamInfos().get(0), smallVideo().getVideoStreamInfo());
        assertEquals(View.VISIBLE, view(R.id.view_sub_dot).getVisibility()); // two small windows to swipe between
    }

    @Test
    public void pilotStartsAndEnds() throws Exception {
        open("sub-101");
        view(R.id.rl_begin_to_live).performClick();
        popup(R.id.tv_start_pilot);
        // Starting a pilot opens a confirmation with its own message before anything starts.
        until(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.confirm_start_live_trying), ((TextView) dialogView(R.id.tv_message)).getText());
        confirm(null);
        until(() -> view(R.id.tv_stop_live).getVisibility() == View.VISIBLE);
        // The stop button is now labelled for ending the pilot, not the live.
        assertEquals(screen.getString(R.string.end_to_pilo), ((TextView) view(R.id.tv_stop_live)).getText());

        view(R.id.tv_stop_live).performClick();
        // Ending a pilot needs no confirmation.
        until(() -> view(R.id.ln_live_state_info_beagin).getVisibility() == View.VISIBLE);
        assertEquals("false", LiveControlActivity.mPreEnterLiveInfo.getPilotFlag());
    }

    @Test
    public void aWrongYesKeepsTheLiveThenCloseMakesPlaybackAndGoesBackToTheList() throws Exception {
        open("sub-102"); // living
        view(R.id.tv_stop_live).performClick();
        // The close entry of the stop popup.
        popup(R.id.tv_close_live);
        confirm("yse");
        // The wrong order gets an input-error toast and closes the dialog, but the live stays
        // open.
        assertEquals(screen.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        view(R.id.tv_stop_live).performClick();
        popup(R.id.tv_close_live);
        confirm("yes");
        // After the close, the screen finishes itself.
        until(screen::isFinishing);
        assertEquals("直播结束，生成回放", ShadowToast.getTextOfLatestToast());
        until(() -> LiveMgrImpl.getInstance().getLiveInfos().stream()
                .anyMatch(l -> l.ID == 102 && l.status == LiveInfo.LiveStatus.stopped)); // the list shows it closed

        open("sub-102"); // entered again, the box does not start it
        view(R.id.rl_begin_to_live).performClick();
        popup(R.id.tv_start_live);
        confirm(null);
        // The box refuses to start a closed live. The toast carries its reason, and the stop
        // button stays hidden.
        until(() -> "开始直播失败 ( 直播已结束 )".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view(R.id.tv_stop_live).getVisibility());
    }

    @Test
    public void insertVideoOnAndOff() throws Exception {
        open("sub-101");
        // The same view turns insert video on and off, and each state shows its own panel.
        view(R.id.rl_began_to_call_waiting).performClick();
        until(() -> view(R.id.ln_close_began_to_call_waiting).getVisibility() == View.VISIBLE);
        // While insert video is on, the main window shows its waiting label.
        assertEquals(View.VISIBLE, mainVideo().findViewById(R.id.tv_palying_waiting).getVisibility());
        view(R.id.rl_began_to_call_waiting).performClick();
        until(() -> view(R.id.ln_star_began_to_call_waiting).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mainVideo().findViewById(R.id.tv_palying_waiting).getVisibility());
    }

    @Test
    public void switchesSubAndMainStreamThenSingleAnd1v1Mode() throws Exception {
        open("sub-101");
        ((ViewPager) view(R.id.sub_video_viewpager)).setCurrentItem(1);
        String other = smallVideo().getVideoStreamInfo().ID; // neither main nor sub
        // Switching sub makes that third stream the sub stream.
        tap(R.id.tv_video_switch_sub);
        until(() -> other.equals(live.getSubStreamID()));
        // Switching main moves the third stream into the main window and makes 1@cam1, the
        // previous main, the sub stream.
        tap(R.id.tv_video_switch_main);
        until(() -> other.equals(mainVideo().getVideoStreamInfo().ID) && "1@cam1".equals(live.getSubStreamID()));

        tap(R.id.tv_mode_single);
        // Single mode shows the 1v1 button and clears the sub stream to an empty ID.
        until(() -> view(R.id.tv_mode_1v1).getVisibility() == View.VISIBLE);
        assertEquals("", live.getSubStreamID());
        tap(R.id.tv_mode_1v1);
        until(() -> view(R.id.tv_mode_single).getVisibility() == View.VISIBLE);
        // 1v1 mode takes the current small window's stream as the sub stream.
        assertEquals(smallVideo().getVideoStreamInfo().ID, live.getSubStreamID());
    }

    @Test
    public void aSharedScreenIsAFourthStreamAndTheSmallWindowsStayTwoPages() throws Exception {
        open("sub-101");
        events.clear();
        // The finally below turns the share off again, so it does not outlive this test even when
        // an assertion fails.
        standin.Box.start().shareScreen(true);
        try {
            until(() -> events.has(LiveControlImpl.EVENT_SCREENSHARE_CONNECTED) && events.has(LiveControlImpl.EVENT_STREAM_CHANGED));
            // With the shared screen there are three sub streams, yet the pager below keeps two
            // pages.
            assertEquals(3, live.getSubStreamInfos().size());
            ViewPager pager = (ViewPager) view(R.id.sub_video_viewpager);
            pager.setCurrentItem(1); // swiped to the second small window
            ShadowLooper.idleMainLooper();
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(live.getSubStreamInfos().get(1), smallVideo().getVideoStreamInfo());
        } finally {
            standin.Box.start().shareScreen(false);
        }
    }

    @Test
    public void pictureInPicturePlaceAndSize() throws Exception {
        open("sub-101");
        int[] places = {R.id.tv_subvideo_righttop, R.id.tv_subvideo_rightbottom, R.id.tv_subvideo_lefttop, R.id.tv_subvideo_leftbottom};
        int[] sizes = {R.id.tv_subvideo_size_small, R.id.tv_subvideo_size_normal, R.id.tv_subvideo_size_big};
        int place = live.getSubStreamLocation(), size = live.getSubStreamSize();
        tap(mainVideo(), R.id.tv_subvideo_location);
        // Indices step on from the current place and size. With place 2 and size 0, the places go
        // 3, 0, 1, 2 and the sizes go 1, 2, 0, 1. Every place and size gets set, and each step
        // changes both values, so no wait below passes on a stale value.
        for (int i = 1; i <= 4; i++) { // each place and size, tapped where it is drawn
            int p = (place + i) % 4, s = (size + i) % 3;
            Screens.tap(dialogView(places[p]));
            until(() -> live.getSubStreamLocation() == p);
            Screens.tap(dialogView(sizes[s]));
            until(() -> live.getSubStreamSize() == s);
        }
    }

    @Test
    public void videoLevel() throws Exception {
        open("sub-101");
        int[] levels = {R.id.tv_videolevel_SD, R.id.tv_videolevel_HD, R.id.tv_videolevel_UD};
        int[] labels = {R.string.SD, R.string.HD, R.string.UD};
        // The next level after the current one, wrapping around: from 2 back to 0.
        int level = (live.getVideoLevel() + 1) % 3;
        tap(mainVideo(), R.id.tv_video_level);
        dialogView(levels[level]).performClick();
        TextView label = mainVideo().findViewById(R.id.tv_video_level);
        until(() -> screen.getString(labels[level]).contentEquals(label.getText()));
    }

    @Test
    public void brightnessAndAntiFlicker() throws Exception {
        open("sub-101");
        tap(mainVideo(), R.id.tv_video_set);
        // The brightness the box reports when the settings dialog opens.
        int before = events.await(LiveControlImpl.EVENT_VIDEO_BRIGHTNESS_CHANGED).arg1;
        SeekBar bar = (SeekBar) dialogView(R.id.sb_brightness);
        Screens.idle();
        // The dialog's content is expected to be 300 dp wide, within one pixel.
        assertEquals(300 * screen.getResources().getDisplayMetrics().density, ((View) bar.getParent()).getWidth(), 1); // at its width
        until(() -> bar.getProgress() == before);
        // Ten steps up, wrapping below 100, so 95 becomes 5.
        bar.setProgress((before + 10) % 100);
        // Cancel closes the dialog, yet the event from reopening it shows that the box kept the
        // new value.
        dialogView(R.id.cancel).performClick();
        tap(mainVideo(), R.id.tv_video_set); // opened again, it shows what the box keeps
        assertEquals((before + 10) % 100, events.await(LiveControlImpl.EVENT_VIDEO_BRIGHTNESS_CHANGED).arg1);

        Screens.tap(dialogView(R.id.tv_antiflicker_50hz));
        // arg1 of 1 answers the 50 Hz choice.
        assertEquals(1, events.await(LiveControlImpl.EVENT_ANTIFLICKER_SUCCESS).arg1);
        assertEquals(screen.getString(R.string.antiflicker_set_prompt, ((TextView) dialogView(R.id.tv_antiflicker_50hz)).getText()),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ptzMovesWhilePressed() throws Exception {
        open("sub-101");
        // A down-up touch on the main window brings up its option buttons, the PTZ one among them.
        mainVideo().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)); // shows the options
        mainVideo().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        tap(mainVideo(), R.id.tv_video_ptz);
        // Each of the six direction and zoom buttons must start PTZ when pressed and stop it when
        // released.
        for (int id : new int[] {R.id.iv_video_direct_left, R.id.iv_video_direct_right, R.id.iv_video_direct_up,
                R.id.iv_video_direct_down, R.id.iv_video_zoomin, R.id.iv_video_zoomout}) {
            View button = mainVideo().findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            Screens.touch(button, MotionEvent.ACTION_DOWN); // pressed where it is drawn
            events.await(LiveControlImpl.EVENT_START_PTZ_SUCCESS);
            Screens.touch(button, MotionEvent.ACTION_UP);
            events.await(LiveControlImpl.EVENT_STOP_PTZ_SUCCESS);
        }
    }

    @Test
    public void fullscreenAndBackThenAFrameReachesThePreviewsDecoder() throws Exception {
        open("sub-101");
        tap(mainVideo(), R.id.iv_video_fullscreen);
        // Fullscreen turns the screen to landscape and hides the title bar.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(View.GONE, view(R.id.view_titlebar).getVisibility());
        // Back in fullscreen leaves fullscreen instead of closing the screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(R.id.view_titlebar).getVisibility());
        assertFalse(screen.isFinishing());

        // Cleared, so only frames decoded from now on count.
        BoxHost.decoded.clear();
        byte[] sps = {0, 0, 0, 1, 0x67};
        // Passes once a buffer longer than five bytes starts with the five bytes of sps.
        until(() -> BoxHost.decoded.stream().anyMatch(b -> b.length > 5 && java.util.Arrays.equals(java.util.Arrays.copyOf(b, 5), sps)));
    }

    /** Taps item i of the share panel that the last tap opened. */
    private void shareItem(int i) {
        RecyclerView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerview);
        // measure and layout give the list a size. Without them, findViewHolderForAdapterPosition
        // has no holders to return.
        items.measure(0, 0);
        items.layout(0, 0, 2000, 200);
        // Tapped by adapter position, so i counts items in the panel's own order.
        items.findViewHolderForAdapterPosition(i).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void openSharePanel() throws Exception {
        tap(R.id.titlebar_iv_right);
        // The share panel is reached from the title bar's menu through its QR-code entry.
        popup(R.id.tv_live_qrcode);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sharePanelSmsCopyLinkQrCodeAndWeChat() throws Exception {
        open("sub-101");
        String address = LiveControlActivity.mPreEnterLiveInfo.getAddress();
        openSharePanel();
        shareItem(4);
        // Item 4 starts a send intent whose text is a fixed prefix followed by the live's subject
        // and its address.
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("分享来自LiveControlapp: Morning Assembly" + address, sms.getStringExtra(Intent.EXTRA_TEXT));

        openSharePanel();
        // Item 5 copies the address and says so in a toast.
        shareItem(5);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("分享链接已复制", ShadowToast.getTextOfLatestToast());

        openSharePanel();
        // The QR item opens a dialog with an image, and zxing must read the live's address back
        // from its pixels.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_share_qr_code).performClick();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialogView(R.id.iv_image)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(address, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = SHARE_MEDIA.WEIXIN.getClientPackage();
        // The WeChat client package is installed in the shadow package manager before item 0 is
        // tapped.
        shadowOf(screen.getPackageManager()).installPackage(weChat);
        openSharePanel();
        shareItem(0);
        ShareAction shared = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals(address, shared.getWeb().toUrl());
        assertEquals("Morning Assembly", shared.getWeb().getTitle());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the share's progress closed on its result
    }

    @Test
    public void previewEditAndScreenShareHelpOpenTheirPages() throws Exception {
        open("sub-101");
        String base = standin.BackEnd.BASE + "/Moos/static/director/index.html#/";
        int[] taps = {R.id.tv_preview, R.id.tv_edit, R.id.tv_screenshare};
        String[] urls = {LiveControlActivity.mPreEnterLiveInfo.getAddress(), base + "editlive?liveId=101", base + "projection"};
        int[] titles = {R.string.preview, R.string.edit, R.string.how_to_get_the_computer_screen_live};
        // Preview and edit are entries of the title bar's menu, while the screen-share help is its
        // own view on the screen.
        for (int i = 0; i < 3; i++) {
            if (i < 2) {
                tap(R.id.titlebar_iv_right);
                popup(taps[i]);
                ShadowLooper.idleMainLooper();
            } else {
                tap(taps[i]); // shown: the box has a local address
            }
            // Each tap's intent is started as a WebShowActivity, which must load the expected URL
            // under the matching title.
            Intent web = shadowOf(screen).getNextStartedActivity();
            WebShowActivity page = start(WebShowActivity.class, web);
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.web_show)).getLastLoadedUrl());
            assertEquals(screen.getString(titles[i]), ((TextView) page.findViewById(R.id.titlebar_tv_title)).getText());
        }
        // the video's own web view takes no plain-HTTP content into a secure page either
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) mainVideo().findViewById(R.id.webview)).getSettings().getMixedContentMode());
    }
}
