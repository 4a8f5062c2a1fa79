/*
 * Declares the Retrofit calls that run a live topic session on the Moos server: listing sessions,
 * loading one by subject id, listing managed Moos names, changing a session's trial, pause and
 * close state, and starting or ending an inserted video. Each method returns an RxJava Observable,
 * so no request is sent until something subscribes, and each subscription sends a new call. Every
 * path starts with a slash, so Retrofit resolves it against the host of the base URL and drops any
 * path the base URL carries. The state-changing calls share GetStateRequest and
 * GetTryLiveStartResp, so the path alone decides the action.
 */
package com.torvodex.common.httpmodule.service;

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

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The trial start, trial end, pause and close methods differ only in their path, because they take
 * the same request type and parse into the same response type; swapping one for another still
 * compiles, so the path annotation is what to check when editing them. getMoosNameList is the only
 * call here that also sends profileId, sign, from and tokenType as URL query parameters beside its
 * body, and Retrofit leaves out any of these passed as null.
 */
public interface GetLiveService {
    /**
     * 获取直播列表
     * @param getLiveListRequest
     */
    @POST("/Moos/exsubject/getSubejctPageForDirector.do")
    Observable<GetLiveListResp> getLiveList(@Body GetLiveListRequest getLiveListRequest);

    /**
     * 根据直播id获取直播详细信息
     * @param getLiveListByIdRequest
     */
    @POST("/Moos/exsubject/getSubjectBySubjectId.do")
    Observable<GetLiveInfoResp> getLiveInfoBySubjectId(@Body GetLiveListByIdRequest getLiveListByIdRequest);

    /**
     * 获取管理的Moos名称列表
     * @param getLiveMoosNamesRequest
     */
    @POST("/Moos/complex/myManagerMoosList.do")
    Observable<GetMoosNameListResp> getMoosNameList(@Query("profileId") String profileId,
                                                    @Query("sign") String sign,
                                                    @Query("from") String from,
                                                    @Query("tokenType") String tokenType ,@Body GetLiveMoosNamesRequest getLiveMoosNamesRequest);

    /**
     * 试听状态改变
     * @param getTryLiveStartRequest
     */
    @POST("/Moos/exsubject/tryLiveStart.do")
    Observable<GetTryLiveStartResp> tryLiveStart(@Body GetStateRequest getTryLiveStartRequest);
    /**
     * 试听状态改变
     * @param getTryLiveStartRequest
     */
    @POST("/Moos/exsubject/tryLiveEnd.do")
    Observable<GetTryLiveStartResp> getLiveEnd(@Body GetStateRequest getTryLiveStartRequest);
    /**
     * 暂停话题播放
     * @param pauseLiveRequest
     */
    @POST("/Moos/exsubject/pauseLive.do")
    Observable<GetTryLiveStartResp> pauseLive(@Body GetStateRequest pauseLiveRequest);

    /**
     * 关闭话题直播
     * @param closeRequest
     */
    @POST("/Moos/exsubject/closeLive.do")
    Observable<GetTryLiveStartResp> closeLive(@Body GetStateRequest closeRequest);
    /**
     * 播放叫号视频
     * @param getCallVideoRequest
     */
    @POST("/Moos/exsubject/playInsertVideo.do")
    Observable<GetCallVideoResp> getCallWaitingVideo(@Body GetCallVideoRequest getCallVideoRequest);

    /**
     * 结束插播视频
     * @param getCallVideoRequest
     */
    @POST("/Moos/exsubject/endPlayInsertVideo.do")
    Observable<GetCloseSpotsVideoResp> getCloseSpotsVideo(@Body GetCallVideoRequest getCallVideoRequest);

}
