/*
 * Request body with four string fields, operProfileId, name, classMemberId and profileId, each
 * written under the key named in its annotation.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class ModifyMemberWithClassReq {
  @SerializedName("operProfileId")
  private String operProfileId;

  @SerializedName("name")
  private String name;

  @SerializedName("classMemberId")
  private String classMemberId;

  @SerializedName("profileId")
  private String profileId;

  /**
   * The parameter order matches the field order, and both operProfileId and profileId are separate
   * strings, so callers must not swap them.
   */
  public ModifyMemberWithClassReq(String operProfileId, String name, String classMemberId, String profileId) {
    this.operProfileId = operProfileId;
    this.name = name;
    this.classMemberId = classMemberId;
    this.profileId = profileId;
  }

  public String getOperProfileId() {
    return operProfileId;
  }

  public void setOperProfileId(String operProfileId) {
    this.operProfileId = operProfileId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getClassMemberId() {
    return classMemberId;
  }

  public void setClassMemberId(String classMemberId) {
    this.classMemberId = classMemberId;
  }

  public String getProfileId() {
    return profileId;
  }

  public void setProfileId(String profileId) {
    this.profileId = profileId;
  }
}
