/*
 * Wraps the account-service calls for requesting and confirming verification codes, registering,
 * and resetting or changing a password, with each method taking a success Action0 and an error
 * Action1. Each method builds an RxJava chain that does the network work on io threads, delivers
 * callbacks on the Android main thread, turns a few server error codes into readable exceptions
 * and stores its Subscription in one shared SubscriptionList. The two code-request methods first
 * look up the profile id for the phone number and only request a code when the lookup shows the
 * number in the expected state. Calling unsubscribeAll cancels all pending work.
 */
package com.alverio.livecontrol.feature.launcher;

import com.alverio.livecontrol.LiveControlApplication;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.ConfirmVCReq;
import com.torvodex.common.httpmodule.entity.request.RegisterUserReq;
import com.torvodex.common.httpmodule.entity.request.RestPwdReq;
import com.torvodex.common.httpmodule.entity.request.VCCodeReq;
import com.torvodex.common.httpmodule.entity.response.GetProfileIdResp;
import com.torvodex.common.httpmodule.entity.response.VCCodeResp;
import com.torvodex.common.httpmodule.retrofit.RetrofitException;
import com.torvodex.common.httpmodule.service.UMLiveService;
import com.torvodex.common.httpmodule.utils.DataUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class RegisterTask {

    /**
     * One service instance serves every request made by this task.
     */
    private final UMLiveService service = HttpManager.createUmLiveService();
    /**
     * Holds every Subscription created here so unsubscribeAll can cancel them together; once
     * unsubscribed, RxJava's SubscriptionList unsubscribes anything added later at once, so a task
     * is not reusable after unsubscribeAll.
     */
    private SubscriptionList mSubscriptionList;

    public RegisterTask() {
        mSubscriptionList = new SubscriptionList();
    }

    /**
     * Sends a reset code only to a phone number that already has a profile. Example: a lookup
     * returning profile id "abc" maps to true, passes the filter and triggers getVC, after which
     * success runs on the main thread; a null or empty id maps to false and the chain stops before
     * any code request.
     */
    public void getValideCodeByForget(final String phone, final Action0 success, final Action1<Throwable> error) {
        Subscription subscription = service.getUserName(phone).onErrorResumeNext(new Func1<Throwable, Observable<? extends APIResult<GetProfileIdResp>>>() {
            @Override
            public Observable<? extends APIResult<GetProfileIdResp>> call(Throwable throwable) {
                if (throwable instanceof RetrofitException) {
                    RetrofitException exception = (RetrofitException) throwable;
                    // Server code 10000500 on the lookup becomes an error saying the phone number
                    // does not exist, so the caller gets a readable message instead of the raw
                    // exception. Any other failure reaches the error callback as it is.
                    if (exception.getCode() == 10000500) {
                        return Observable.error(new RuntimeException("手机号不存在"));
                    }
                }
                return Observable.error(throwable);
            }
        }).compose(DataUtils.<GetProfileIdResp>dataTransformer())
         .map(new Func1<GetProfileIdResp, Boolean>() {
            @Override
            public Boolean call(GetProfileIdResp getProfileIdResp) {
                return getProfileIdResp.getProfileId() != null && getProfileIdResp.getProfileId().length() > 0;
            }
        })
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                // A false value is dropped here rather than turned into an error, so the error
                // callback is called directly on the main thread and the stream then completes
                // with neither subscriber callback firing; success never runs in this case.
                if (!aBoolean) {
                    error.call(new RuntimeException("用户不存在..."));
                }
                return aBoolean;
            }
        })
         .observeOn(Schedulers.io())
         .flatMap(new Func1<Boolean, Observable<VCCodeResp>>() {
            @Override
            public Observable<VCCodeResp> call(Boolean aBoolean) {
                return service.getVC(new VCCodeReq(phone)).compose(DataUtils.<VCCodeResp>dataTransformer());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<VCCodeResp>() {
            @Override
            public void call(VCCodeResp vcCodeResp) {
                success.call();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error.call(throwable);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Sends a sign-up code only to a phone number with no profile yet, the reverse of
     * getValideCodeByForget: there a found profile id allows the code, here it blocks it.
     */
    public void getValideCodeByRegister(final String phone, final Action0 success, final Action1<Throwable> error) {
        Subscription subscription = service.getUserName(phone).compose(DataUtils.<GetProfileIdResp>dataTransformer()).map(new Func1<GetProfileIdResp, Boolean>() {
            @Override
            public Boolean call(GetProfileIdResp getProfileIdResp) {
                // True means the number is free, that is a null or empty profile id. Example: id
                // "abc" gives false, the filter reports the fixed already-registered message and
                // getVC is never called.
                return getProfileIdResp.getProfileId() == null || "".equals(getProfileIdResp.getProfileId()) || getProfileIdResp.getProfileId().length() == 0;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                if (!aBoolean) {
                    error.call(new RuntimeException("手机号已经注册"));
                }
                return aBoolean;
            }
        }).observeOn(Schedulers.io()).onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Throwable throwable) {
                if (throwable instanceof RetrofitException) {
                    RetrofitException exception = (RetrofitException) throwable;
                    if (exception.getCode() == 10000500) {
                        return Observable.just(true);
                    }
                }
                return Observable.error(throwable);
            }
        }).flatMap(new Func1<Boolean, Observable<VCCodeResp>>() {
            @Override
            public Observable<VCCodeResp> call(Boolean aBoolean) {
                // On its own io worker: reached from onErrorResumeNext, the observeOn worker above can be
                // cancelled by the scheduling thread while it runs, which interrupted this call.
                return service.getVC(new VCCodeReq(phone)).subscribeOn(Schedulers.io()).compose(DataUtils.<VCCodeResp>dataTransformer());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<VCCodeResp>() {
            @Override
            public void call(VCCodeResp vcCodeResp) {
                success.call();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error.call(throwable);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Asks the server to check code vc for mobile. The raw APIResult is not passed through
     * dataTransformer, so any emitted result counts as success; code 10001013 becomes an exception
     * carrying the app's forget_get_code_wrong string.
     */
    public void confirmVC(String mobile, String vc, final Action0 success, final Action1<Throwable> error) {
        Subscription subscription = service.confirmVC(new ConfirmVCReq(mobile, vc)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<APIResult>() {
            @Override
            public void call(APIResult booleanAPIResult) {
                success.call();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof RetrofitException) {
                    RetrofitException exception = (RetrofitException) throwable;
                    if (exception.getCode() == 10001013) {
                        error.call(new RuntimeException(LiveControlApplication.getAppInstance().getString(com.alverio.livecontrol.R.string.forget_get_code_wrong)));
                        return;
                    }
                }
                error.call(throwable);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Creates the account in one request; any emitted result counts as success and errors reach
     * the caller unchanged.
     */
    public void registerUser(String mobile, String pwd, final Action0 success, final Action1<Throwable> error) {

        Subscription subscription = service.registerUser(new RegisterUserReq(mobile, pwd)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<APIResult>() {
            @Override
            public void call(APIResult apiResult) {
                success.call();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error.call(throwable);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Resets a password by mobile number in two requests: the profile id from the lookup is passed
     * unchanged into resetPwd, so the second request only starts after the first emits.
     */
    public void resetPwd(String mobile, final String pwd, final Action0 success, final Action1<Throwable> error) {

        Subscription subscription = service.getUserName(mobile).compose(DataUtils.<GetProfileIdResp>dataTransformer()).flatMap(new Func1<GetProfileIdResp, Observable<APIResult>>() {
            @Override
            public Observable<APIResult> call(GetProfileIdResp getProfileIdResp) {
                String profileId = getProfileIdResp.getProfileId();
                return service.resetPwd(new RestPwdReq(profileId, pwd));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<APIResult>() {
            @Override
            public void call(APIResult apiResult) {
                success.call();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error.call(throwable);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Changes a password when the profile id is already known; it calls the same resetPwd endpoint
     * as resetPwd but sets the old password on the request, and server code 10001014 becomes an
     * exception with a fixed message.
     */
    public void modifyPwd(String profileId, String old, String newPwd, final Action0 success, final Action1<Throwable> error) {

        RestPwdReq args = new RestPwdReq(profileId, newPwd);
        args.setOldPassword(old);
        Subscription subscription = service.resetPwd(args).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<APIResult>() {
            @Override
            public void call(APIResult apiResult) {
                success.call();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof RetrofitException) {
                    RetrofitException exception = (RetrofitException) throwable;
                    if (exception.getCode() == 10001014) {
                        error.call(new RuntimeException("原始密码不正确"));
                        return;
                    }
                }
                error.call(throwable);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Null subscriptions are skipped so the list only holds real ones.
     */
    private void addSubscription(Subscription subscription) {
        if (subscription != null) {
            mSubscriptionList.add(subscription);
        }
    }

    private void removeSubscription(Subscription subscription) {
        if (subscription != null) {
            mSubscriptionList.remove(subscription);
        }
    }

    /**
     * Cancels every pending request started through this task and stops delivery of their
     * callbacks.
     */
    public void unsubscribeAll() {
        mSubscriptionList.unsubscribe();
    }
}
