/*
 * Shows or hides a network tip banner in the given container, driven by broadcasts delivered to
 * mNetChangeReceiver, and opens or closes the shared web socket to match. The receiver is created
 * here but not registered, so the owner must register and unregister it. On each broadcast it
 * picks one of three states. Offline closes the socket and shows an unavailable message. Online
 * without a socket connection shows a reconnecting message and starts a reconnect. Online while
 * connected hides the banner.
 */
package com.alverio.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualerex.tool.AndroidTools;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.feature.websocket.WebSocketSingle;
import com.alverio.livecontrol.manager.SignValueManager;
import com.alverio.livecontrol.model.SignValue;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetTipHelper {
    private final ViewGroup mTipContainer;
    public BroadcastReceiver mNetChangeReceiver;

    public NetTipHelper(final ViewGroup tipContainer) {

        mTipContainer = tipContainer;

        // The receiver uses the captured tipContainer directly; a null container makes every
        // broadcast a no-op.
        mNetChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (tipContainer != null){
                    boolean networkAvailable = AndroidTools.isNetworkAvailable(context);
                    if (!networkAvailable) {
                        // Closing the socket here means the next online broadcast finds it
                        // disconnected and takes the reconnect branch.
                        WebSocketSingle.getInstance().close();
                        ((TextView) tipContainer.findViewById(livecontrol.res.R.id.msg_list_item_text)).setText("当前网络不可用，请检查您的网络连接状态");
                        tipContainer.setVisibility(View.VISIBLE);
                    }else if(networkAvailable && !WebSocketSingle.getInstance().isConnect()){
                        ((TextView) tipContainer.findViewById(livecontrol.res.R.id.msg_list_item_text)).setText("当前网络不稳定，正在尝试重连接");
                        tipContainer.setVisibility(View.VISIBLE);
                        // The reconnect fetches a fresh sign value and connects with the login id,
                        // valid code and sign on an io thread. Then, on the main thread, it hides
                        // the banner if the connect emits true and keeps it shown if it emits
                        // false.
                        SignValueManager.getInstance().getSignValue()
                                .flatMap(new Func1<SignValue, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(SignValue signValue) {
                                        return WebSocketSingle.getInstance().connectRx(Constants.loginId, signValue.getValidCode(), signValue.getSign());
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        tipContainer.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
                                    }
                                }, new Action1<Throwable>() {
                                    // Errors are dropped, so a failed reconnect leaves the
                                    // reconnecting banner visible until a later broadcast changes
                                    // it.
                                    @Override
                                    public void call(Throwable throwable) {

                                    }
                                });
                    }else if(networkAvailable && WebSocketSingle.getInstance().isConnect()){
                        tipContainer.setVisibility(View.GONE);
                    }
                }
            }
        };

    }

}
