// Plain stand-in for the UMeng share SDK's ShareAction (no registry serves it, and no share service is
// reached): share() checks what it was given and answers through the listener on the main thread. The
// last share is kept, as the share service would have received it.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static ShareAction last;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public static ShareAction getLastShare() {
        return last;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getWeb() {
        return web;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        final Throwable error = platform == null ? new IllegalStateException("no platform")
                : activity == null || activity.isFinishing() ? new IllegalStateException("no activity")
                : (web == null || TextUtils.isEmpty(web.toUrl())) && TextUtils.isEmpty(text)
                        ? new IllegalArgumentException("nothing to share") : null;
        if (error == null) {
            last = this;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, error);
                }
            }
        });
    }
}
