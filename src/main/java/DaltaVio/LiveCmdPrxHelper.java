/*
 * Implements the LiveCmd client proxy. Each public sendBuffer and sendCmd overload funnels into
 * one private worker per operation. The blocking worker invokes through a delegate in a retry
 * loop. The begin_ worker marshals the request into an OutgoingAsync, whose reply the end_ method
 * later unmarshals. The static checkedCast and uncheckedCast methods turn a generic proxy into
 * this type, copying its state into a new helper when a plain Java cast fails. The two private
 * name constants tie each request to its server operation and to the end_ check.
 */
package DaltaVio;

public final class LiveCmdPrxHelper extends Ice.ObjectPrxHelperBase implements LiveCmdPrx
{
    public String sendBuffer(String para, byte[] data)
        throws CmdError
    {
        // False marks that no context was supplied, so the null context is passed on unchanged
        // rather than replaced.
        return this.sendBuffer(para, data, null, false);
    }

    public String sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx)
        throws CmdError
    {
        return this.sendBuffer(para, data, __ctx, true);
    }

    private String sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx, boolean __explicitCtx)
        throws CmdError
    {
        // An explicit null is swapped for _emptyContext, so only the no-context overload passes
        // null on to the delegate.
        if(__explicitCtx && __ctx == null)
        {
            __ctx = _emptyContext;
        }
        // __cnt is the retry count that __handleException takes and hands back; it starts at zero
        // on each call.
        int __cnt = 0;
        // The loop has no exit condition: it ends only when the delegate returns a result or an
        // exception escapes one of the handlers below.
        while(true)
        {
            Ice._ObjectDel __delBase = null;
            try
            {
                // sendBuffer returns a value, so a non-twoway proxy is refused before any delegate
                // is fetched.
                __checkTwowayOnly(__sendBuffer_name);
                __delBase = __getDelegate(false);
                // The cast holds because __createDelegateM and __createDelegateD below both return
                // _LiveCmdDel implementations.
                _LiveCmdDel __del = (_LiveCmdDel)__delBase;
                return __del.sendBuffer(para, data, __ctx);
            }
            catch(IceInternal.LocalExceptionWrapper __ex)
            {
                // A wrapped local exception goes to __handleExceptionWrapper without changing
                // __cnt; the loop then tries again unless that call throws.
                __handleExceptionWrapper(__delBase, __ex);
            }
            catch(Ice.LocalException __ex)
            {
                // __handleException either throws or returns the updated count, and the next pass
                // uses that count.
                __cnt = __handleException(__delBase, __ex, null, __cnt);
            }
        }
    }

    public Ice.AsyncResult begin_sendBuffer(String para, byte[] data)
    {
        // All six public async forms forward here; they differ only in whether a context was given
        // and which kind of callback, if any, is passed.
        return begin_sendBuffer(para, data, null, false, null);
    }

    public Ice.AsyncResult begin_sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx)
    {
        return begin_sendBuffer(para, data, __ctx, true, null);
    }

    public Ice.AsyncResult begin_sendBuffer(String para, byte[] data, Ice.Callback __cb)
    {
        return begin_sendBuffer(para, data, null, false, __cb);
    }

    public Ice.AsyncResult begin_sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx, Ice.Callback __cb)
    {
        return begin_sendBuffer(para, data, __ctx, true, __cb);
    }

    public Ice.AsyncResult begin_sendBuffer(String para, byte[] data, Callback_LiveCmd_sendBuffer __cb)
    {
        return begin_sendBuffer(para, data, null, false, __cb);
    }

    public Ice.AsyncResult begin_sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx, Callback_LiveCmd_sendBuffer __cb)
    {
        return begin_sendBuffer(para, data, __ctx, true, __cb);
    }

    private Ice.AsyncResult begin_sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx, boolean __explicitCtx, IceInternal.CallbackBase __cb)
    {
        // This check sits outside the try block, so its failure is thrown straight to the caller
        // instead of being recorded on a result.
        __checkAsyncTwowayOnly(__sendBuffer_name);
        IceInternal.OutgoingAsync __result = new IceInternal.OutgoingAsync(this, __sendBuffer_name, __cb);
        try
        {
            // __prepare opens the request for the named operation in Normal mode with the context,
            // and the arguments are written after it.
            __result.__prepare(__sendBuffer_name, Ice.OperationMode.Normal, __ctx, __explicitCtx);
            IceInternal.BasicStream __os = __result.__os();
            // para is written before data, which must match the order in which the server reads
            // them.
            __os.writeString(para);
            Ice.ByteSeqHelper.write(__os, data);
            // Closes the argument encapsulation; it must follow the last argument and precede
            // __send.
            __os.endWriteEncaps();
            __result.__send(true);
        }
        catch(Ice.LocalException __ex)
        {
            // Marshalling or send failures are stored on __result, so begin_sendBuffer itself
            // returns normally and the failure surfaces later through the result.
            __result.__exceptionAsync(__ex);
        }
        return __result;
    }

    public String end_sendBuffer(Ice.AsyncResult __result)
        throws CmdError
    {
        // __check rejects a result that belongs to another proxy or operation, such as one
        // returned by begin_sendCmd.
        Ice.AsyncResult.__check(__result, this, __sendBuffer_name);
        // __wait blocks until the reply arrives; false means the server answered with a user
        // exception.
        if(!__result.__wait())
        {
            try
            {
                // Rethrowing lets the catches sort the exception, and CmdError, the one sendBuffer
                // declares, passes through unchanged.
                __result.__throwUserException();
            }
            catch(CmdError __ex)
            {
                throw __ex;
            }
            catch(Ice.UserException __ex)
            {
                // Any other user exception is undeclared here, so it is wrapped in
                // UnknownUserException carrying its name.
                throw new Ice.UnknownUserException(__ex.ice_name(), __ex);
            }
        }
        // This point is reached only on success, where the reply holds a single string inside an
        // encapsulation.
        IceInternal.BasicStream __is = __result.__is();
        __is.startReadEncaps();
        String __ret;
        __ret = __is.readString();
        __is.endReadEncaps();
        return __ret;
    }

    public String sendCmd(String para)
        throws CmdError
    {
        return this.sendCmd(para, null, false);
    }

    public String sendCmd(String para, java.util.Map<String, String> __ctx)
        throws CmdError
    {
        return this.sendCmd(para, __ctx, true);
    }

    /**
     * Works like the blocking sendBuffer worker but sends only para: an explicit null context
     * becomes _emptyContext, and the loop repeats until the delegate returns or a handler throws.
     */
    private String sendCmd(String para, java.util.Map<String, String> __ctx, boolean __explicitCtx)
        throws CmdError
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
                __checkTwowayOnly(__sendCmd_name);
                __delBase = __getDelegate(false);
                _LiveCmdDel __del = (_LiveCmdDel)__delBase;
                return __del.sendCmd(para, __ctx);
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

    public Ice.AsyncResult begin_sendCmd(String para)
    {
        return begin_sendCmd(para, null, false, null);
    }

    public Ice.AsyncResult begin_sendCmd(String para, java.util.Map<String, String> __ctx)
    {
        return begin_sendCmd(para, __ctx, true, null);
    }

    public Ice.AsyncResult begin_sendCmd(String para, Ice.Callback __cb)
    {
        return begin_sendCmd(para, null, false, __cb);
    }

    public Ice.AsyncResult begin_sendCmd(String para, java.util.Map<String, String> __ctx, Ice.Callback __cb)
    {
        return begin_sendCmd(para, __ctx, true, __cb);
    }

    public Ice.AsyncResult begin_sendCmd(String para, Callback_LiveCmd_sendCmd __cb)
    {
        return begin_sendCmd(para, null, false, __cb);
    }

    public Ice.AsyncResult begin_sendCmd(String para, java.util.Map<String, String> __ctx, Callback_LiveCmd_sendCmd __cb)
    {
        return begin_sendCmd(para, __ctx, true, __cb);
    }

    /**
     * Follows the same flow as begin_sendBuffer, with para as the only argument in the
     * encapsulation; failures after the twoway check are stored on the returned result.
     */
    private Ice.AsyncResult begin_sendCmd(String para, java.util.Map<String, String> __ctx, boolean __explicitCtx, IceInternal.CallbackBase __cb)
    {
        __checkAsyncTwowayOnly(__sendCmd_name);
        IceInternal.OutgoingAsync __result = new IceInternal.OutgoingAsync(this, __sendCmd_name, __cb);
        try
        {
            __result.__prepare(__sendCmd_name, Ice.OperationMode.Normal, __ctx, __explicitCtx);
            IceInternal.BasicStream __os = __result.__os();
            __os.writeString(para);
            __os.endWriteEncaps();
            __result.__send(true);
        }
        catch(Ice.LocalException __ex)
        {
            __result.__exceptionAsync(__ex);
        }
        return __result;
    }

    /**
     * Reads the sendCmd reply: after __check and __wait, a CmdError propagates as itself, other
     * user exceptions become UnknownUserException, and on success one string is read from the
     * encapsulation.
     */
    public String end_sendCmd(Ice.AsyncResult __result)
        throws CmdError
    {
        Ice.AsyncResult.__check(__result, this, __sendCmd_name);
        if(!__result.__wait())
        {
            try
            {
                __result.__throwUserException();
            }
            catch(CmdError __ex)
            {
                throw __ex;
            }
            catch(Ice.UserException __ex)
            {
                throw new Ice.UnknownUserException(__ex.ice_name(), __ex);
            }
        }
        IceInternal.BasicStream __is = __result.__is();
        __is.startReadEncaps();
        String __ret;
        __ret = __is.readString();
        __is.endReadEncaps();
        return __ret;
    }

    /**
     * Returns null for a null proxy or for one whose object denies being a ::DaltaVio::LiveCmd. A
     * proxy that already implements LiveCmdPrx is returned as it is, with no remote call.
     */
    public static LiveCmdPrx checkedCast(Ice.ObjectPrx __obj)
    {
        LiveCmdPrx __d = null;
        if(__obj != null)
        {
            try
            {
                __d = (LiveCmdPrx)__obj;
            }
            catch(ClassCastException ex)
            {
                // The remote ice_isA check is made only when the Java cast fails; on a match, the
                // new helper takes over the original proxy's state through __copyFrom.
                if(__obj.ice_isA(ice_staticId()))
                {
                    LiveCmdPrxHelper __h = new LiveCmdPrxHelper();
                    __h.__copyFrom(__obj);
                    __d = __h;
                }
            }
        }
        return __d;
    }

    /**
     * Works like the one-argument form, but the ice_isA request carries __ctx.
     */
    public static LiveCmdPrx checkedCast(Ice.ObjectPrx __obj, java.util.Map<String, String> __ctx)
    {
        LiveCmdPrx __d = null;
        if(__obj != null)
        {
            try
            {
                __d = (LiveCmdPrx)__obj;
            }
            catch(ClassCastException ex)
            {
                if(__obj.ice_isA(ice_staticId(), __ctx))
                {
                    LiveCmdPrxHelper __h = new LiveCmdPrxHelper();
                    __h.__copyFrom(__obj);
                    __d = __h;
                }
            }
        }
        return __d;
    }

    /**
     * Always asks the remote object through the facet proxy, even when __obj is already a
     * LiveCmdPrx, because the facet proxy is a different target.
     */
    public static LiveCmdPrx checkedCast(Ice.ObjectPrx __obj, String __facet)
    {
        LiveCmdPrx __d = null;
        if(__obj != null)
        {
            Ice.ObjectPrx __bb = __obj.ice_facet(__facet);
            try
            {
                // A missing facet makes ice_isA throw FacetNotExistException, which is swallowed,
                // so the result is null just as for a type mismatch.
                if(__bb.ice_isA(ice_staticId()))
                {
                    LiveCmdPrxHelper __h = new LiveCmdPrxHelper();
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

    /**
     * Same as the facet form above, with __ctx sent on the ice_isA request.
     */
    public static LiveCmdPrx checkedCast(Ice.ObjectPrx __obj, String __facet, java.util.Map<String, String> __ctx)
    {
        LiveCmdPrx __d = null;
        if(__obj != null)
        {
            Ice.ObjectPrx __bb = __obj.ice_facet(__facet);
            try
            {
                if(__bb.ice_isA(ice_staticId(), __ctx))
                {
                    LiveCmdPrxHelper __h = new LiveCmdPrxHelper();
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

    /**
     * Makes no remote call: an existing LiveCmdPrx is returned as it is, and anything else is
     * wrapped without checking the object's type, so a mismatch only shows up when an operation is
     * invoked.
     */
    public static LiveCmdPrx uncheckedCast(Ice.ObjectPrx __obj)
    {
        LiveCmdPrx __d = null;
        if(__obj != null)
        {
            try
            {
                __d = (LiveCmdPrx)__obj;
            }
            catch(ClassCastException ex)
            {
                LiveCmdPrxHelper __h = new LiveCmdPrxHelper();
                __h.__copyFrom(__obj);
                __d = __h;
            }
        }
        return __d;
    }

    /**
     * Always builds a new helper on the facet proxy, even when __obj is already a LiveCmdPrx, and
     * never checks that the facet exists.
     */
    public static LiveCmdPrx uncheckedCast(Ice.ObjectPrx __obj, String __facet)
    {
        LiveCmdPrx __d = null;
        if(__obj != null)
        {
            Ice.ObjectPrx __bb = __obj.ice_facet(__facet);
            LiveCmdPrxHelper __h = new LiveCmdPrxHelper();
            __h.__copyFrom(__bb);
            __d = __h;
        }
        return __d;
    }

    /**
     * Order matters: ice_staticId returns index 1, the interface's own id, while index 0 is the
     * base Ice::Object id.
     */
    public static final String[] __ids =
    {
        "::Ice::Object",
        "::DaltaVio::LiveCmd"
    };

    public static String ice_staticId()
    {
        return __ids[1];
    }

    protected Ice._ObjectDelM __createDelegateM()
    {
        return new _LiveCmdDelM();
    }

    /**
     * The direct delegate's operations always throw CollocationOptimizationException, as
     * _LiveCmdDelD shows.
     */
    protected Ice._ObjectDelD __createDelegateD()
    {
        return new _LiveCmdDelD();
    }

    public static void __write(IceInternal.BasicStream __os, LiveCmdPrx v)
    {
        __os.writeProxy(v);
    }

    /**
     * A null proxy read from the stream comes back as null; otherwise a new helper is returned
     * without any ice_isA check, as with uncheckedCast.
     */
    public static LiveCmdPrx __read(IceInternal.BasicStream __is)
    {
        Ice.ObjectPrx proxy = __is.readProxy();
        if(proxy != null)
        {
            LiveCmdPrxHelper result = new LiveCmdPrxHelper();
            result.__copyFrom(proxy);
            return result;
        }
        return null;
    }

    /**
     * These strings are the operation names sent in requests and matched by __check in the end_
     * methods, so renaming one breaks calls to servers that expect the old name.
     */
    private static final String __sendBuffer_name = "sendBuffer";

    private static final String __sendCmd_name = "sendCmd";
}
