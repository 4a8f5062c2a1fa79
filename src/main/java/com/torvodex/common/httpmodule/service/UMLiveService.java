/*
 * Declares the Retrofit calls for account setup and session login across the gateway and Moos
 * account services: codes, public key, visit token, routing, version check, registration, profile
 * edits, password reset, file download, bucket tokens and cloud file records. Calls that act for a
 * logged-in user pass loginId, sign and validCode as query parameters beside any body, so a caller
 * needs those three values for each of them. Every method returns an RxJava Observable, which
 * sends nothing until subscribed, and a non-2xx status arrives as an error on it.
 */
package com.torvodex.common.httpmodule.service;

import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.AddCloudFileReq;
import com.torvodex.common.httpmodule.entity.request.CheckVersionReq;
import com.torvodex.common.httpmodule.entity.request.ConfirmVCReq;
import com.torvodex.common.httpmodule.entity.request.ModifyUserReq;
import com.torvodex.common.httpmodule.entity.request.RegisterUserReq;
import com.torvodex.common.httpmodule.entity.request.RestPwdReq;
import com.torvodex.common.httpmodule.entity.request.RouteReq;
import com.torvodex.common.httpmodule.entity.request.VCCodeReq;
import com.torvodex.common.httpmodule.entity.request.ValidCodeReq;
import com.torvodex.common.httpmodule.entity.request.VisitTokenReq;
import com.torvodex.common.httpmodule.entity.response.CheckVersionResp;
import com.torvodex.common.httpmodule.entity.response.CloudFileIdResp;
import com.torvodex.common.httpmodule.entity.response.GetProfileIdResp;
import com.torvodex.common.httpmodule.entity.response.PubKeyResp;
import com.torvodex.common.httpmodule.entity.response.PublicBucketToken;
import com.torvodex.common.httpmodule.entity.response.RouteMessage;
import com.torvodex.common.httpmodule.entity.response.UserInfo;
import com.torvodex.common.httpmodule.entity.response.VCCodeResp;
import com.torvodex.common.httpmodule.entity.response.ValidCode;
import com.torvodex.common.httpmodule.entity.response.VisitToken;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface UMLiveService {
    /**
     * 获取登录校验码
     * @param request
     */
    @POST("/StarGateWay/Login/getValidCode.do")
    Observable<APIResult<ValidCode>> getValidCode(@Body ValidCodeReq request);

    /**
     * 获取公钥
     */
    @GET("/StarGateWay/Login/getPublicKey.do")
    Observable<APIResult<PubKeyResp>> getPubKey();

    /**
     * 获取用户名称
     * @param mobile
     */
    @GET("/Moos/account/getUserName.do")
    Observable<APIResult<GetProfileIdResp>> getUserName(@Query("mobile") String mobile);

    /**
     * 登录获取访问令牌
     * @param getVisitTokenReq
     */
    @POST("/StarGateWay/Login/getVisitToken.do")
    Observable<APIResult<VisitToken>> getVisitToken(@Body VisitTokenReq getVisitTokenReq);
    /**
     * route
     * @param req
     */
    @POST("/StarGateWay/Login/route")
    Observable<RouteMessage> route(@Query("loginId") String loginId, @Query("visitToken") String visitToken, @Query("sign") String sign, @Query("validCode") String validCode,@Body RouteReq req);
    /**
     * 获取验证码
     * @param vcCodeReq
     */
    @POST("/Moos/account/getVC.do")
    Observable<APIResult<VCCodeResp>> getVC(@Body VCCodeReq vcCodeReq);

    /**
     * 检测用户版本
     * @param checkVersionReq
     */
    @POST("/StarGateWay/Version/checkVersion.do")
    Observable<APIResult<CheckVersionResp>> checkVersion(@Body CheckVersionReq checkVersionReq);


    /**
     * Registration reports only through an APIResult with no payload type, so success must be
     * judged from the wrapper's own fields.
     */
    @POST("/Moos/account/registerUser.do")
    Observable<APIResult> registerUser(@Body RegisterUserReq registerUserReq);


    /*获取个人信息*/
    @POST("/Moos/account/getUser.do")
    Observable<APIResult<UserInfo>> userInfo(@Query("loginId") String loginId, @Query("sign") String sign, @Query("validCode") String validCode, @Body GetProfileIdResp req);

    /*修改用户信息*/
    @POST("/Moos/account/modifyUser.do")
    Observable<APIResult> modifyUser(@Query("loginId") String loginId, @Query("sign") String sign, @Query("validCode") String validCode,@Body ModifyUserReq req);
    /*完善信息*/
    @POST("/Moos/account/improveUser.do")
    Observable<APIResult> improveUser(@Query("loginId") String loginId, @Query("sign") String sign, @Query("validCode") String validCode,@Body ModifyUserReq req);

    /**
     * Account-side code check on the Moos account path, separate from the wxgzh confirmVC.do call
     * in LoginService, with no typed payload.
     */
    @POST("/Moos/account/confirmVC.do")
    Observable<APIResult> confirmVC(@Body ConfirmVCReq confirmVCReq);

    /**
     * Unlike modifyUser, this sends no loginId, sign or validCode query parameters, only the
     * RestPwdReq body.
     */
    @POST("/Moos/account/resetPwd.do")
    Observable<APIResult> resetPwd(@Body RestPwdReq restPwdReq);

    //文件下载
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);


    /**
     * A GET that carries the three session values in the query string and sends no body.
     */
    @GET("/Moos/aliServerEX/getPublicBucketToken.do")
    Observable<APIResult<PublicBucketToken>> getPublicBucketToken(@Query("loginId") String loginId, @Query("sign") String sign, @Query("validCode") String validCode);

    /**
     * Takes the same loginId, sign and validCode as getPublicBucketToken, plus an AddCloudFileReq
     * body, and parses the reply as CloudFileIdResp.
     */
    @POST("/Moos/rsEX/addCloudFile.do")
    Observable<APIResult<CloudFileIdResp>> addCloudFile(@Query("loginId") String loginId, @Query("sign") String sign, @Query("validCode") String validCode,@Body AddCloudFileReq bean);


}
