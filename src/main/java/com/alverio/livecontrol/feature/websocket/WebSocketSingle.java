/*
 * Keeps one shared OkHttp WebSocket to the gateway's login/connect endpoint and turns server
 * replies and socket callbacks into SOCKET_EVENT values pushed through a static PublishSubject.
 * connect builds the URL from the configured base URL plus the Base64-encoded credentials, and run
 * replaces any earlier socket with a new one. Callers watch the events through isSocketConnect,
 * isKickOut or connectRx. close() completes the subject, and getInstance() swaps in a fresh one,
 * so observables must be fetched again through getInstance after a close.
 */
package com.alverio.livecontrol.feature.websocket;

import android.text.TextUtils;

import com.qualerex.tool.AndroidTools;
import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.feature.launcher.LoginTask;
import com.alverio.livecontrol.manager.SignValueManager;
import com.alverio.livecontrol.model.SignValue;
import com.alverio.tool.Base64;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.common.httpmodule.retrofit.RetrofitBuilder;

import java.net.SocketException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.apache.log4j.Logger;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;

public class WebSocketSingle extends WebSocketListener {

    Logger logger = Logger.getLogger(WebSocketSingle.class);

    /**
     * The current socket; run closes and replaces it on each connect.
     */
    private WebSocket mWebsocket;
    private String url = "";

    static WebSocketSingle instance = new WebSocketSingle();
    private OkHttpClient okHttpClient;
    /**
     * Set true only by a loginStatus reply containing 10000200; cleared on kickout, auth failure,
     * close and failure.
     */
    private boolean isConnect = false;

    public static WebSocketSingle getInstance() {
        if (instance == null) {
            instance = new WebSocketSingle();
        }
        // A completed or errored PublishSubject delivers no more events, so it is replaced here;
        // subscribers of the old subject do not see events from the new one.
        if (publishSubject.hasCompleted() || publishSubject.hasThrowable()) {
            publishSubject = PublishSubject.create();
        }
        return instance;
    }

    // Set by the constructor during static init of "instance"; must not carry an initializer.
    private static PublishSubject<SOCKET_EVENT> publishSubject;

    private WebSocketSingle() {
        publishSubject = PublishSubject.create();
    }

    //开启socket长连接
    private void run(String url) {
        // The last path segment carries the encoded credentials
        logger.info("connect -> " + url.substring(0, url.lastIndexOf('/') + 1));


        // The earlier socket is shut with a normal close and then cancelled before a new one is
        // opened, so only one socket is live per instance.
        if (mWebsocket != null) {
            //服务端连接ok状态，会走到onClosing，然后onClosed
            //其他情况，会走到onFailure
            mWebsocket.close(1000, null);
            mWebsocket.cancel();
        }

        // Built once and reused: it is derived from the shared Retrofit client with a 5-second
        // read timeout and a ping every 30 seconds.
        if (okHttpClient == null) {
            okHttpClient = RetrofitBuilder.get().okHttpClient()
                    .newBuilder().readTimeout(5 * 1000, TimeUnit.MILLISECONDS).pingInterval(30, TimeUnit.SECONDS)
                    .build();
        }

        Request request = new Request.Builder()
                .url(url)
                .build();
        logger.info("-----------------start run");
        // newWebSocket connects asynchronously, so reaching the next log line does not mean the
        // socket is open; results arrive through this listener's callbacks.
        mWebsocket = okHttpClient.newWebSocket(request, this);
        logger.info("-----------------over run");
    }


    public void connect(String loginId, String validCode, String sign) {
        String s = "loginId=" + loginId + "&sign=" + sign + "&validCode=" + validCode;

        logger.info("params loginId=" + loginId);
        String baseUrl = HttpModuleManager.getInstance().getConfig().getBaseUrl();
        String scheme = baseUrl.regionMatches(true, 0, "https:", 0, 6) ? "wss://" : "ws://";
        baseUrl = baseUrl.split("//")[1];
        String url = scheme + baseUrl + "/StarGateWay/Login/connect/" + Base64.encodeBytes(s.getBytes());
        this.url = url;
        run(url);
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Drops kickout and maps connect to true; valid, fail and close become false.
     */
    public Observable<Boolean> isSocketConnect() {
        return publishSubject.asObservable().filter(new Func1<SOCKET_EVENT, Boolean>() {
            @Override
            public Boolean call(SOCKET_EVENT socket_event) {
                return socket_event != SOCKET_EVENT.kickout;
            }
        }).map(new Func1<SOCKET_EVENT, Boolean>() {
            @Override
            public Boolean call(SOCKET_EVENT socket_event) {
                return socket_event == SOCKET_EVENT.connect;
            }
        });
    }

    /**
     * The first event is listened for before connect() runs and kept, so a reply that comes
     * before the returned observable is subscribed is not lost.
     */
    public Observable<Boolean> connectRx(String loginId, String validCode, String sign) {

        // Only the first event after connecting counts. Kickout, valid, fail and close all map to
        // false.
        ReplaySubject<Boolean> answer = ReplaySubject.create();
        // If the subject has already completed, answer completes with no value.
        publishSubject.asObservable().take(1).map(new Func1<SOCKET_EVENT, Boolean>() {
            @Override
            public Boolean call(SOCKET_EVENT socket_event) {
                return socket_event == SOCKET_EVENT.connect;
            }
        }).subscribe(answer);
        connect(loginId, validCode, sign);
        return answer.asObservable();
    }

    /**
     * Emits true for each kickout and nothing else, so the map always yields true.
     */
    public Observable<Boolean> isKickOut() {


        return publishSubject.asObservable().filter(new Func1<SOCKET_EVENT, Boolean>() {
            @Override
            public Boolean call(SOCKET_EVENT socket_event) {
                return socket_event == SOCKET_EVENT.kickout;
            }
        }).map(new Func1<SOCKET_EVENT, Boolean>() {
            @Override
            public Boolean call(SOCKET_EVENT socket_event) {
                return socket_event == SOCKET_EVENT.kickout;
            }
        });
    }


    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        logger.info("onOpen");
    }

