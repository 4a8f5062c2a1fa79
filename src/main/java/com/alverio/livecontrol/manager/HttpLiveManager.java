/*
 * Wraps the live-broadcast HTTP calls of one shared GetLiveService behind callback methods, so
 * callers never deal with RxJava themselves. Each method first waits for a SignValue from
 * SignValueManager. It then builds a request from that value, from Constants.loginId or
 * Constants.profileId and from the caller's ids, sends it on the io scheduler and delivers the
 * outcome to an OnResultListener on the Android main thread. Failures whose cause is a
 * SocketTimeoutException only show a timeout toast and never call the listener; other failures
 * hand the listener a fallback value (null, an empty list or false). Only getLiveList changes
 * shared state: it stores an unfiltered list for getLiveInfos and saves it as JSON through
 * UserConfig.
 */
package com.alverio.livecontrol.manager;

import android.widget.Toast;

import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.app.Constants;
import com.alverio.livecontrol.model.LiveInfo;
import com.alverio.livecontrol.model.SignValue;
import com.alverio.tool.ToastUtil;
import com.alverio.tool.UserConfig;
import com.alverio.tool.Utils;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.request.dbp.GetCallVideoRequest;
import com.torvodex.common.httpmodule.entity.request.dbp.GetLiveListByIdRequest;
import com.torvodex.common.httpmodule.entity.request.dbp.GetLiveListRequest;
import com.torvodex.common.httpmodule.entity.request.dbp.GetLiveMoosNamesRequest;
import com.torvodex.common.httpmodule.entity.request.dbp.GetStateRequest;
import com.torvodex.common.httpmodule.entity.response.dbp.GetCallVideoResp;
import com.torvodex.common.httpmodule.entity.response.dbp.GetCloseSpotsVideoResp;
import com.torvodex.common.httpmodule.entity.response.dbp.GetLiveInfoResp;
import com.torvodex.common.httpmodule.entity.response.dbp.GetLiveListResp;
import com.torvodex.common.httpmodule.entity.response.dbp.GetMoosNameListResp;
import com.torvodex.common.httpmodule.entity.response.dbp.GetTryLiveStartResp;
import com.torvodex.common.httpmodule.entity.response.dbp.HttpLiveInfo;
import com.torvodex.common.httpmodule.entity.response.dbp.LiveMoosInfo;
import com.torvodex.common.httpmodule.service.GetLiveService;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpLiveManager {
    private Logger logger = Logger.getLogger(HttpLiveManager.class);
    private static HttpLiveManager instance;

    /**
     * Created once in the constructor and shared by every request method below.
     */
    private GetLiveService getLiveService;
    private Subscription liveListSubscription;
    private int current = 1;
    private List<LiveInfo> liveInfos;
    private List<LiveInfo> sereachLiveInfos;
    /**
     * Holds the last unfiltered list response. Only getLiveList's success handler writes it, and
     * only when Utils.isNull(strkey) holds; getLiveInfos reads it. It stays null until the first
     * such success.
     */
    private GetLiveListResp getLiveListResp;
    private int sereachCurrent = 1;

    private HttpLiveManager() {
        getLiveService = HttpManager.createGetLiveService();
    }

    /**
     * Lazy creation with no locking: the first call builds the manager and its service, and later
     * calls return that same object.
     */
    public static HttpLiveManager getInstance() {
        if (instance == null) {
            instance = new HttpLiveManager();
        }

        return instance;
    }

    /**
     * 根据ID查询直播
     */
    public void getLiveInfoBySubjectId(final String subjectId, final OnResultListener listener) {
        // Fetches one live entry by subjectId and asks only for the fields named by
        // LiveInfo.COMMON_STR. The listener receives the GetLiveInfoResp as returned, or null for
        // any failure other than a wrapped socket timeout.
        logger.info("查询直播  ：");
        // The SignValue drives the chain: flatMap turns each emitted value into the HTTP
        // observable, so the request is built only once a sign and validCode are available.
        SignValueManager.getInstance().getSignValue().flatMap(new Func1<SignValue, Observable<GetLiveInfoResp>>() {
            @Override
            public Observable<GetLiveInfoResp> call(final SignValue signValue) {

                Utils.getDeviceId();
                GetLiveListByIdRequest getHttpRequest = new GetLiveListByIdRequest();

                getHttpRequest.setLoginId(Constants.loginId);
                getHttpRequest.setSign(signValue.getSign());
                getHttpRequest.setValidCode(signValue.getValidCode());
                getHttpRequest.setSubjectId(subjectId);
                getHttpRequest.setIncludeFileds(LiveInfo.COMMON_STR);

                return getLiveService.getLiveInfoBySubjectId(getHttpRequest);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GetLiveInfoResp>() {
            @Override
            public void call(GetLiveInfoResp resp) {
                // observeOn(mainThread) makes this run on the UI thread, so the listener may
                // update views directly.
                listener.onResult(resp);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The check looks at getCause(), not at the throwable itself, so the toast path is
                // taken only when the timeout is the throwable's cause. In that case the listener
                // is never called, and a caller waiting for it gets no reply.
                if(throwable.getCause()!= null && throwable.getCause() instanceof SocketTimeoutException) {
                    ToastUtil.showToast("网络超时",Toast.LENGTH_SHORT);
                } else {
                    // Null is the failure signal here, so callers must check for it before reading
                    // the response.
                    listener.onResult(null);
                }
            }
        });
    }

    /**
     * 刷新直播列表
     */

    public void getLiveList(final OnResultListener listener,final int current,final String strkey,final String includeFileds) {
        // Fetches one page of the live list for Constants.profileId. current is the page number
        // and is sent as text, so 3 becomes "3"; strkey is the search condition and includeFileds
        // names the fields to return. The listener receives the GetLiveListResp or null; the
        // parameter current hides the field of the same name, which this method leaves alone.
        logger.info("请求直播列表的信息： 请求开始");
        SignValueManager.getInstance().getSignValue().flatMap(new Func1<SignValue, Observable<GetLiveListResp>>() {
            @Override
            public Observable<GetLiveListResp> call(final SignValue signValue) {

                Utils.getDeviceId();
                GetLiveListRequest getLiveListRequest = new GetLiveListRequest();
                getLiveListRequest.setProfileId(Constants.profileId);
                getLiveListRequest.setCondition(strkey);
                getLiveListRequest.setCurrPage(""+current);
                getLiveListRequest.setValidCode(signValue.getValidCode());
                getLiveListRequest.setSign(signValue.getSign());
                getLiveListRequest.setLoginId(Constants.loginId);
                getLiveListRequest.setIncludeFileds(includeFileds);

                return getLiveService.getLiveList(getLiveListRequest);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GetLiveListResp>() {
            @Override
            public void call(GetLiveListResp getLiveListResp) {
                logger.info("直播列表的信息： getLiveListResp == "+getLiveListResp);
                // The listener runs before the cache is updated, so a caller that reads
                // getLiveInfos from inside onResult still sees the previous unfiltered list.
                listener.onResult(getLiveListResp);

                //本地缓存
                if(Utils.isNull(strkey)){
                    // The parameter shadows the field, which getLiveInfos reads: a list refresh,
                    // not a search, is kept there.
                    HttpLiveManager.this.getLiveListResp = getLiveListResp;
                    // Persists the same unfiltered response as JSON under "LIVE_LIST" plus the
                    // profile id in the "umlive_prefsname" store; with a profile id of 7 the key
                    // is "LIVE_LIST7". Search results are never written, so the stored copy always
                    // reflects an unfiltered list.
                    UserConfig.setData(LiveControlApplication.getContext(), "LIVE_LIST"+ Constants.profileId,getLiveListResp.toJson(), "umlive_prefsname");
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only the message is logged, before the timeout and fallback branches below
                // decide what the caller sees.
                logger.info("获取直播列表失败  throwable =="+throwable.getMessage());
                if(throwable.getCause()!= null && throwable.getCause() instanceof SocketTimeoutException) {
                    ToastUtil.showToast("网络超时",Toast.LENGTH_SHORT);
                } else {
                    listener.onResult(null);
                }
            }
        });
    }

    /**
     * Loads the moos entries for the profile and hands the listener an ArrayList<String> of their
     * names, in response order. An absent or empty list and any failure other than a wrapped
     * timeout both yield an empty list, so this method never passes null to the listener.
     */
    public void getMoosNameList(final OnResultListener listener){
        logger.info("请求直播列表的信息： 请求开始");
        SignValueManager.getInstance().getSignValue().flatMap(new Func1<SignValue, Observable<GetMoosNameListResp>>() {
            @Override
            public Observable<GetMoosNameListResp> call(final SignValue signValue) {

                final String deviceId = Utils.getDeviceId();
                GetLiveMoosNamesRequest getName = new GetLiveMoosNamesRequest();
                getName.setProfileId(Constants.profileId);
                // Unlike the other calls, this one passes separate arguments straight to the
                // service. They are the profile id, the sign, a string built as profileId + "@y/"
                // + deviceId, the literal "1" and a request object that holds only the profile id;
                // no validCode is sent.
                return getLiveService.getMoosNameList(Constants.profileId,signValue.getSign(),Constants.profileId+"@y/"+deviceId,"1",getName);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GetMoosNameListResp>() {
            @Override
            public void call(GetMoosNameListResp getMoosNameListResp) {
                List<LiveMoosInfo> moosInfos = getMoosNameListResp.getMoosInfos();
                ArrayList<String> strs = new ArrayList<>();
                // A null or empty moosInfos skips the loop and leaves strs empty, which is still
                // delivered.
                if(moosInfos != null && moosInfos.size() > 0){
                    for(LiveMoosInfo liveMoosInfo : moosInfos){
                        strs.add(liveMoosInfo.getName());
                    }

                }
                listener.onResult(strs);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(throwable.getCause()!= null && throwable.getCause() instanceof SocketTimeoutException) {
                    ToastUtil.showToast("网络超时",Toast.LENGTH_SHORT);
                } else {
                    // The fallback matches the empty-response case, so callers cannot tell a
                    // failure from a profile with no entries.
                    listener.onResult(new ArrayList<String>());
                }

            }
        });
    }

    /**
     * 播放插播视频接口
     * @param liveId
     * @param listener
     */
    public void getCallWaitingVideo(final String liveId, final  OnResultListener listener){
        // Asks the server to play the inserted video for liveId. The listener gets true only when
        // the response status code is exactly "200", and false for any other code or for a failure
        // other than a wrapped timeout.
        logger.info("播放插播视频接口  ：playurl 请求开始");
        SignValueManager.getInstance().getSignValue().flatMap(new Func1<SignValue, Observable<GetCallVideoResp>>() {
            @Override
            public Observable<GetCallVideoResp> call(final SignValue signValue) {

                Utils.getDeviceId();
                GetCallVideoRequest getHttpRequest = new GetCallVideoRequest();

                getHttpRequest.setLiveId(liveId);
                getHttpRequest.setLoginId(Constants.loginId);
                getHttpRequest.setSign(signValue.getSign());
                getHttpRequest.setValidCode(signValue.getValidCode());

                return getLiveService.getCallWaitingVideo(getHttpRequest);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GetCallVideoResp>() {

            @Override
            public void call(GetCallVideoResp resp) {
                // The play URL is read only to be logged; the result depends on statusCode alone.
                String webUrl = resp.getVideoInfo().getPlayUrl();
                String statusCode = resp.getStatusCode();
                logger.info("weburl  playurl == "+webUrl);
                // Putting the literal first makes a null status code yield false instead of
                // throwing.
                listener.onResult("200".equals(statusCode));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(throwable.getCause()!= null && throwable.getCause() instanceof SocketTimeoutException) {
                    ToastUtil.showToast("网络超时",Toast.LENGTH_SHORT);
                } else {
                    listener.onResult(false);

                }
            }
        });
    }

    /**
     * 结束播放插播视频接口
     * @param liveId
     * @param subjectId
     * @param listener
     */
    public void getCloseSpotsVideo(final String liveId, final String subjectId,final  OnResultListener listener){
        // Stops the inserted video for liveId. It reuses GetCallVideoRequest but also sets
        // subjectId, which the play call omits. The listener gets true only for status code "200".
        logger.info("结束播放插播视频接口  ：");
        SignValueManager.getInstance().getSignValue().flatMap(new Func1<SignValue, Observable<GetCloseSpotsVideoResp>>() {
            @Override
            public Observable<GetCloseSpotsVideoResp> call(final SignValue signValue) {

                Utils.getDeviceId();
                GetCallVideoRequest getHttpRequest = new GetCallVideoRequest();

                getHttpRequest.setLiveId(liveId);
                getHttpRequest.setLoginId(Constants.loginId);
                getHttpRequest.setSign(signValue.getSign());
                getHttpRequest.setValidCode(signValue.getValidCode());
                getHttpRequest.setSubjectId(subjectId);

                return getLiveService.getCloseSpotsVideo(getHttpRequest);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GetCloseSpotsVideoResp>() {

            @Override
            public void call(GetCloseSpotsVideoResp resp) {

                String statusCode = resp.getStatusCode();
                listener.onResult("200".equals(statusCode));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(throwable.getCause()!= null && throwable.getCause() instanceof SocketTimeoutException) {
                    ToastUtil.showToast("网络超时",Toast.LENGTH_SHORT);
                } else {
                    listener.onResult(false);

                }
            }
        });
    }

    /**
     * 开始试播
     * @param listener
     */
    public void tryLiveStart(final String liveId,final  OnResultListener listener){
        // Starts a trial broadcast for liveId. Success is judged from the status code nested in
        // getLiveStartInfo(), which must equal "10000200"; any other code, a null code or a
        // failure other than a wrapped timeout gives false.
        logger.info("开始试播  ：");
        SignValueManager.getInstance().getSignValue().flatMap(new Func1<SignValue, Observable<GetTryLiveStartResp>>() {
            @Override
            public Observable<GetTryLiveStartResp> call(final SignValue signValue) {

                Utils.getDeviceId();
                GetStateRequest getHttpRequest = new GetStateRequest();

                getHttpRequest.setLiveId(liveId);
                getHttpRequest.setLoginId(Constants.loginId);
                getHttpRequest.setSign(signValue.getSign());
                getHttpRequest.setValidCode(signValue.getValidCode());

                return getLiveService.tryLiveStart(getHttpRequest);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GetTryLiveStartResp>() {

            @Override
            public void call(GetTryLiveStartResp resp) {

                String statusCode = resp.getLiveStartInfo().getStatusCode();
                listener.onResult("10000200".equals(statusCode));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(throwable.getCause()!= null && throwable.getCause() instanceof SocketTimeoutException) {
                    ToastUtil.showToast("网络超时",Toast.LENGTH_SHORT);
                } else {
                    listener.onResult(false);
                }
            }
        });
    }

    /**
     * 结束试播
     * @param listener
     */
    public void getLiveEnd(final String liveId,final  OnResultListener listener){
        // Ends the trial broadcast. It shares the request and response types with tryLiveStart,
        // but it reads the status code from the response itself rather than from
        // getLiveStartInfo(). The two checks therefore compare different fields against the same
        // "10000200".
        logger.info("结束试播  ：");
        SignValueManager.getInstance().getSignValue().flatMap(new Func1<SignValue, Observable<GetTryLiveStartResp>>() {
            @Override
            public Observable<GetTryLiveStartResp> call(final SignValue signValue) {

                Utils.getDeviceId();
                GetStateRequest getHttpRequest = new GetStateRequest();

                getHttpRequest.setLiveId(liveId);
                getHttpRequest.setLoginId(Constants.loginId);
                getHttpRequest.setSign(signValue.getSign());
                getHttpRequest.setValidCode(signValue.getValidCode());

                return getLiveService.getLiveEnd(getHttpRequest);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GetTryLiveStartResp>() {

            @Override
            public void call(GetTryLiveStartResp resp) {
                String statusCode = resp.getStatusCode();
                listener.onResult("10000200".equals(statusCode));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(throwable.getCause()!= null && throwable.getCause() instanceof SocketTimeoutException) {
                    ToastUtil.showToast("网络超时",Toast.LENGTH_SHORT);
                } else {
                    listener.onResult(false);

                }
            }
        });
    }

    /**
     * Every method here takes the raw type, and what it passes depends on the method: a
     * GetLiveInfoResp or GetLiveListResp (or null), an ArrayList<String>, or a Boolean. Callers
     * must cast to the value the called method delivers.
     */
    public interface OnResultListener<T> {
        public void onResult(T result);
    }

    /**
     * Cancels a subscription only if it exists and is still active, so passing null or an already
     * cancelled one does nothing.
     */
    private void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Returns the entries of the last unfiltered list cached by getLiveList, or null before one
     * has arrived. The list comes straight from the stored response, with no copy made here.
     */
    public List<HttpLiveInfo> getLiveInfos(){
        return getLiveListResp!=null ? getLiveListResp.getHttpLiveInfos() : null;
    }

    /**
     * 结束直播
     * @param listener
     */
    public void closeLive(final String subjectId,final  OnResultListener listener){
        // Ends a live broadcast identified by subjectId rather than liveId. It uses the same
        // GetStateRequest and the same check as tryLiveStart: true only for "10000200" inside
        // getLiveStartInfo().
        logger.info("结束直播  ：");
        SignValueManager.getInstance().getSignValue().flatMap(new Func1<SignValue, Observable<GetTryLiveStartResp>>() {
            @Override
            public Observable<GetTryLiveStartResp> call(final SignValue signValue) {

                Utils.getDeviceId();
                GetStateRequest getHttpRequest = new GetStateRequest();

                getHttpRequest.setSubjectId(subjectId);
                getHttpRequest.setLoginId(Constants.loginId);
                getHttpRequest.setSign(signValue.getSign());
                getHttpRequest.setValidCode(signValue.getValidCode());

                return getLiveService.closeLive(getHttpRequest);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GetTryLiveStartResp>() {

            @Override
            public void call(GetTryLiveStartResp resp) {

                String statusCode = resp.getLiveStartInfo().getStatusCode();
                listener.onResult("10000200".equals(statusCode));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(throwable.getCause()!= null && throwable.getCause() instanceof SocketTimeoutException) {
                    ToastUtil.showToast("网络超时",Toast.LENGTH_SHORT);
                } else {
                    listener.onResult(false);
                }
            }
        });
    }

    /**
     * 暂停直播
     * @param listener
     */
    public void pauseLive(final String subjectId,final  OnResultListener listener){
        // Pauses a live broadcast by subjectId. The request is built and the result judged exactly
        // as in closeLive; only the service method called differs.
        logger.info("暂停直播  ：");
        SignValueManager.getInstance().getSignValue().flatMap(new Func1<SignValue, Observable<GetTryLiveStartResp>>() {
            @Override
            public Observable<GetTryLiveStartResp> call(final SignValue signValue) {

                Utils.getDeviceId();
                GetStateRequest getHttpRequest = new GetStateRequest();

                getHttpRequest.setSubjectId(subjectId);
                getHttpRequest.setLoginId(Constants.loginId);
                getHttpRequest.setSign(signValue.getSign());
                getHttpRequest.setValidCode(signValue.getValidCode());

                return getLiveService.pauseLive(getHttpRequest);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GetTryLiveStartResp>() {

            @Override
            public void call(GetTryLiveStartResp resp) {

                String statusCode = resp.getLiveStartInfo().getStatusCode();
                listener.onResult("10000200".equals(statusCode));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(throwable.getCause()!= null && throwable.getCause() instanceof SocketTimeoutException) {
                    ToastUtil.showToast("网络超时",Toast.LENGTH_SHORT);
                } else {
                    listener.onResult(false);
                }
            }
        });
    }
}
