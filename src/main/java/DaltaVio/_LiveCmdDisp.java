/*
 * Dispatches incoming LiveCmd requests to a servant subclass. __dispatch looks the operation name
 * up in __all and routes it to a static handler, and the ice_* operations are answered from __ids.
 * The sendCmd and sendBuffer handlers read the parameters, wrap the request in an AMD callback and
 * call the subclass's _async method, so the reply is sent later through that callback.
 */
package DaltaVio;

/**
 * Servant base: answers the Ice object operations itself and hands sendCmd and sendBuffer to the
 * AMD methods of the subclass.
 */
public abstract class _LiveCmdDisp extends Ice.ObjectImpl implements LiveCmd
{
    /**
     * Kept in sorted order because ice_isA finds entries with a binary search. The type's own id
     * sorts first here, so ice_id and ice_staticId return index 0.
     */
    public static final String[] __ids =
    {
        "::DaltaVio::LiveCmd",
        "::Ice::Object"
    };

    public boolean ice_isA(String s)
    {
        return java.util.Arrays.binarySearch(__ids, s) >= 0;
    }

    public String[] ice_ids()
    {
        return __ids;
    }

    public String ice_id()
    {
        return __ids[0];
    }

    public static String ice_staticId()
    {
        return __ids[0];
    }

    /**
     * Without an Ice.Current the call goes to the four-argument overload, with null as the
     * current.
     */
    public final void sendBuffer_async(AMD_LiveCmd_sendBuffer __cb, String para, byte[] data)
        throws CmdError
    {
        sendBuffer_async(__cb, para, data, null);
    }

    public final void sendCmd_async(AMD_LiveCmd_sendCmd __cb, String para)
        throws CmdError
    {
        sendCmd_async(__cb, para, null);
    }

    public static Ice.DispatchStatus ___sendBuffer(LiveCmd __obj, IceInternal.Incoming __inS, Ice.Current __current)
    {
        __checkMode(Ice.OperationMode.Normal, __current.mode);
        IceInternal.BasicStream __is = __inS.is();
        __is.startReadEncaps();
        String para = __is.readString();
        byte[] data = Ice.ByteSeqHelper.read(__is);
        __is.endReadEncaps();
        // The callback holds the incoming request. An exception thrown synchronously by
        // sendBuffer_async is passed to ice_exception, so it is reported through the same callback
        // instead of escaping the dispatch.
        AMD_LiveCmd_sendBuffer __cb = new _AMD_LiveCmd_sendBuffer(__inS);
        try
        {
            __obj.sendBuffer_async(__cb, para, data, __current);
        }
        catch(java.lang.Exception ex)
        {
            __cb.ice_exception(ex);
        }
        // DispatchAsync tells the runtime that the reply is not ready yet and will come from the
        // callback.
        return Ice.DispatchStatus.DispatchAsync;
    }

    public static Ice.DispatchStatus ___sendCmd(LiveCmd __obj, IceInternal.Incoming __inS, Ice.Current __current)
    {
        __checkMode(Ice.OperationMode.Normal, __current.mode);
        IceInternal.BasicStream __is = __inS.is();
        __is.startReadEncaps();
        String para = __is.readString();
        __is.endReadEncaps();
        AMD_LiveCmd_sendCmd __cb = new _AMD_LiveCmd_sendCmd(__inS);
        try
        {
            __obj.sendCmd_async(__cb, para, __current);
        }
        catch(java.lang.Exception ex)
        {
            __cb.ice_exception(ex);
        }
        return Ice.DispatchStatus.DispatchAsync;
    }

    private final static String[] __all =
    {
        "ice_id",
        "ice_ids",
        "ice_isA",
        "ice_ping",
        "sendBuffer",
        "sendCmd"
    };

    public Ice.DispatchStatus __dispatch(IceInternal.Incoming in, Ice.Current __current)
    {
        // binarySearch needs __all sorted, and "sendCmd", for example, is at position 5. An
        // unknown name gives a negative position, matches no case and ends in
        // OperationNotExistException.
        int pos = java.util.Arrays.binarySearch(__all, __current.operation);
        switch(pos)
        {
            case 0:
                return ___ice_id(this, in, __current);
            case 1:
                return ___ice_ids(this, in, __current);
            case 2:
                return ___ice_isA(this, in, __current);
            case 3:
                return ___ice_ping(this, in, __current);
            case 4:
                return ___sendBuffer(this, in, __current);
            case 5:
                return ___sendCmd(this, in, __current);
        }
        throw new Ice.OperationNotExistException(__current.id, __current.facet, __current.operation);
    }
}