    /**
     * Replies are recognised by substring checks, not parsed. A logout reply is tested first, then
     * a loginStatus reply with or without 10000200. Text lacking "name" is ignored.
     */
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        logger.info("onMessage: " + text);

        if (!TextUtils.isEmpty(text)) {
            if (text.contains("name") && text.contains("logout")) {
                logger.info("onMessage: " + text + " 其他端进行的登录");
                //其他端进行了登录，需要注销
                isConnect = false;
                // The event must go out before close(), because close() completes the subject and
                // later events would be dropped.
                publishSubject.onNext(SOCKET_EVENT.kickout);
                close();
            } else if (text.contains("name") && text.contains("loginStatus") && text.contains("statusCode") && !text.contains("10000200")) {
                //长连接鉴权失败,需要重新登录
                logger.info("onMessage: " + text + " 长连接鉴权失败");
                SignValueManager.getInstance().invalide();
                isConnect = false;
                // The valid event maps to false in connectRx and isSocketConnect.
                publishSubject.onNext(SOCKET_EVENT.valid);
                close();
            } else if (text.contains("name") && text.contains("loginStatus") && text.contains("statusCode") && text.contains("10000200")) {
                //长连接ok
                isConnect = true;
                publishSubject.onNext(SOCKET_EVENT.connect);
            }
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        logger.info("onMessage ByteString: " + bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        logger.info("onClosing ByteString: " + code + " " + reason);
        // Echoes a normal close so the closing handshake finishes.
        webSocket.close(1000, null);
        isConnect = false;
        if (code == 1000) {
        } else {
            //socket正常断开连接不通知,非正常断开连接发出close事件
            publishSubject.onNext(SOCKET_EVENT.close);
        }
        System.out.println("CLOSE: " + code + " " + reason);
    }


    /**
     * connect is the only value mapped to true by connectRx and isSocketConnect; isKickOut reacts
     * only to kickout.
     */
    enum SOCKET_EVENT {
        connect, kickout, valid, fail, close
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        logger.info("onFailure ByteString: " + t);
        t.printStackTrace();
        isConnect = false;
        // A "Socket closed" SocketException only closes the failing socket and emits no event, so
        // it does not start a reconnect.
        if (t instanceof SocketException && "Socket closed".equals(t.getMessage())) {
            if (webSocket != null) {
                webSocket.close(1000, null);
                webSocket.cancel();
            }

        } else {

            boolean netWorkAvalible = AndroidTools.isNetworkAvailable(LiveControlApplication.getAppInstance());
            // With no network, the current socket is closed and nothing is emitted or retried.
            if (!netWorkAvalible) {
                if (mWebsocket != null) {
                    mWebsocket.close(1000, null);
                    mWebsocket.cancel();
                }

            } else {
                //判断当前用户是处于登录状态，还是登出状态

                //是登录状态，重连机制
                //是登出状态，不需要重连机制
                boolean login = LoginTask.getInstance().isLogin();
                if (!login) {
                    logger.info("已经登出......不再进行socket重连");
                } else {
                    // fail is emitted first, so a connectRx caller waiting on the failed attempt
                    // gets false. The reconnect then runs on the io scheduler and its result and
                    // errors are ignored; if it fails too, onFailure runs again and starts another
                    // attempt while the network is up and the user is logged in.
                    publishSubject.onNext(SOCKET_EVENT.fail);
                    SignValueManager.getInstance().getSignValue()
                            .flatMap(new Func1<SignValue, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(SignValue signValue) {
                                    return connectRx(Constants.loginId, signValue.getValidCode(), signValue.getSign());
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });
                }
            }
        }
    }

    /**
     * Completing the subject ends every observable taken from it; events emitted after this are
     * dropped until getInstance creates a new subject.
     */
    public void close() {
        if (mWebsocket != null) {
            isConnect = false;
            mWebsocket.close(1000, null);
            mWebsocket.cancel();
        }
        if (null != publishSubject) {
            publishSubject.onCompleted();
        }
    }
}
