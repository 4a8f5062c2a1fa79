/*
 * A singleton that signs the user in and tracks a login flag. login chains these steps: fetch the
 * server's public key; send the RSA-encrypted mobile and password along with a newly generated
 * local public key; decrypt the returned visit token with the local private key. It then stores
 * the token and identity in UserConfig and Constants, obtains a SignValue and opens the WebSocket,
 * reporting the outcome through the given callbacks on the main thread. shortLogin skips the
 * credentials and only reconnects the WebSocket with a current SignValue, and logout clears the
 * shared state that login fills.
 */
package com.alverio.livecontrol.feature.launcher;

import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.feature.websocket.WebSocketSingle;
import com.alverio.livecontrol.manager.SignValueManager;
import com.alverio.livecontrol.model.SignValue;
import com.alverio.tool.RsaUtil;
import com.alverio.tool.UserConfig;
import com.alverio.tool.Utils;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.request.VisitTokenReq;
import com.torvodex.common.httpmodule.entity.response.PubKeyResp;
import com.torvodex.common.httpmodule.entity.response.VisitToken;
import com.torvodex.common.httpmodule.retrofit.RetrofitException;
import com.torvodex.common.httpmodule.service.UMLiveService;
import com.torvodex.common.httpmodule.utils.DataUtils;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.log4j.Logger;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginTask {

    private static LoginTask instance = new LoginTask();

    /**
     * Becomes true when a WebSocket connect reports true; set false on a reported failure and on
     * logout.
     */
    private boolean isLogin;

    Logger logger =Logger.getLogger(LoginTask.class);

    public static LoginTask getInstance() {
        if (instance == null) {
            instance = new LoginTask();
        }
        return instance;
    }

    private LoginTask() {
    }

    /**
     * Subscription of the login in progress; login cancels it before starting another.
     */
    private Subscription subscribeLogin;

    private final UMLiveService service = HttpManager.createUmLiveService();

    /**
     * Reconnects with the stored Constants.loginId and passes connectRx's Boolean straight to
     * success. When the matching callback is null, nothing is reported and isLogin is left
     * unchanged. The caller owns the returned Subscription.
     */
    public Subscription shortLogin(final Action1<Boolean> success, final Action1<Throwable> error) {
        logger.info("livelogin  shortLogin()   ");
        return SignValueManager.getInstance().getSignValue()
                .flatMap(new Func1<SignValue, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(SignValue signValue) {
                        return WebSocketSingle.getInstance().connectRx(Constants.loginId, signValue.getValidCode(), signValue.getSign());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (success != null) {
                            if (aBoolean) {
                                isLogin = true;
                            }
                            success.call(aBoolean);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (error != null) {
                            isLogin = false;
                            error.call(throwable);
                        }

                    }
                });


    }


    public void login(final String mobile, final String pwd, final Action0 success, final Action1<Throwable> error) {
        try {
            // A new RSA key pair is made for each attempt. Its public half goes to the server, and
            // its private half later decrypts the visit token.
            Map<String, Object> secretKeyMap = RsaUtil.initKey();
            final String privateKeyLocal = RsaUtil.getPrivateKey(secretKeyMap);
            final String publicKeyLocal = RsaUtil.getPublicKey(secretKeyMap);

            // A login still running (a double tap) is cancelled, so the field holds this login's
            // own subscription when its result handler releases it.
            if (subscribeLogin != null) {
                subscribeLogin.unsubscribe();
            }
            subscribeLogin = service.getPubKey()
                    .compose(DataUtils.<PubKeyResp>dataTransformer())
                    .flatMap(new Func1<PubKeyResp, Observable<VisitToken>>() {
                        @Override
                        public Observable<VisitToken> call(PubKeyResp pubKeyResp) {

                            String publicKey = pubKeyResp.getPublicKey();
                            // The server's public key encrypts both the mobile number and the
                            // password before they leave the device.
                            String mobileRsa = RsaUtil.RSAEncode(publicKey, mobile);
                            String pwdRsa = RsaUtil.RSAEncode(publicKey, pwd);
                            String imei = Utils.getDeviceId();
                            VisitTokenReq visitTokenReq = new VisitTokenReq(mobileRsa, pwdRsa, 1, imei, publicKeyLocal);
                            return service.getVisitToken(visitTokenReq).compose(DataUtils.<VisitToken>dataTransformer());
                        }
                    }).doOnNext(new Action1<VisitToken>() {
                        @Override
                        public void call(VisitToken visitToken) {
                            String visitTokenPWD = visitToken.getVisitToken();
                            String token = RsaUtil.RSADecode(privateKeyLocal, visitTokenPWD);
                            // Stores the decrypted token under key_token in the umlive_prefsname
                            // preferences.
                            UserConfig.setData(LiveControlApplication.getAppInstance(), "key_token", token, "umlive_prefsname");
                            //mobile,profileId,loginId,imei
                            String imei = Utils.getDeviceId();
                            // loginId joins profileId, "@y/" and the device id; for example,
                            // profile 42 on device abc gives "42@y/abc".
                            String loginId = visitToken.getProfileId() + "@y/" + imei;
                            // Must run before the connect step, which reads Constants.loginId.
                            Constants.initConstants(mobile, visitToken.getProfileId(), loginId, imei);
                        }
                    })
                    .flatMap(new Func1<VisitToken, Observable<SignValue>>() {
                        @Override
                        public Observable<SignValue> call(VisitToken visitToken) {
                            String visitTokenPWD = visitToken.getVisitToken();
                            String token = RsaUtil.RSADecode(privateKeyLocal, visitTokenPWD);
                            // Constants.visitToken is set before getSignValue is called.
                            Constants.visitToken = token;

                            return SignValueManager.getInstance().getSignValue();
                        }
                    }).flatMap(new Func1<SignValue, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(SignValue signValue) {
                            SignValue value = SignValueManager.getInstance().getValue();
                            // Uses SignValueManager's held value rather than the emitted signValue
                            // argument.
                            return WebSocketSingle.getInstance().connectRx(Constants.loginId, value.getValidCode(), value.getSign());
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean connect) {
                            // A false connection counts as failure: the sign value is invalidated
                            // and the socket closed, so no half-open session is left behind.
                            if (connect) {
                                isLogin = true;
                                success.call();
                            } else {
                                isLogin = false;
                                error.call(new RuntimeException("登录失败..."));
                                SignValueManager.getInstance().invalide();
                                WebSocketSingle.getInstance().close();
                            }
                            subscribeLogin.unsubscribe();
                        }


                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A RetrofitException is mapped by code to a fixed message. Otherwise,
                            // a SocketTimeoutException cause gets the timeout message. Any other
                            // throwable, or an unmatched code, is passed on unchanged.
                            if (throwable instanceof RetrofitException) {
                                isLogin = false;
                                RetrofitException exception = (RetrofitException) throwable;
                                if (exception.getCode() == 40000004) {
                                    error.call(new RuntimeException("用户名或密码错误"));
                                    return;
                                }

                                if (exception.getCode() == 10000500) {
                                    error.call(new RuntimeException("未知错误"));
                                    return;
                                }
                                // Reached only after both code checks miss.
                                if (throwable.getCause() != null && throwable.getCause() instanceof SocketTimeoutException) {
                                    error.call(new RuntimeException("网络超时"));
                                    return;
                                }
                            }
                            error.call(throwable);
                            subscribeLogin.unsubscribe();

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resets the flag, closes all activities, clears Constants, destroys the sign value manager
     * and closes the WebSocket, undoing what login set up.
     */
    public void logout() {
        isLogin = false;
        LiveControlApplication.clearAllActivity();
        Constants.clear();
        SignValueManager.getInstance().destroy();
        WebSocketSingle.getInstance().close();
    }


    /**
     * Reflects the last connection outcome recorded by login, shortLogin or logout.
     */
    public boolean isLogin() {
        return isLogin;
    }
}
