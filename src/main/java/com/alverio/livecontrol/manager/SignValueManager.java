/*
 * Keeps one shared authentication-code object and hands it out through RxJava observables, going
 * to the network only when the held code's expiry has passed. The observable form of getSignValue
 * emits the held object first, then the network result, and takes the first one whose expiry is
 * still in the future. The network branch writes the reply's token, its expiry and an MD5 sign
 * into that same object under the instance lock. The callback forms run this chain on the io
 * scheduler and deliver on the Android main thread. invalide and destroy blank the object and set
 * its expiry to now, which forces the next request to fetch.
 */
package com.alverio.livecontrol.manager;

import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.model.SignValue;
import com.alverio.tool.MD5Util;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.request.ValidCodeReq;
import com.torvodex.common.httpmodule.entity.response.ValidCode;
import com.torvodex.common.httpmodule.service.UMLiveService;
import com.torvodex.common.httpmodule.utils.DataUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SignValueManager {

    private static Logger logger = Logger.getLogger(SignValueManager.class);
    /**
     * Built eagerly when the class loads, so getInstance returns this one object.
     */
    private static SignValueManager instance = new SignValueManager();
    /**
     * The single SignValue given to every caller; fetches and invalidation change its fields in
     * place instead of replacing it.
     */
    private SignValue validCodeEntity;
    private UMLiveService request;

    public static SignValueManager getInstance() {
        logger.info("livelogin     instance == " + instance);
        if (instance == null) {
            instance = new SignValueManager();
        }
        return instance;
    }

    private SignValueManager() {
        this.request = HttpManager.createUmLiveService();
        this.validCodeEntity = new SignValue();
    }

    public Observable<SignValue> getSignValue() {
        return getSignValue(Constants.profileId);
    }

    /**
     * The lock is held only while the chain is assembled; the cached emission and the network call
     * run later, when the chain is subscribed.
     */
    public synchronized Observable<SignValue> getSignValue(String profileId) {
        Observable<SignValue> local = Observable.just(validCodeEntity)
                .doOnNext(new Action1<SignValue>() {
                    @Override
                    public void call(SignValue signValue) {
                        logger.info("鉴权码 : 本地内存 " + signValue);
                    }
                })
                .delay(50, TimeUnit.MILLISECONDS);
        Observable<SignValue> network = getSignValueByNet(profileId);
        // concat subscribes to the network source only after the local emission fails the check.
        // If the fetched code is also already expired, for example because the reply's expiry was
        // 0, first finds no match and signals NoSuchElementException to the error path.
        return Observable.concat(local, network)
                .first(new Func1<SignValue, Boolean>() {
                    @Override
                    public Boolean call(SignValue signValue) {
                        boolean result = false;
                        if (signValue != null) {
                            result = isOk();
                            if (result) {
                                logger.info("鉴权码 : 有效 -" + signValue.getValidCode());
                            } else {
                                logger.info("鉴权码 : 过期 - " + signValue.getValidCode());
                            }
                        } else {
                            String info = "鉴权码未初始化...";
                            if (signValue != null) {
                                info = signValue.getValidCode();
                            }
                            logger.info("鉴权码 : " + info);
                        }
                        return result;
                    }
                });
    }

    public void getSignValue(
            final Action1<SignValue> result,
            final Action1<Throwable> error) {
        getSignValue(Constants.profileId, result, error);
    }

    public void getSignValue(
            final String profileId,
            final Action1<SignValue> result,
            final Action1<Throwable> error) {
        // Either callback may be null and is then skipped; results arrive on the main thread.
        getSignValue(profileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<SignValue>() {
                            @Override
                            public void call(SignValue signValue) {
                                if (result != null) {
                                    result.call(signValue);
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (error != null) {
                                    error.call(throwable);
                                }
                            }
                        }
                );
    }

    /**
     * 鉴权码 - 网络获取
     */
    private Observable<SignValue> getSignValueByNet(String profileId) {
        String imei = Constants.deviceId;
        ValidCodeReq param = new ValidCodeReq(profileId, imei);
        Observable<SignValue> network = request.getValidCode(param).compose(DataUtils.<ValidCode>dataTransformer()).map(new Func1<ValidCode, SignValue>() {
            @Override
            public SignValue call(ValidCode validCode) {
                Calendar calendar = Calendar.getInstance();
                String expireTime = "0";
                // The reply's expiry is a count of seconds. Any text that is not an optional minus
                // sign followed by digits, such as "12.5", becomes "0", which gives an expiry of
                // now, so the check fails.
                if (isNum(validCode.getExpireTime())) {
                    expireTime = validCode.getExpireTime();
                }
                long time = 0l;
                if (isNum(expireTime)) {
                    time = Long.parseLong(expireTime);
                }
                // Seconds are turned into milliseconds from now; for example, "7200" gives now
                // plus 7,200,000 ms, which is two hours.
                calendar.setTimeInMillis(new Date().getTime() + time * 1000);
                Date expireTimeDate = calendar.getTime();
                // The shared object is updated in place, so anyone holding the result of
                // getValue() sees the new code. Two fetches at once write it one after the other,
                // so code, expiry and sign stay those of one reply.
                synchronized (SignValueManager.this) {
                    if (validCodeEntity != null) {
                        validCodeEntity.setValidCode(validCode.getValidToken());
                        validCodeEntity.setExpireTime(expireTimeDate);
                    } else {
                        validCodeEntity = new SignValue(validCode.getValidToken(), expireTimeDate);
                    }
                    String loginToken = Constants.visitToken;
                    // The sign is the MD5 of the current visit token followed by the new code, so
                    // a later change to the token only takes effect after the next fetch.
                    String sign = MD5Util.md5sumStr(loginToken + validCodeEntity.getValidCode());
                    validCodeEntity.setSign(sign);
                }
                logger.info("鉴权码 : 网络获取 " + validCodeEntity + " 过期时间 " + validCodeEntity.getExpireTime());
                // The same shared object is returned, so subscribers and getValue see identical
                // fields.
                return validCodeEntity;
            }
        });
        return network;
    }

    /**
     * A code counts as valid only when its expiry is strictly later than now; a missing expiry
     * counts as 0 and therefore as expired.
     */
    private boolean isOk() {
        boolean result = false;
        if (validCodeEntity != null) {
            long valideTime = 0L;
            if (validCodeEntity.getExpireTime() != null) {
                valideTime = validCodeEntity.getExpireTime().getTime();
            }
            long currTime = System.currentTimeMillis();
            logger.info("当前时间 " + new Date() + " 过期时间 " + validCodeEntity.getExpireTime());
            result = (valideTime - currTime) > 0L;
        }
        return result;
    }

    /**
     * Returns the held object as it is, without checking its expiry.
     */
    public SignValue getValue() {
        if (validCodeEntity == null) {
            logger.info("鉴权码 --- 未初始化....");
        }
        return validCodeEntity;
    }

    public void destroy() {
        if (validCodeEntity != null) {
            validCodeEntity.setSign("");
            validCodeEntity.setValidCode("");
            // Setting the expiry to now makes the strict comparison in isOk fail on the next
            // request, which forces a network fetch.
            validCodeEntity.setExpireTime(new Date());
        }
    }

    /**
     * 主动设置鉴权码失效
     */
    public void invalide() {
        if (validCodeEntity != null) {
            logger.info("主动设置鉴权码失效");
            validCodeEntity.setValidCode("");
            validCodeEntity.setSign("");
            validCodeEntity.setExpireTime(new Date());
        }
    }

    private boolean isNum(String str) {
        // matches() requires the whole string to fit, so " 5", "+5" and "1e3" are rejected, while
        // "-30" passes and produces an expiry in the past.
        Pattern pattern = Pattern.compile("^-?[0-9]+");
        return pattern.matcher(str).matches();
    }
}
