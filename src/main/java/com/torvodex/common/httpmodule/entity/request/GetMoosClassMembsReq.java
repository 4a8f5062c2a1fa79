/*
 * Request body that sends a classId together with an etag value, each under its own annotated key.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class GetMoosClassMembsReq {

  @SerializedName("classId")
  private String classId;
  @SerializedName("etag")
  private String etag;

  public GetMoosClassMembsReq(String classId, String etag) {
    this.classId = classId;
    this.etag = etag;
  }

  public String getClassId() {
    return classId;
  }

  public void setClassId(String classId) {
    this.classId = classId;
  }

  public String getEtag() {
    return etag;
  }

  public void setEtag(String etag) {
    this.etag = etag;
  }
}
