/*
 * Sends sendBuffer and sendCmd as blocking Ice requests and returns the server's string reply.
 * Each operation takes an Outgoing from the handler, writes its parameters and hands the Outgoing
 * to __result, which invokes it and reads the reply. The finally block gives the Outgoing back to
 * the handler whether the call succeeds or throws.
 */
package DaltaVio;

/**
 * Marshalling delegate for the blocking calls. A CmdError reply is thrown as it is, any other
 * user exception becomes UnknownUserException, and local failures are wrapped.
 */
public final class _LiveCmdDelM extends Ice._ObjectDelM implements _LiveCmdDel
{
    public String sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx)
        throws IceInternal.LocalExceptionWrapper,
               CmdError
    {
        IceInternal.Outgoing __og = __handler.getOutgoing("sendBuffer", Ice.OperationMode.Normal, __ctx);
        try
        {
            try
            {
                IceInternal.BasicStream __os = __og.os();
                // The string is written before the byte sequence, and the servant side reads them
                // in this same order, so the two sides must change together.
                __os.writeString(para);
                Ice.ByteSeqHelper.write(__os, data);
            }
            catch(Ice.LocalException __ex)
            {
                __og.abort(__ex);
            }
            return __result(__og);
        }
        finally
        {
            __handler.reclaimOutgoing(__og);
        }
    }

    public String sendCmd(String para, java.util.Map<String, String> __ctx)
        throws IceInternal.LocalExceptionWrapper,
               CmdError
    {
        IceInternal.Outgoing __og = __handler.getOutgoing("sendCmd", Ice.OperationMode.Normal, __ctx);
        try
        {
            try
            {
                __og.os().writeString(para);
            }
            catch(Ice.LocalException __ex)
            {
                __og.abort(__ex);
            }
            return __result(__og);
        }
        finally
        {
            __handler.reclaimOutgoing(__og);
        }
    }

    /**
     * invoke returns false when the reply carries a user exception. Otherwise the reply is an
     * encapsulation holding one string, which is opened, read and closed in that order.
     */
    private static String __result(IceInternal.Outgoing __og)
        throws IceInternal.LocalExceptionWrapper,
               CmdError
    {
        try
        {
            if(!__og.invoke())
            {
                try
                {
                    __og.throwUserException();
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
            IceInternal.BasicStream __is = __og.is();
            __is.startReadEncaps();
            String __ret = __is.readString();
            __is.endReadEncaps();
            return __ret;
        }
        catch(Ice.LocalException __ex)
        {
            // Any local failure during the invocation or the read reaches the caller wrapped in
            // LocalExceptionWrapper rather than as itself.
            throw new IceInternal.LocalExceptionWrapper(__ex, false);
        }
    }
}
