/*
 * Request body that carries an auditResult flag, the memberApplyId it applies to and the auditor,
 * under the annotated keys.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class SendMoosJoinSchoolReq {

  @SerializedName("auditResult")
  private boolean auditResult;
  @SerializedName("memberApplyId")
  private String memberApplyId;
  @SerializedName("auditor")
  private String auditor;

  /**
   * Callers pass auditResult first, then memberApplyId, then auditor.
   */
  public SendMoosJoinSchoolReq(boolean auditResult, String memberApplyId, String auditor) {
    this.memberApplyId = memberApplyId;
    this.auditResult = auditResult;
    this.auditor = auditor;
  }

  public boolean isAuditResult() {
    return auditResult;
  }

  public void setAuditResult(boolean auditResult) {
    this.auditResult = auditResult;
  }

  public String getMemberApplyId() {
    return memberApplyId;
  }

  public void setMemberApplyId(String memberApplyId) {
    this.memberApplyId = memberApplyId;
  }

  public String getAuditor() {
    return auditor;
  }

  public void setAuditor(String auditor) {
    this.auditor = auditor;
  }
}
