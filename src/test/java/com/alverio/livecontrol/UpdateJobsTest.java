package com.alverio.livecontrol;

import static com.alverio.livecontrol.LiveControlJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Jobs.MOBILE;
import static standin.Jobs.PASSWORD;
import static standin.Jobs.backEnd;
import static standin.Jobs.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alverio.livecontrol.feature.launcher.LoginTask;
import com.alverio.livecontrol.feature.update.UpdateShowActivity;
import com.alverio.livecontrol.feature.update.UpdateTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The update check on the main screen, the download with its progress, the MD5 check, the installer, and a forced update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    /**
     * The offer dialog shows this name as its title, and the download is saved under it; the 99.0
     * in it matches the version offered in offered().
     */
    private static final String APK = "livecontrol-99.0.apk";
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in; tearDown logs out again, so each test begins from the same
        // state.
        assertEquals("ok", login(MOBILE, PASSWORD));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each test has its own storage directories, and FileProvider keeps the roots it saw first
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo( // the box's Wi-Fi
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // A null version withdraws the offer, so a later test's main screen finds no update.
        backEnd().offerUpdate(null, false);
        LoginTask.getInstance().logout();
    }

    /**
     * The controller is kept before setup runs, so tearDown destroys each screen opened here.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        return c.setup().visible().get();
    }

    /** The main screen checks for an update as it opens; the update screen it starts, with its offer shown. */
    private UpdateShowActivity offered(boolean forced) throws Exception {
        backEnd().offerUpdate("99.0", forced);
        start(MainActivity.class, new Intent(app, MainActivity.class));
        AtomicReference<Intent> update = new AtomicReference<>();
        // Every started intent is drained on each poll, and the last one naming UpdateShowActivity
        // is kept; any other screen the main screen starts is passed over.
        until(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(UpdateShowActivity.class.getName())) update.set(i);
            }
            return update.get() != null;
        });
        // The screen is opened with the very intent the app built, so the offer's extras reach it.
        UpdateShowActivity screen = start(UpdateShowActivity.class, update.get());
        assertEquals(APK, text(R.id.title_text));
        assertEquals("Version 99.0", text(R.id.content_text));
        return screen;
    }

    /**
     * Looks only in the most recently shown dialog, which here is the update offer; it gives null
     * when that dialog has no view with the id.
     */
    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    /** The downloaded file. */
    private File apk() {
        // Joins the app's storage path for "/apk_files/" with APK; the first test shows the
        // download is written to this file.
        return new File(UpdateTask.getPath("/apk_files/") + APK);
    }

    @Test
    public void updateDownloadsWithProgressPassesItsMd5AndOpensTheInstaller() throws Exception {
        // Replaces setUp's Wi-Fi with mobile data before the offer is made, so this test covers a
        // download on mobile data.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo( // on mobile data
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        UpdateShowActivity screen = offered(false);
        File apk = apk();
        dialogView(R.id.sure_button).performClick();
        ProgressBar progress = (ProgressBar) dialogView(R.id.notificationProgress);
        assertEquals(View.VISIBLE, dialogView(R.id.ll_sure_button).getVisibility()); // may go on in the background
        // The bar must reach 100, after which the text view shows the same percentage.
        until(() -> progress.getProgress() == 100);
        assertEquals("已下载 100% ", text(R.id.tv_download_text));

        // The screen finishes once the file has passed its check and the installer has been
        // started.
        until(screen::isFinishing);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is handed out through the FileProvider authority and its apks root; clearing
        // sCache in setUp keeps that root on this test's storage directory.
        assertEquals("content://com.alverio.livecontrol.fileprovider/apks/" + APK, install.getData().toString());
        assertTrue(apk.exists());
    }

    @Test
    public void aFileThatFailsItsMd5IsDeletedNotInstalled() throws Exception {
        UpdateShowActivity screen = offered(false);
        File apk = apk();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), new PackageInfo()); // a package, not the offered one
        // A file with the wrong contents is put at the download path before the user agrees, so
        // its check has to fail.
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not the offered file".getBytes());
        }
        dialogView(R.id.sure_button).performClick();
        until(screen::isFinishing);
        // The failure is reported with a toast, the bad file is removed, and no installer is
        // started.
        assertEquals("解析文件失败", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateOffersNoWayBut() throws Exception {
        // With a forced offer the cancel row is hidden and the dialog cannot be cancelled, so the
        // user can only go on with the update.
        offered(true);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialogView(R.id.ll_cancel_button).getVisibility());
        assertFalse(shadowOf(offer).isCancelable());
    }
}
