/*
 * Uploads a random 40 KB file through UploadFileUtil while logged in. It then fetches the returned
 * URL with OkHttp and compares the bytes with what was written. The success and error callbacks
 * both store into one reference, so a failure shows as a failed cast to CloudFileIdResp instead of
 * a wait.
 */
package com.alverio.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static standin.Jobs.MOBILE;
import static standin.Jobs.PASSWORD;
import static standin.Jobs.login;
import static standin.Jobs.result;

import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.feature.launcher.LoginTask;
import com.torvodex.common.httpmodule.entity.response.CloudFileIdResp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A photo goes to the storage stand-in through the storage SDK and comes back as a URL. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileUtilTest {

    @Test
    public void uploadedPhotoComesBackByItsUrl() throws Exception {
        assertEquals("ok", login(MOBILE, PASSWORD));
        byte[] photo = new byte[40 * 1024];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(photo);
        File file = new File(LiveControlApplication.getAppInstance().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        }

        AtomicReference<Object> r = new AtomicReference<>();
        UploadFileUtil.getInstance().uploadFile(file.getPath(), r::set, r::set);
        String url = ((CloudFileIdResp) result(r)).getFileUrl();
        assertArrayEquals(photo, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        // Logs out at the end, since this class has no @After.
        LoginTask.getInstance().logout();
    }
}
