/*
 * Declares Retrofit calls for three server areas: a gateway call that fetches a valid code for a
 * jid, screen-projection calls that create and release a link code, and Moos complex calls for
 * schools, classes and class members. Every Moos complex call carries sign, code, from and
 * tokenType as URL query parameters, in that order, plus a request body, so each of those calls
 * needs the same four values at hand. Results arrive through RxJava Observables that send nothing
 * until subscribed.
 */
package com.torvodex.common.httpmodule.service;

import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.ExitClassReq;
import com.torvodex.common.httpmodule.entity.request.GetClassMemberReq;
import com.torvodex.common.httpmodule.entity.request.GetClassReq;
import com.torvodex.common.httpmodule.entity.request.GetLinkCodeRequest;
import com.torvodex.common.httpmodule.entity.request.GetMoosClassMembsReq;
import com.torvodex.common.httpmodule.entity.request.GetMoosClassesReq;
import com.torvodex.common.httpmodule.entity.request.GetMoosSchoolsReq;
import com.torvodex.common.httpmodule.entity.request.GetSchoolReq;
import com.torvodex.common.httpmodule.entity.request.ModifyMemberWithClassReq;
import com.torvodex.common.httpmodule.entity.request.ReleaseLinkCodeRequest;
import com.torvodex.common.httpmodule.entity.request.SendMoosJoinClassReq;
import com.torvodex.common.httpmodule.entity.request.SendMoosJoinSchoolReq;
import com.torvodex.common.httpmodule.entity.response.ClassInfo;
import com.torvodex.common.httpmodule.entity.response.ClassMemberInfo;
import com.torvodex.common.httpmodule.entity.response.GetLinkCodeResp;
import com.torvodex.common.httpmodule.entity.response.GetMoosClassMembsResp;
import com.torvodex.common.httpmodule.entity.response.GetMoosClassesResp;
import com.torvodex.common.httpmodule.entity.response.GetMoosSchoolsResp;
import com.torvodex.common.httpmodule.entity.response.MoosInfo;
import com.torvodex.common.httpmodule.entity.response.ValidCode;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Some methods return APIResult wrappers and others dedicated response classes such as
 * GetMoosClassesResp; the declared type decides how the body is parsed, so changing it changes
 * what every caller receives.
 */
public interface RequestService {
    /**
     * Unlike the other calls here, jid travels only in the query string and the POST has no body.
     */
    @POST("/StarGateWay/authToken/getValidCode.do")
    Observable<APIResult<ValidCode>> getValidCode(@Query("jid") String jid);

    /**
     * Creates a link code on the screen-projection service, with the code returned as the typed
     * APIResult payload.
     */
    @POST("/StarVideo/screenproject/createCode.do")
    Observable<APIResult<GetLinkCodeResp>> getLinkCode(@Body GetLinkCodeRequest request);

    /**
     * Declares APIResult without a payload type, so a caller can read only what the wrapper itself
     * holds.
     */
    @POST("/StarVideo/screenproject/releaseCode.do")
    Observable<APIResult> releaseLinkCode(@Body ReleaseLinkCodeRequest request);


    /**
     * Returns GetMoosClassesResp directly rather than inside an APIResult, so any status check
     * depends on that class's own fields.
     */
    @POST("/Moos/complex/getClassesOfProfile.do")
    Observable<GetMoosClassesResp> getMoosClasses(@Query("sign") String sign,
                                                  @Query("code") String code,
                                                  @Query("from") String from,
                                                  @Query("tokenType") String tokenType, @Body GetMoosClassesReq request);

    /**
     * Same four query parameters and the same unwrapped parsing as getMoosClasses, but for the
     * schools tied to the profile.
     */
    @POST("/Moos/complex/getSchoolsOfProfile.do")
    Observable<GetMoosSchoolsResp> getMoosSchools(@Query("sign") String sign,
                                                  @Query("code") String code,
                                                  @Query("from") String from,
                                                  @Query("tokenType") String tokenType,
                                                  @Body GetMoosSchoolsReq request);

    /**
     * Loads one school as MoosInfo inside APIResult; a non-2xx HTTP status reaches the subscriber
     * as an error rather than as a result.
     */
    @POST("/Moos/complex/getSchool.do")
    Observable<APIResult<MoosInfo>> getSchool(@Query("sign") String sign,
                                              @Query("code") String code,
                                              @Query("from") String from,
                                              @Query("tokenType") String tokenType,
                                              @Body GetSchoolReq request);

    /**
     * Overloads Object.getClass(); its parameter list tells them apart, so calling getClass() with
     * no arguments still returns the runtime class, not this request.
     */
    @POST("/Moos/complex/getClass.do")
    Observable<APIResult<ClassInfo>> getClass(@Query("sign") String sign,
                                              @Query("code") String code,
                                              @Query("from") String from,
                                              @Query("tokenType") String tokenType,
                                              @Body GetClassReq request);

    /**
     * Reads a class's members into GetMoosClassMembsResp, parsed without the APIResult wrapper.
     */
    @POST("/Moos/complex/getClassMembers.do")
    Observable<GetMoosClassMembsResp> getMoosClassMembs(@Query("sign") String sign,
                                                        @Query("code") String code,
                                                        @Query("from") String from,
                                                        @Query("tokenType") String tokenType, @Body GetMoosClassMembsReq request);

    /**
     * Posts a request to join a class into audit; the reply declares no payload type.
     */
    @POST("/Moos/complex/applyJoinClassAudit.do")
    Observable<APIResult> sendMoosClassDoing(@Query("sign") String sign,
                                             @Query("code") String code,
                                             @Query("from") String from,
                                             @Query("tokenType") String tokenType, @Body SendMoosJoinClassReq request);


    /**
     * Same as sendMoosClassDoing, but the join request targets a school and goes to the school
     * audit path.
     */
    @POST("/Moos/complex/applyJoinSchoolAudit.do")
    Observable<APIResult> sendMoosSchoolDoing(@Query("sign") String sign,
                                              @Query("code") String code,
                                              @Query("from") String from,
                                              @Query("tokenType") String tokenType, @Body SendMoosJoinSchoolReq request);


    /**
     * Exiting is sent to the server's removeClassMember path, so leaving a class is handled as a
     * member removal.
     */
    @POST("/Moos/complex/removeClassMember.do")
    Observable<APIResult> exitClass(@Query("sign") String sign,
                                    @Query("code") String code,
                                    @Query("from") String from,
                                    @Query("tokenType") String tokenType, @Body ExitClassReq request);


    /**
     * Fetches one member as ClassMemberInfo, whereas getMoosClassMembs returns the list-level
     * response type.
     */
    @POST("/Moos/complex/getClassMember.do")
    Observable<APIResult<ClassMemberInfo>> getClassMember(@Query("sign") String sign,
                                                          @Query("code") String code,
                                                          @Query("from") String from,
                                                          @Query("tokenType") String tokenType, @Body GetClassMemberReq request);

    /**
     * Sends member changes through ModifyMemberWithClassReq; like the other write calls here, only
     * an untyped APIResult comes back.
     */
    @POST("/Moos/complex/modifyClassMember.do")
    Observable<APIResult> modifyClassMember(@Query("sign") String sign,
                                            @Query("code") String code,
                                            @Query("from") String from,
                                            @Query("tokenType") String tokenType, @Body ModifyMemberWithClassReq request);


}
