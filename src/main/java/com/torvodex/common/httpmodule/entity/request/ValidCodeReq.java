/*
 * Request body whose single loginId is built from a profile id and a device string.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class ValidCodeReq {

  @SerializedName("loginId")
  private String loginId;

  public ValidCodeReq(String profileId, String device) {
    this.loginId = profileId + "@y/" + device;

  }

  public String getLoginId() {
    return loginId;
  }

  @Override
  public String toString() {
    return "ValidCodeReq{" + "loginId='" + loginId + '\'' + '}';
  }
}
