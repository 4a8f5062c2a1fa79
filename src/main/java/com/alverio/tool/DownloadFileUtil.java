/*
 * Each downloadFile call starts its own thread, which opens the URL, checks for HTTP 200, and
 * streams the body into the file in 8 KB reads. Progress goes to the listener on that worker
 * thread, not the main thread. Every failure ends in the catch block, so the caller gets no final
 * callback.
 */
package com.alverio.tool;

import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a background thread.
 */
public class DownloadFileUtil {

    private static Logger logger = Logger.getLogger(DownloadFileUtil.class);

    /**
     * Parent folders are made as needed. The listener gets onProgress(bytes so far, total bytes,
     * done) each time the whole percentage moves, and once more with done = true at the end. A
     * failed download is only logged.
     */
    public void downloadFile(final String url, final String filePath, final ProgressListener listener) {
        // A new thread for each call; nothing limits how many downloads run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    File file = new File(filePath);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // mkdirs' result is not checked; if it fails, opening the file output
                        // throws and the error is logged.
                        parent.mkdirs();
                    }
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    // A response code other than 200 is thrown here, so it goes to the catch block
                    // and is only logged.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("HTTP " + connection.getResponseCode());
                    }
                    // -1 when the server sends no length; progress then stays silent until the
                    // end.
                    long total = connection.getContentLength();
                    in = connection.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    long lastPercent = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // With total 100000 and 8192 bytes done, percent is 8. Percent only moves
                        // up by whole steps.
                        long percent = total > 0 ? done * 100 / total : -1;
                        // Fires only when the whole percent changes, so a large file gives at most
                        // about 100 calls and not one per read.
                        if (listener != null && total > 0 && percent != lastPercent) {
                            lastPercent = percent;
                            listener.onProgress(done, total, false);
                        }
                    }
                    // Closed before the final callback, so the file is flushed when the listener
                    // hears done.
                    out.close();
                    if (listener != null) {
                        // When the length was unknown, the byte count serves as the total, so the
                        // last call reports a full download.
                        listener.onProgress(done, total > 0 ? total : done, true);
                    }
                } catch (Exception e) {
                    logger.error("download failed " + url, e);
                } finally {
                    // out was already closed on success; this second close covers the failure
                    // paths.
                    close(out);
                    close(in);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
