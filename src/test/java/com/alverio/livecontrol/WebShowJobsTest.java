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
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.provider.MediaStore;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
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
    private WebShowActivity page;
    private WebView web;

    @Before
    public void openCreatePage() throws Exception {
        assertEquals("ok", login(MOBILE, PASSWORD));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage, for photos
        // each test has its own storage directories, and FileProvider keeps the roots it saw first
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebShowActivity.class)
                .putExtra(WebShowActivity.CURRENTURL, standin.BackEnd.BASE + "/Moos/static/director/index.html#/createlive")
                .putExtra(WebShowActivity.TITLE, "创建直播");
        page = start(WebShowActivity.class, intent);
        web = page.findViewById(R.id.web_show);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        LoginTask.getInstance().logout();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        return c.setup().visible().get();
    }

    /** The page calls MoosApi.callHandler(function, count, callback) as the injected script sends it through prompt(). */
    private void callHandler(String function, String count) {
        String call = "{\"method\":\"callHandler\",\"args\":[\"" + function + "\",\"" + count + "\",{\"fn\":0}]}";
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", call, "", new JsPromptResult(r -> { }));
    }

    /** What the page's callback received, once it has. */
    private String callback() throws Exception {
        until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:MoosApi.callback(0,"));
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void jsBridgeSignLoginIdValidCodeListRefreshAndClose() throws Exception {
        WebShowActivity.QualeRexJS js = (WebShowActivity.QualeRexJS) shadowOf(web).getJavascriptInterface("qualeRexJs");
        assertEquals(Constants.loginId, js.getLoginId());
        assertEquals(SignValueManager.getInstance().getValue().getValidCode(), js.getValidCode());
        assertTrue(js.getSignBean().contains(SignValueManager.getInstance().getValue().getSign()));
        callHandler("livecontrol.getSign()", "");
        assertEquals("javascript:MoosApi.callback(0,\"" + SignValueManager.getInstance().getValue().getSign() + "\")", callback());

        BoxHost.Events mgr = new BoxHost.Events();
        LiveMgrImpl.getInstance().registerMsgCallback(mgr);
        js.setLiveListRefresh("{\"refresh\":\"1\"}");
        mgr.await(LiveMgrImpl.EVENT_GET_LIVE_SUCCESS);
        LiveMgrImpl.getInstance().unregisterMsgCallback(mgr);
        assertEquals(3, LiveMgrImpl.getInstance().getLiveInfos().size());

        js.closeWebShow();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkOnThePageIsFollowedAndASecurePageTakesNoPlainHttpContent() {
        String link = standin.BackEnd.BASE + "/Moos/static/director/index.html#/help";
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link)); // the web view loads it
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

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
        Matcher m = Pattern.compile("'picUrl':'([^']*)'").matcher(callback());
        List<byte[]> served = new ArrayList<>();
        while (m.find()) served.add(new OkHttpClient().newCall(new Request.Builder().url(m.group(1).replaceAll("\\\\+/", "/")).build()).execute().body().bytes());
        assertEquals(photos.length, served.size());
        for (byte[] p : photos) assertTrue(served.stream().anyMatch(s -> Arrays.equals(s, p)));
    }

    /** Asks for photos as a page does and taps camera (1) or gallery (2) in the choice it opens. */
    private Intent choose(int button) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        callHandler("livecontrol.getPictureUrl()", "2");
        ShadowLooper.idleMainLooper();
        Thread.sleep(600); // a tap within 500 ms of the last counts as a double tap
        ShadowDialog.getLatestDialog().findViewById(button == 1 ? R.id.dialog_btn1 : R.id.dialog_btn2).performClick();
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aCameraPhotoIsUploadedAndHandedToThePage() throws Exception {
        Intent camera = choose(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] shot = photo(new File(Utils.getPath("/image_files/"), output.getLastPathSegment()), 30 * 1024);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);

        Intent send = shadowOf(page).getNextStartedActivityForResult().intent;
        CameraSendActivity sendScreen = start(CameraSendActivity.class, send);
        Thread.sleep(600);
        sendScreen.findViewById(R.id.activity_camera_send_send).performClick();
        until(sendScreen::isFinishing);
        shadowOf(page).receiveResult(send, shadowOf(sendScreen).getResultCode(), shadowOf(sendScreen).getResultIntent());
        assertPageGot(shot);
    }

    /** A photo the phone's media store knows, as the camera app would have left it. */
    private byte[] galleryPhoto(String name, int size) throws Exception {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = page.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (Cursor c = page.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return photo(new File(c.getString(0)), size);
        }
    }

    @Test
    public void galleryPhotosAreUploadedAndHandedToThePage() throws Exception {
        byte[] a = galleryPhoto("a.jpg", 20 * 1024), b = galleryPhoto("b.jpg", 25 * 1024);
        Intent pick = choose(2);
        SelectImageActivity gallery = start(SelectImageActivity.class, pick);
        GridView grid = gallery.findViewById(R.id.app_img_grid);
        until(() -> grid.getChildCount() == 2);
        for (int i = 0; i < 2; i++) grid.getChildAt(i).findViewById(R.id.select_photo_list_check).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(600);
        View send = gallery.findViewById(R.id.activity_select_photo_send);
        assertEquals("完成(2)", ((android.widget.TextView) send).getText());
        send.performClick();
        until(gallery::isFinishing);
        shadowOf(page).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertPageGot(a, b);
    }
}
