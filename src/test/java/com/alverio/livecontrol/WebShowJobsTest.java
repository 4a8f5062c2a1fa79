package com.alverio.livecontrol;

import static com.alverio.livecontrol.LiveControlJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Jobs.MOBILE;
import static standin.Jobs.PASSWORD;
import static standin.Jobs.login;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;

import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.control.BoxHost;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.livecontrol.feature.launcher.LoginTask;
import com.alverio.livecontrol.manager.SignValueManager;
import com.alverio.tool.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

/** A web page in WebShowActivity: its JS bridge, and photos from the camera and the gallery uploaded for it. */
@RunWith(RobolectricTestRunner.class)
public class WebShowJobsTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The page opened in openCreatePage; web is its web view, on which the bridge calls land and
     * the callbacks are read.
     */
    private WebShowActivity page;
    private WebView web;

    @Before
    public void openCreatePage() throws Exception {
        // The bridge hands the page the login id, the valid code and the sign, which exist only
        // after a login.
        assertEquals("ok", login(MOBILE, PASSWORD));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage, for photos
        // each test has its own storage directories, and FileProvider keeps the roots it saw first
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The URL and title extras tell the screen which page to load and what to show above it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebShowActivity.class)
                .putExtra(WebShowActivity.CURRENTURL, standin.BackEnd.BASE + "/Moos/static/director/index.html#/createlive")
                .putExtra(WebShowActivity.TITLE, "创建直播");
        page = start(WebShowActivity.class, intent);
        web = page.findViewById(R.id.web_show);
    }

    @After
    public void tearDown() {
        // Every screen opened through start is destroyed, then the user is logged out, so the next
        // test logs in afresh.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        LoginTask.getInstance().logout();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // The controller is kept before setup, so tearDown destroys each screen opened here.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        return c.setup().visible().get();
    }

    /** The page calls MoosApi.callHandler(function, count, callback) as the injected script sends it through prompt(). */
    private void callHandler(String function, String count) {
        // For example, callHandler("livecontrol.getPictureUrl()", "2") builds
        // {"method":"callHandler","args":["livecontrol.getPictureUrl()","2",{"fn":0}]}; fn 0 is
        // the callback number that callback() looks for.
        String call = "{\"method\":\"callHandler\",\"args\":[\"" + function + "\",\"" + count + "\",{\"fn\":0}]}";
        // The JSON goes in as the prompt's message; the result's receiver ignores what it is
        // given, since answers come back as loaded javascript: URLs instead.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", call, "", new JsPromptResult(r -> { }));
    }

    /** What the page's callback received, once it has. */
    private String callback() throws Exception {
        // String.valueOf turns a null URL, from before anything is loaded, into "null", so
        // startsWith can run on every poll.
        until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:MoosApi.callback(0,"));
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void jsBridgeSignLoginIdValidCodeListRefreshAndClose() throws Exception {
        // The interface the activity registered under the name qualeRexJs, called here as the
        // page's script would call it.
        WebShowActivity.QualeRexJS js = (WebShowActivity.QualeRexJS) shadowOf(web).getJavascriptInterface("qualeRexJs");
        assertEquals(Constants.loginId, js.getLoginId());
        assertEquals(SignValueManager.getInstance().getValue().getValidCode(), js.getValidCode());
        assertTrue(js.getSignBean().contains(SignValueManager.getInstance().getValue().getSign()));
        callHandler("livecontrol.getSign()", "");
        // The sign comes back as a quoted JavaScript string passed to callback number 0.
        assertEquals("javascript:MoosApi.callback(0,\"" + SignValueManager.getInstance().getValue().getSign() + "\")", callback());

        // The listener is registered before the refresh is asked for, so the success event cannot
        // slip past it; it is removed again once the event has arrived.
        BoxHost.Events mgr = new BoxHost.Events();
        LiveMgrImpl.getInstance().registerMsgCallback(mgr);
        js.setLiveListRefresh("{\"refresh\":\"1\"}");
        mgr.await(LiveMgrImpl.EVENT_GET_LIVE_SUCCESS);
        LiveMgrImpl.getInstance().unregisterMsgCallback(mgr);
        assertEquals(3, LiveMgrImpl.getInstance().getLiveInfos().size());

        js.closeWebShow();
        // The main looper is run before the check, so a finish posted to it also counts.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkOnThePageIsFollowedAndASecurePageTakesNoPlainHttpContent() {
        String link = standin.BackEnd.BASE + "/Moos/static/director/index.html#/help";
        // Returning false leaves the link to the web view, which loads it itself rather than the
        // app taking it over.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link)); // the web view loads it
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    /**
     * The bytes come from a Random seeded with the size, so the same size always gives the same
     * bytes; for example, 20 * 1024 writes 20480 of them. They are compared byte for byte, not
     * opened as an image.
     */
    private static byte[] photo(File file, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return bytes;
    }

    /** The URLs the page was handed, each checked to serve the photo's bytes. */
    private void assertPageGot(byte[]... photos) throws Exception {
        // Each match captures the text between the quotes after 'picUrl':, in the callback URL
        // that the page was handed.
        Matcher m = Pattern.compile("'picUrl':'([^']*)'").matcher(callback());
        List<byte[]> served = new ArrayList<>();
        while (m.find()) served.add(new OkHttpClient().newCall(new Request.Builder().url(m.group(1).replaceAll("\\\\+/", "/")).build()).execute().body().bytes());
        // The number of URLs must equal the number of photos, and each photo must be served by
        // some URL; their order is not checked.
        assertEquals(photos.length, served.size());
        for (byte[] p : photos) assertTrue(served.stream().anyMatch(s -> Arrays.equals(s, p)));
    }

    /** Asks for up to count photos as a page does and taps camera (1) or gallery (2) in the choice it opens. */
    private Intent choose(int button, int count) throws Exception {
        // The permissions are granted before the request, so the choice dialog can open and the
        // camera and gallery can be used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        callHandler("livecontrol.getPictureUrl()", String.valueOf(count));
        // Running the looper lets the choice dialog appear before its button is tapped.
        ShadowLooper.idleMainLooper();
        Thread.sleep(600); // a tap within 500 ms of the last counts as a double tap
        // Button 1 is dialog_btn1, the camera; any other value taps dialog_btn2, the gallery.
        ShadowDialog.getLatestDialog().findViewById(button == 1 ? R.id.dialog_btn1 : R.id.dialog_btn2).performClick();
        // The returned intent is the one the result must later be delivered against through
        // receiveResult.
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aCameraPhotoIsUploadedAndHandedToThePage() throws Exception {
        Intent camera = choose(1, 2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Stands in for the camera app: a 30 KB file is written in image_files, under the name the
        // page put in EXTRA_OUTPUT.
        byte[] shot = photo(new File(Utils.getPath("/image_files/"), output.getLastPathSegment()), 30 * 1024);
        // RESULT_OK with no data, as a camera that wrote straight to EXTRA_OUTPUT returns.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);

        // The page answers the camera result by starting CameraSendActivity for a result.
        Intent send = shadowOf(page).getNextStartedActivityForResult().intent;
        CameraSendActivity sendScreen = start(CameraSendActivity.class, send);
        Thread.sleep(600);
        sendScreen.findViewById(R.id.activity_camera_send_send).performClick();
        until(sendScreen::isFinishing);
        // The send screen's own result code and data go back to the page, which then uploads the
        // photo.
        shadowOf(page).receiveResult(send, shadowOf(sendScreen).getResultCode(), shadowOf(sendScreen).getResultIntent());
        assertPageGot(shot);
    }

    /** The file of a photo the phone's media store knows, as the camera app would have left it. */
    private File galleryFile(String name) throws Exception {
        // Registers an image named name under DCIM/ in the media store, then reads the DATA column
        // back as its file path; the file itself is only written by the caller.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = page.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (Cursor c = page.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(0));
        }
    }

    private byte[] galleryPhoto(String name, int size) throws Exception {
        return photo(galleryFile(name), size);
    }

    @Test
    public void galleryPhotosAreUploadedAndHandedToThePage() throws Exception {
        // Two photos of different sizes, 20480 and 25600 bytes, so their bytes differ.
        byte[] a = galleryPhoto("a.jpg", 20 * 1024), b = galleryPhoto("b.jpg", 25 * 1024);
        Intent pick = choose(2, 2);
        SelectImageActivity gallery = start(SelectImageActivity.class, pick);
        GridView grid = gallery.findViewById(R.id.app_img_grid);
        // The grid fills in after the gallery has been read, so the test waits until both photos
        // are shown.
        until(() -> grid.getChildCount() == 2);
        // Ticking each photo's check box picks both of them.
        for (int i = 0; i < 2; i++) grid.getChildAt(i).findViewById(R.id.select_photo_list_check).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(600);
        View send = gallery.findViewById(R.id.activity_select_photo_send);
        // The finish button's label carries the number of picked photos, here 2.
        assertEquals("完成(2)", ((android.widget.TextView) send).getText());
        send.performClick();
        until(gallery::isFinishing);
        // The gallery's result goes back to the page, which uploads both photos and calls back
        // with their URLs.
        shadowOf(page).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertPageGot(a, b);
    }

    /** The gallery screen once it shows the phone's photos. */
    private SelectImageActivity gallery(Intent pick, int count) throws Exception {
        SelectImageActivity gallery = start(SelectImageActivity.class, pick);
        GridView grid = gallery.findViewById(R.id.app_img_grid);
        // Waits until the grid shows count photos, then lets the double-tap window pass so the
        // next tap counts.
        until(() -> grid.getChildCount() == count);
        Thread.sleep(600);
        return gallery;
    }

    @Test
    public void previewedPhotosAreCompressedAndSentOnceWhenFinishIsTappedTwice() throws Exception {
        File[] compressed = new File[3]; // where each photo, a camera-sized JPEG over 500 KB, is compressed to
        // Random opaque colours at 1600 by 1200 keep each JPEG above 500 KB even at quality 90, so
        // it must be compressed.
        int[] pixels = new int[1600 * 1200];
        Random random = new Random(1);
        for (int n = 0; n < 3; n++) {
            // 0xff000000 sets full alpha; the random part fills only the 24 colour bits.
            for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
            File photo = galleryFile("相片 " + n + ".jpg");
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(pixels, 1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The compressed copy is expected in image_files under the photo's own name.
            compressed[n] = new File(Utils.getPath("/image_files/"), photo.getName());
        }
        Intent pick = choose(2, 3);
        SelectImageActivity gallery = gallery(pick, 3);
        GridView grid = gallery.findViewById(R.id.app_img_grid);
        for (int i = 0; i < 3; i++) grid.getChildAt(i).findViewById(R.id.select_photo_list_check).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(600);
        gallery.findViewById(R.id.activity_select_preview_bt).performClick();
        // The preview is opened with the intent the gallery started for a result.
        SelectImageScanActivity preview = start(SelectImageScanActivity.class, shadowOf(gallery).getNextStartedActivityForResult().intent);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes from any thread are recorded and still passed on to the handler that was in
        // place; the finally block puts that handler back.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { crashes.add(e); app.uncaughtException(t, e); });
        try {
            View finish = preview.findViewById(R.id.friends_photo_pager_finish);
            finish.performClick();
            until(() -> Arrays.stream(compressed).anyMatch(File::exists)); // the first photo is being compressed
            // The second tap comes while the first photo is still being compressed, and so may not
            // start a second send.
            finish.performClick();
            until(gallery::isFinishing);
            shadowOf(page).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
            byte[][] sent = new byte[3][];
            // The compressed files are read as the bytes that were sent; assertPageGot then checks
            // that exactly three URLs came back.
            for (int i = 0; i < 3; i++) sent[i] = Files.readAllBytes(compressed[i].toPath());
            // The 1600-pixel-wide photo comes out 1280 pixels wide.
            assertEquals(1280, BitmapFactory.decodeByteArray(sent[0], 0, sent[0].length).getWidth());
            assertPageGot(sent);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(app);
        }
        // A crash on another thread would not fail the test by itself, so the recorded list must
        // be empty.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void theBackKeyClosesTheCameraSendScreenAndTheFolderList() throws Exception {
        Intent camera = choose(1, 2);
        // A camera result lets the page start the send screen, whose back key is checked below.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        Activity send = start(CameraSendActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
        galleryPhoto("a.jpg", 20 * 1024);
        // One gallery photo is made first, so the gallery's grid waits for a single child.
        SelectImageActivity gallery = gallery(choose(2, 2), 1);
        // The folder label starts SelectGroupActivity as a plain start, so it is read with
        // getNextStartedActivity rather than as a start for a result.
        gallery.findViewById(R.id.photo_group_text).performClick();
        for (Activity screen : new Activity[] {send, start(SelectGroupActivity.class, shadowOf(gallery).getNextStartedActivity())}) {
            // Both the down and the up event of the back key are sent, as a real key press
            // delivers them; the screen's class name tells which one failed to finish.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.getLocalClassName(), screen.isFinishing());
        }
    }
}
