/*
 * Request body that names one classMemberId under the "classMemberId" key.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class ExitClassReq {

  @SerializedName("classMemberId")
  private String classMemberId;

  public ExitClassReq(String classMemberId) {
    this.classMemberId = classMemberId;
  }

  public String getClassMemberId() {
    return classMemberId;
  }

  public void setClassMemberId(String classMemberId) {
    this.classMemberId = classMemberId;
  }
}
