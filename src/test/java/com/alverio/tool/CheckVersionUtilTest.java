/*
 * Offers a newer version on the back end and lets CheckVersionUtil start the update screen from a
 * plain activity. It then downloads the offered file with DownloadFileUtil. The update details
 * travel in the started intent's KEY_PARAM_INFO extra. The download's progress calls are collected
 * to check that progress comes in steps and that the last call gives the full size. The offer is
 * withdrawn in finally so that other tests see no update.
 */
package com.alverio.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Jobs.await;
import static standin.Jobs.backEnd;
import static standin.Jobs.result;

import android.app.Activity;
import android.content.Intent;

import com.alverio.livecontrol.feature.update.UpdateShowActivity;
import com.torvodex.common.httpmodule.entity.response.CheckVersionResp;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A newer version on the back end opens the update screen; its file downloads with progress and its MD5. */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionUtilTest {

    @Test
    public void newerVersionOpensTheUpdateScreenAndDownloads() throws Exception {
        backEnd().offerUpdate("99.0", false);
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            CheckVersionUtil.checkVersion(screen);
            AtomicReference<Intent> started = new AtomicReference<>();
            // The version check runs asynchronously, so the started activities are polled until
            // one appears.
            await(() -> {
                started.set(shadowOf(screen).getNextStartedActivity());
                return started.get() != null;
            });
            assertEquals(UpdateShowActivity.class.getName(), started.get().getComponent().getClassName());
            CheckVersionResp update = (CheckVersionResp) started.get().getSerializableExtra("KEY_PARAM_INFO");

            File apk = new File(screen.getCacheDir(), "apk_files/" + update.getFileName());
            List<Long> progress = new CopyOnWriteArrayList<>();
            AtomicReference<Long> total = new AtomicReference<>();
            // The callback gets the bytes done, the total and an end flag. Progress goes into a
            // thread-safe list because it may be called from another thread, and the total is kept
            // only from the final call.
            new DownloadFileUtil().downloadFile(update.getFileUrl(), apk.getPath(), (done, all, end) -> {
                progress.add(done);
                if (end) total.set(all);
            });
            long all = result(total);
            assertEquals(apk.length(), all);
            // More than two progress calls, the first below the file size, show that the download
            // reports in steps. The file's MD5 must then match the verify code.
            assertTrue(progress.size() > 2 && progress.get(0) < apk.length());
            assertEquals(update.getVerifyCode(), MD5Util.getFileMD5(apk));
        } finally {
            backEnd().offerUpdate(null, false);
        }
    }
}
