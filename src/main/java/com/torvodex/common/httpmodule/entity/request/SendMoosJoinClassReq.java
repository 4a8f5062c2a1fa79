/*
 * Request body that carries an auditResult flag, the applyJoinClassId it applies to and the
 * auditor, under the annotated keys.
 */
package com.torvodex.common.httpmodule.entity.request;

import com.google.gson.annotations.SerializedName;

public class SendMoosJoinClassReq {

  @SerializedName("auditResult")
  private boolean auditResult;
  @SerializedName("applyJoinClassId")
  private String applyJoinClassId;
  @SerializedName("auditor")
  private String auditor;

  /**
   * Fields are assigned by name, so the order of the assignments has no effect. Callers pass
   * auditResult first.
   */
  public SendMoosJoinClassReq(boolean auditResult, String applyJoinClassId, String auditor) {
    this.applyJoinClassId = applyJoinClassId;
    this.auditResult = auditResult;
    this.auditor = auditor;
  }

  public boolean isAuditResult() {
    return auditResult;
  }

  public void setAuditResult(boolean auditResult) {
    this.auditResult = auditResult;
  }

  public String getApplyJoinClassId() {
    return applyJoinClassId;
  }

  public void setApplyJoinClassId(String applyJoinClassId) {
    this.applyJoinClassId = applyJoinClassId;
  }

  public String getAuditor() {
    return auditor;
  }

  public void setAuditor(String auditor) {
    this.auditor = auditor;
  }

}
