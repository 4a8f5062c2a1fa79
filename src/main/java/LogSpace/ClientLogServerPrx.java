/*
 * Client-side contract for four remote operations: log, logDetail, logFatal and usrReport. Each
 * operation has a blocking form, a form that takes a request context map, and begin_ forms that
 * return an Ice.AsyncResult, optionally with a generic Ice.Callback or an operation-specific
 * callback. An asynchronous call is completed by passing its AsyncResult to the matching end_
 * method.
 */
package LogSpace;

public interface ClientLogServerPrx extends Ice.ObjectPrx
{
  /**
   * Sends a raw byte payload; the overload with __ctx attaches that context to the request.
   */
  public void log(byte[] logInfo);

  public void log(byte[] logInfo, java.util.Map<String, String> __ctx);

  /**
   * The begin_ forms without a callback still return a result that end_log is meant to complete.
   */
  public Ice.AsyncResult begin_log(byte[] logInfo);

  public Ice.AsyncResult begin_log(byte[] logInfo, java.util.Map<String, String> __ctx);

  public Ice.AsyncResult begin_log(byte[] logInfo, Ice.Callback __cb);

  public Ice.AsyncResult begin_log(byte[] logInfo, java.util.Map<String, String> __ctx, Ice.Callback __cb);

  public Ice.AsyncResult begin_log(byte[] logInfo, Callback_ClientLogServer_log __cb);

  public Ice.AsyncResult begin_log(byte[] logInfo, java.util.Map<String, String> __ctx, Callback_ClientLogServer_log __cb);

  /**
   * Takes the AsyncResult from a begin_log call; the helper completes it under the log operation
   * name.
   */
  public void end_log(Ice.AsyncResult r);

  /**
   * The arguments are marshalled as confId, then filename, then content.
   */
  public void logDetail(int confId, String filename, byte[] content);

  public void logDetail(int confId, String filename, byte[] content, java.util.Map<String, String> __ctx);

  public Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content);

  public Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content, java.util.Map<String, String> __ctx);

  public Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content, Ice.Callback __cb);

  public Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content, java.util.Map<String, String> __ctx, Ice.Callback __cb);

  public Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content, Callback_ClientLogServer_logDetail __cb);

  public Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content, java.util.Map<String, String> __ctx, Callback_ClientLogServer_logDetail __cb);

  /**
   * Completes a call started by begin_logDetail.
   */
  public void end_logDetail(Ice.AsyncResult r);

  /**
   * FatalLogInfo marshals itself, so info must not be null.
   */
  public void logFatal(FatalLogInfo info);

  public void logFatal(FatalLogInfo info, java.util.Map<String, String> __ctx);

  public Ice.AsyncResult begin_logFatal(FatalLogInfo info);

  public Ice.AsyncResult begin_logFatal(FatalLogInfo info, java.util.Map<String, String> __ctx);

  public Ice.AsyncResult begin_logFatal(FatalLogInfo info, Ice.Callback __cb);

  public Ice.AsyncResult begin_logFatal(FatalLogInfo info, java.util.Map<String, String> __ctx, Ice.Callback __cb);

  public Ice.AsyncResult begin_logFatal(FatalLogInfo info, Callback_ClientLogServer_logFatal __cb);

  public Ice.AsyncResult begin_logFatal(FatalLogInfo info, java.util.Map<String, String> __ctx, Callback_ClientLogServer_logFatal __cb);

  /**
   * Completes a call started by begin_logFatal.
   */
  public void end_logFatal(Ice.AsyncResult r);

  /**
   * Follows the same pattern as logFatal, but carries a UsrReportInfo.
   */
  public void usrReport(UsrReportInfo info);

  public void usrReport(UsrReportInfo info, java.util.Map<String, String> __ctx);

  public Ice.AsyncResult begin_usrReport(UsrReportInfo info);

  public Ice.AsyncResult begin_usrReport(UsrReportInfo info, java.util.Map<String, String> __ctx);

  public Ice.AsyncResult begin_usrReport(UsrReportInfo info, Ice.Callback __cb);

  public Ice.AsyncResult begin_usrReport(UsrReportInfo info, java.util.Map<String, String> __ctx, Ice.Callback __cb);

  public Ice.AsyncResult begin_usrReport(UsrReportInfo info, Callback_ClientLogServer_usrReport __cb);

  public Ice.AsyncResult begin_usrReport(UsrReportInfo info, java.util.Map<String, String> __ctx, Callback_ClientLogServer_usrReport __cb);

  /**
   * Completes a call started by begin_usrReport.
   */
  public void end_usrReport(Ice.AsyncResult r);
}
