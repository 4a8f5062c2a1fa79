/*
 * Request body that pairs a mobile number with a profileId, with returnResult true by default. Its
 * keys are set by the SerializedName annotations.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class BindMobileReq {

  @SerializedName("returnResult")
  private boolean returnResult = true;

  @SerializedName("mobile")
  private String mobile;

  @SerializedName("profileId")
  private String profileId;

  /**
   * Only mobile and profileId are taken here. returnResult keeps its default unless the setter is
   * called.
   */
  public BindMobileReq(String mobile, String profileId) {
    this.mobile = mobile;
    this.profileId = profileId;
  }

  public String getProfileId() {
    return profileId;
  }

  public void setProfileId(String profileId) {
    this.profileId = profileId;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public boolean isReturnResult() {
    return returnResult;
  }

  public void setReturnResult(boolean returnResult) {
    this.returnResult = returnResult;
  }

  @Override
  public String toString() {
    return "BindMobileReq{" + "returnResult=" + returnResult + ", mobile='" + mobile + '\'' + ", profileId='"
        + profileId + '\'' + '}';
  }
}
