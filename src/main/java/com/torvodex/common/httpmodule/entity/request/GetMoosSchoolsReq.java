/*
 * Request body that sends a profileId together with an etag value, each under its own annotated
 * key.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class GetMoosSchoolsReq {

  @SerializedName("profileId")
  private String profileId;
  @SerializedName("etag")
  private String etag;

  public GetMoosSchoolsReq(String profileId, String etag) {
    this.profileId = profileId;
    this.etag = etag;
  }

  public String getProfileId() {
    return profileId;
  }

  public void setProfileId(String profileId) {
    this.profileId = profileId;
  }

  public String getEtag() {
    return etag;
  }

  public void setEtag(String etag) {
    this.etag = etag;
  }
}
