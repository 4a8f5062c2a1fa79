/*
 * Client proxy that turns calls on ClientLogServerPrx into Ice requests for log, logDetail,
 * logFatal and usrReport. The public overloads only choose a context and a callback, then pass
 * control to one private synchronous method and one private begin_ method per operation. The
 * synchronous path loops, fetching a delegate from the base class and invoking it, until the call
 * returns or an exception escapes the base-class handlers. The asynchronous path marshals the
 * arguments into an OutgoingAsync and sends it, and end_ completes it by operation name. The
 * static checkedCast, uncheckedCast, __read and __write methods convert and marshal proxies of
 * this type.
 */
package LogSpace;

public final class ClientLogServerPrxHelper extends Ice.ObjectPrxHelperBase implements ClientLogServerPrx
{
  public void log(byte[] logInfo)
  {
    // A false flag marks the context as not supplied, so the null here is passed to the delegate
    // unchanged instead of being replaced.
    log(logInfo, null, false);
  }

  public void log(byte[] logInfo, java.util.Map<String, String> __ctx)
  {
    log(logInfo, __ctx, true);
  }

  private void log(byte[] logInfo, java.util.Map<String, String> __ctx, boolean __explicitCtx)
  {
    // An explicitly passed null context becomes _emptyContext, which keeps "no entries" distinct
    // from "no context given".
    if(__explicitCtx && __ctx == null)
    {
      __ctx = _emptyContext;
    }
    // Attempt count threaded through __handleException, which returns the new value; it starts at
    // zero for each call.
    int __cnt = 0;
    while(true)
    {
      // Declared outside the try so that the catch blocks can hand the failing delegate to the
      // handlers; it stays null if __getDelegate itself throws.
      Ice._ObjectDel __delBase = null;
      try
      {
        __delBase = __getDelegate(false);
        _ClientLogServerDel __del = (_ClientLogServerDel)__delBase;
        // On success the loop ends by returning; no result is read because the operation is void.
        __del.log(logInfo, __ctx);
        return;
      }
      catch(IceInternal.LocalExceptionWrapper __ex)
      {
        // This handler returns nothing and leaves the count unchanged, so the loop tries again
        // unless the handler throws.
        __handleExceptionWrapper(__delBase, __ex);
      }
      catch(Ice.LocalException __ex)
      {
        // The loop repeats with the updated count; it stops only when this call throws or a later
        // attempt succeeds.
        __cnt = __handleException(__delBase, __ex, null, __cnt);
      }
    }
  }

  public Ice.AsyncResult begin_log(byte[] logInfo)
  {
    return begin_log(logInfo, null, false, null);
  }

  public Ice.AsyncResult begin_log(byte[] logInfo, java.util.Map<String, String> __ctx)
  {
    return begin_log(logInfo, __ctx, true, null);
  }

  public Ice.AsyncResult begin_log(byte[] logInfo, Ice.Callback __cb)
  {
    return begin_log(logInfo, null, false, __cb);
  }

  public Ice.AsyncResult begin_log(byte[] logInfo, java.util.Map<String, String> __ctx, Ice.Callback __cb)
  {
    return begin_log(logInfo, __ctx, true, __cb);
  }

  public Ice.AsyncResult begin_log(byte[] logInfo, Callback_ClientLogServer_log __cb)
  {
    return begin_log(logInfo, null, false, __cb);
  }

  public Ice.AsyncResult begin_log(byte[] logInfo, java.util.Map<String, String> __ctx, Callback_ClientLogServer_log __cb)
  {
    return begin_log(logInfo, __ctx, true, __cb);
  }

