/*
 * Declares the Retrofit calls for an openId-based login flow under the wxgzh and account paths:
 * checking for a bound mobile, getting and confirming a verification code, getting an access token
 * and binding a mobile. Each result is an APIResult around a typed payload, delivered by an RxJava
 * Observable that sends nothing until subscribed.
 */
package com.torvodex.common.httpmodule.service;

import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.AccessTokenReq;
import com.torvodex.common.httpmodule.entity.request.BindMobileReq;
import com.torvodex.common.httpmodule.entity.request.ConfirmVCReq;
import com.torvodex.common.httpmodule.entity.request.VCCodeReq;
import com.torvodex.common.httpmodule.entity.request.WXOpenID;
import com.torvodex.common.httpmodule.entity.response.AccessTokenResp;
import com.torvodex.common.httpmodule.entity.response.AccountTempInfo;
import com.torvodex.common.httpmodule.entity.response.BindMobileResp;
import com.torvodex.common.httpmodule.entity.response.VCCodeResp;
import com.torvodex.common.httpmodule.entity.response.WXIsBind;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginService {

    /**
     * 发送用户的openId，查询是否已绑定手机号
     */
    @POST("/Moos/wxgzh/isMobileBinded.do")
    Observable<APIResult<WXIsBind>> isMobileBinded(@Body WXOpenID openID);

    @POST("/Moos/wxgzh/getVC.do")
    Observable<APIResult<VCCodeResp>> getVerificationCode(@Body VCCodeReq bean);

    /**
     * Posts to confirmVC.do; the payload is just a Boolean outcome of the code check.
     */
    @POST("/Moos/wxgzh/confirmVC.do")
    Observable<APIResult<Boolean>> sendVerificationCode(@Body ConfirmVCReq bean);

    /**
     * Shares getAccessToken.do with getAccessTokenByWX; the chosen method decides both the body
     * sent and whether the payload is parsed as AccountTempInfo or AccessTokenResp.
     */
    @POST("/Moos/wxgzh/getAccessToken.do")
    Observable<APIResult<AccountTempInfo>> getAccountByCode(@Body VCCodeReq bean);

    @POST("/Moos/wxgzh/getAccessToken.do")
    Observable<APIResult<AccessTokenResp>> getAccessTokenByWX(@Body AccessTokenReq bean);

    @POST("/Moos/account/bind.do")
    Observable<APIResult<BindMobileResp>> bindingMobile(@Body BindMobileReq bean);

}
