/*
 * Asks the server whether the running app version needs an update, and opens the update screen
 * when it does. The request is built from the installed version name and runs on an IO thread. Its
 * result is handled on the main thread, where starting an activity is allowed.
 */
package com.alverio.tool;

import android.content.Context;

import com.qualerex.tool.AndroidTools;
import com.alverio.livecontrol.feature.update.UpdateShowActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.request.CheckVersionReq;
import com.torvodex.common.httpmodule.entity.response.CheckVersionResp;
import com.torvodex.common.httpmodule.utils.DataUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CheckVersionUtil {

    /**
     * Returns the Subscription; unsubscribing it stops the callback from later using this context.
     */
    public static Subscription checkVersion(Context context) {
        final String versionName = AndroidTools.getVersionName(context);
        return HttpManager.createUmLiveService().checkVersion(new CheckVersionReq(versionName))
                .compose(DataUtils.<CheckVersionResp>dataTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CheckVersionResp>() {
                    @Override
                    public void call(CheckVersionResp checkVersionResp) {
                        // Any nonzero update value opens the update screen, and 0 shows nothing.
                        if (checkVersionResp.getUpdate() != 0) {
                            UpdateShowActivity.startActivity(context, checkVersionResp);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Passing an error action keeps RxJava from raising
                    // OnErrorNotImplementedException. The empty body means a failed check shows
                    // nothing.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

}