  private Ice.AsyncResult begin_log(byte[] logInfo, java.util.Map<String, String> __ctx, boolean __explicitCtx, IceInternal.CallbackBase __cb)
  {
    // The same operation-name constant goes to both the result and __prepare, and end_log passes
    // it again.
    IceInternal.OutgoingAsync __result = new IceInternal.OutgoingAsync(this, __log_name, __cb);
    try
    {
      __result.__prepare(__log_name, Ice.OperationMode.Normal, __ctx, __explicitCtx);
      IceInternal.BasicStream __os = __result.__os();
      // The payload is the only argument written between __prepare and endWriteEncaps.
      Ice.ByteSeqHelper.write(__os, logInfo);
      // Closing the argument encapsulation must follow the last write and come before __send.
      __os.endWriteEncaps();
      __result.__send(true);
    }
    catch(Ice.LocalException __ex)
    {
      // Local failures during preparation or sending are stored in the result instead of being
      // thrown, so for these failures begin_log still returns the result.
      __result.__exceptionAsync(__ex);
    }
    return __result;
  }

  public void end_log(Ice.AsyncResult r)
  {
    // r should come from begin_log, because __end receives the log name, the same constant the
    // request was created with.
    __end(r, __log_name);
  }

  public void logDetail(int confId, String filename, byte[] content)
  {
    logDetail(confId, filename, content, null, false);
  }

  public void logDetail(int confId, String filename, byte[] content, java.util.Map<String, String> __ctx)
  {
    logDetail(confId, filename, content, __ctx, true);
  }

  /**
   * Uses the same context handling and retry loop as log, passing three arguments to the delegate.
   */
  private void logDetail(int confId, String filename, byte[] content, java.util.Map<String, String> __ctx, boolean __explicitCtx)
  {
    if(__explicitCtx && __ctx == null)
    {
      __ctx = _emptyContext;
    }
    int __cnt = 0;
    while(true)
    {
      Ice._ObjectDel __delBase = null;
      try
      {
        __delBase = __getDelegate(false);
        _ClientLogServerDel __del = (_ClientLogServerDel)__delBase;
        __del.logDetail(confId, filename, content, __ctx);
        return;
      }
      catch(IceInternal.LocalExceptionWrapper __ex)
      {
        __handleExceptionWrapper(__delBase, __ex);
      }
      catch(Ice.LocalException __ex)
      {
        __cnt = __handleException(__delBase, __ex, null, __cnt);
      }
    }
  }

  public Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content)
  {
    return begin_logDetail(confId, filename, content, null, false, null);
  }

  public Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content, java.util.Map<String, String> __ctx)
  {
    return begin_logDetail(confId, filename, content, __ctx, true, null);
  }

  public Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content, Ice.Callback __cb)
  {
    return begin_logDetail(confId, filename, content, null, false, __cb);
  }

  public Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content, java.util.Map<String, String> __ctx, Ice.Callback __cb)
  {
    return begin_logDetail(confId, filename, content, __ctx, true, __cb);
  }

  public Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content, Callback_ClientLogServer_logDetail __cb)
  {
    return begin_logDetail(confId, filename, content, null, false, __cb);
  }

  public Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content, java.util.Map<String, String> __ctx, Callback_ClientLogServer_logDetail __cb)
  {
    return begin_logDetail(confId, filename, content, __ctx, true, __cb);
  }

  private Ice.AsyncResult begin_logDetail(int confId, String filename, byte[] content, java.util.Map<String, String> __ctx, boolean __explicitCtx, IceInternal.CallbackBase __cb)
  {
    IceInternal.OutgoingAsync __result = new IceInternal.OutgoingAsync(this, __logDetail_name, __cb);
    try
    {
      __result.__prepare(__logDetail_name, Ice.OperationMode.Normal, __ctx, __explicitCtx);
      IceInternal.BasicStream __os = __result.__os();
      // The wire order is confId, filename, content, and the receiving side must read them in this
      // order.
      __os.writeInt(confId);
      __os.writeString(filename);
      Ice.ByteSeqHelper.write(__os, content);
      __os.endWriteEncaps();
      __result.__send(true);
    }
    catch(Ice.LocalException __ex)
    {
      __result.__exceptionAsync(__ex);
    }
    return __result;
  }

  public void end_logDetail(Ice.AsyncResult r)
  {
    __end(r, __logDetail_name);
  }

  public void logFatal(FatalLogInfo info)
  {
    logFatal(info, null, false);
  }

  public void logFatal(FatalLogInfo info, java.util.Map<String, String> __ctx)
  {
    logFatal(info, __ctx, true);
  }

  /**
   * Uses the same retry loop as log; the FatalLogInfo is handed to the delegate without being
   * inspected here.
   */
  private void logFatal(FatalLogInfo info, java.util.Map<String, String> __ctx, boolean __explicitCtx)
  {
    if(__explicitCtx && __ctx == null)
    {
      __ctx = _emptyContext;
    }
    int __cnt = 0;
    while(true)
    {
      Ice._ObjectDel __delBase = null;
      try
      {
        __delBase = __getDelegate(false);
        _ClientLogServerDel __del = (_ClientLogServerDel)__delBase;
        __del.logFatal(info, __ctx);
        return;
      }
      catch(IceInternal.LocalExceptionWrapper __ex)
      {
        __handleExceptionWrapper(__delBase, __ex);
      }
      catch(Ice.LocalException __ex)
      {
        __cnt = __handleException(__delBase, __ex, null, __cnt);
      }
    }
  }

  public Ice.AsyncResult begin_logFatal(FatalLogInfo info)
  {
    return begin_logFatal(info, null, false, null);
  }

  public Ice.AsyncResult begin_logFatal(FatalLogInfo info, java.util.Map<String, String> __ctx)
  {
    return begin_logFatal(info, __ctx, true, null);
  }

  public Ice.AsyncResult begin_logFatal(FatalLogInfo info, Ice.Callback __cb)
  {
    return begin_logFatal(info, null, false, __cb);
  }

  public Ice.AsyncResult begin_logFatal(FatalLogInfo info, java.util.Map<String, String> __ctx, Ice.Callback __cb)
  {
    return begin_logFatal(info, __ctx, true, __cb);
  }

  public Ice.AsyncResult begin_logFatal(FatalLogInfo info, Callback_ClientLogServer_logFatal __cb)
  {
    return begin_logFatal(info, null, false, __cb);
  }

  public Ice.AsyncResult begin_logFatal(FatalLogInfo info, java.util.Map<String, String> __ctx, Callback_ClientLogServer_logFatal __cb)
  {
    return begin_logFatal(info, __ctx, true, __cb);
  }

  private Ice.AsyncResult begin_logFatal(FatalLogInfo info, java.util.Map<String, String> __ctx, boolean __explicitCtx, IceInternal.CallbackBase __cb)
  {
    IceInternal.OutgoingAsync __result = new IceInternal.OutgoingAsync(this, __logFatal_name, __cb);
    try
    {
      __result.__prepare(__logFatal_name, Ice.OperationMode.Normal, __ctx, __explicitCtx);
      IceInternal.BasicStream __os = __result.__os();
      // The struct writes its own fields, so info must be non-null. A NullPointerException is not
      // an Ice.LocalException, so it would propagate out of begin_logFatal instead of being stored
      // in the result.
      info.__write(__os);
      __os.endWriteEncaps();
      __result.__send(true);
    }
    catch(Ice.LocalException __ex)
    {
      __result.__exceptionAsync(__ex);
    }
    return __result;
  }

  public void end_logFatal(Ice.AsyncResult r)
  {
    __end(r, __logFatal_name);
  }

  public void usrReport(UsrReportInfo info)
  {
    usrReport(info, null, false);
  }

  public void usrReport(UsrReportInfo info, java.util.Map<String, String> __ctx)
  {
    usrReport(info, __ctx, true);
  }

  /**
   * Uses the same retry loop as log, carrying a UsrReportInfo.
   */
  private void usrReport(UsrReportInfo info, java.util.Map<String, String> __ctx, boolean __explicitCtx)
  {
    if(__explicitCtx && __ctx == null)
    {
      __ctx = _emptyContext;
    }
    int __cnt = 0;
    while(true)
    {
      Ice._ObjectDel __delBase = null;
      try
      {
        __delBase = __getDelegate(false);
        _ClientLogServerDel __del = (_ClientLogServerDel)__delBase;
        __del.usrReport(info, __ctx);
        return;
      }
      catch(IceInternal.LocalExceptionWrapper __ex)
      {
        __handleExceptionWrapper(__delBase, __ex);
      }
      catch(Ice.LocalException __ex)
      {
        __cnt = __handleException(__delBase, __ex, null, __cnt);
      }
    }
  }

  public Ice.AsyncResult begin_usrReport(UsrReportInfo info)
  {
    return begin_usrReport(info, null, false, null);
  }

  public Ice.AsyncResult begin_usrReport(UsrReportInfo info, java.util.Map<String, String> __ctx)
  {
    return begin_usrReport(info, __ctx, true, null);
  }

  public Ice.AsyncResult begin_usrReport(UsrReportInfo info, Ice.Callback __cb)
  {
    return begin_usrReport(info, null, false, __cb);
  }

  public Ice.AsyncResult begin_usrReport(UsrReportInfo info, java.util.Map<String, String> __ctx, Ice.Callback __cb)
  {
    return begin_usrReport(info, __ctx, true, __cb);
  }

  public Ice.AsyncResult begin_usrReport(UsrReportInfo info, Callback_ClientLogServer_usrReport __cb)
  {
    return begin_usrReport(info, null, false, __cb);
  }

  public Ice.AsyncResult begin_usrReport(UsrReportInfo info, java.util.Map<String, String> __ctx, Callback_ClientLogServer_usrReport __cb)
  {
    return begin_usrReport(info, __ctx, true, __cb);
  }

  private Ice.AsyncResult begin_usrReport(UsrReportInfo info, java.util.Map<String, String> __ctx, boolean __explicitCtx, IceInternal.CallbackBase __cb)
  {
    IceInternal.OutgoingAsync __result = new IceInternal.OutgoingAsync(this, __usrReport_name, __cb);
    try
    {
      __result.__prepare(__usrReport_name, Ice.OperationMode.Normal, __ctx, __explicitCtx);
      IceInternal.BasicStream __os = __result.__os();
      // As in logFatal, the struct writes its own fields, so info must be non-null for the same
      // reason.
      info.__write(__os);
      __os.endWriteEncaps();
      __result.__send(true);
    }
    catch(Ice.LocalException __ex)
    {
      __result.__exceptionAsync(__ex);
    }
    return __result;
  }

  public void end_usrReport(Ice.AsyncResult r)
  {
    // Completes a begin_usrReport call by passing the usrReport operation name.
    __end(r, __usrReport_name);
  }

  public static ClientLogServerPrx checkedCast(Ice.ObjectPrx __obj)
  {
    // A Java cast is tried first, so a proxy that is already a ClientLogServerPrx is returned with
    // no remote call. Only when the cast fails is the object asked through ice_isA, and a negative
    // answer leaves the result null. A null input also yields null.
    ClientLogServerPrx __d = null;
    if(__obj != null)
    {
      try
      {
        __d = (ClientLogServerPrx)__obj;
      }
      catch(ClassCastException ex)
      {
        if(__obj.ice_isA(ice_staticId()))
        {
          ClientLogServerPrxHelper __h = new ClientLogServerPrxHelper();
          // The new helper takes its target from the checked proxy through __copyFrom.
          __h.__copyFrom(__obj);
          __d = __h;
        }
      }
    }
    return __d;
  }

  public static ClientLogServerPrx checkedCast(Ice.ObjectPrx __obj, java.util.Map<String, String> __ctx)
  {
    ClientLogServerPrx __d = null;
    if(__obj != null)
    {
      try
      {
        __d = (ClientLogServerPrx)__obj;
      }
      catch(ClassCastException ex)
      {
        // Works like the one-argument checkedCast, except that the remote type query carries the
        // given context.
        if(__obj.ice_isA(ice_staticId(), __ctx))
        {
          ClientLogServerPrxHelper __h = new ClientLogServerPrxHelper();
          __h.__copyFrom(__obj);
          __d = __h;
        }
      }
    }
    return __d;
  }

  public static ClientLogServerPrx checkedCast(Ice.ObjectPrx __obj, String __facet)
  {
    ClientLogServerPrx __d = null;
    if(__obj != null)
    {
      // With a facet, the type is always checked remotely on the facet proxy, even when __obj
      // already has this type.
      Ice.ObjectPrx __bb = __obj.ice_facet(__facet);
      try
      {
        // A missing facet throws FacetNotExistException, which is swallowed, so the method returns
        // null just as it does for a type mismatch.
        if(__bb.ice_isA(ice_staticId()))
        {
          ClientLogServerPrxHelper __h = new ClientLogServerPrxHelper();
          __h.__copyFrom(__bb);
          __d = __h;
        }
      }
      catch(Ice.FacetNotExistException ex)
      {
      }
    }
    return __d;
  }

  public static ClientLogServerPrx checkedCast(Ice.ObjectPrx __obj, String __facet, java.util.Map<String, String> __ctx)
  {
    ClientLogServerPrx __d = null;
    if(__obj != null)
    {
      // In the facet-and-context variant, a missing facet and a failed ice_isA both give null.
      Ice.ObjectPrx __bb = __obj.ice_facet(__facet);
      try
      {
        if(__bb.ice_isA(ice_staticId(), __ctx))
        {
          ClientLogServerPrxHelper __h = new ClientLogServerPrxHelper();
          __h.__copyFrom(__bb);
          __d = __h;
        }
      }
      catch(Ice.FacetNotExistException ex)
      {
      }
    }
    return __d;
  }

  public static ClientLogServerPrx uncheckedCast(Ice.ObjectPrx __obj)
  {
    // No remote check is made: an existing ClientLogServerPrx is returned as is, and any other
    // proxy is wrapped in a new helper without asking the server.
    ClientLogServerPrx __d = null;
    if(__obj != null)
    {
      try
      {
        __d = (ClientLogServerPrx)__obj;
      }
      catch(ClassCastException ex)
      {
        ClientLogServerPrxHelper __h = new ClientLogServerPrxHelper();
        __h.__copyFrom(__obj);
        __d = __h;
      }
    }
    return __d;
  }

  public static ClientLogServerPrx uncheckedCast(Ice.ObjectPrx __obj, String __facet)
  {
    ClientLogServerPrx __d = null;
    if(__obj != null)
    {
      // Always builds a new helper on the facet proxy, even if __obj already has this type, and
      // makes no remote check.
      Ice.ObjectPrx __bb = __obj.ice_facet(__facet);
      ClientLogServerPrxHelper __h = new ClientLogServerPrxHelper();
      __h.__copyFrom(__bb);
      __d = __h;
    }
    return __d;
  }

  /**
   * Order matters, because ice_staticId returns element 1; inserting an id before it would change
   * the reported type.
   */
  public static final String[] __ids =
  {
    "::Ice::Object",
    "::LogSpace::ClientLogServer"
  };

  public static String ice_staticId()
  {
    return __ids[1];
  }

  /**
   * Overrides of hooks in Ice.ObjectPrxHelperBase that return this interface's delegate classes;
   * the synchronous methods cast the result of __getDelegate to _ClientLogServerDel.
   */
  protected Ice._ObjectDelM __createDelegateM()
  {
    return new _ClientLogServerDelM();
  }

  protected Ice._ObjectDelD __createDelegateD()
  {
    return new _ClientLogServerDelD();
  }

  public static void __write(IceInternal.BasicStream __os, ClientLogServerPrx v)
  {
    // Proxy marshalling is handed to BasicStream.writeProxy, and __read below is its inverse.
    __os.writeProxy(v);
  }

  public static ClientLogServerPrx __read(IceInternal.BasicStream __is)
  {
    // A null proxy on the stream gives null; otherwise the proxy is wrapped in a new helper
    // without any remote type check.
    Ice.ObjectPrx proxy = __is.readProxy();
    if(proxy != null)
    {
      ClientLogServerPrxHelper result = new ClientLogServerPrxHelper();
      result.__copyFrom(proxy);
      return result;
    }
    return null;
  }

  /**
   * Operation names sent on the wire; each begin_ and end_ pair uses the same constant.
   */
  private static final String __log_name = "log";

  private static final String __logDetail_name = "logDetail";

  private static final String __logFatal_name = "logFatal";

  private static final String __usrReport_name = "usrReport";
}
