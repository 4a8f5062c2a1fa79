/*
 * Sends the four logging operations as blocking Ice requests that return nothing. Each method
 * takes an Outgoing from the handler, writes its parameters and runs the shared __result step. A
 * finally block then gives the Outgoing back, whether or not the call failed. log sends raw bytes,
 * logDetail sends an int, a string and bytes, and logFatal and usrReport each send a struct that
 * writes itself.
 */
package LogSpace;

/**
 * Marshalling delegate for the blocking calls. The operations declare no user exception, so one
 * in the reply becomes UnknownUserException; local failures are wrapped.
 */
public final class _ClientLogServerDelM extends Ice._ObjectDelM implements _ClientLogServerDel
{
    public void log(byte[] logInfo, java.util.Map<String, String> __ctx)
        throws IceInternal.LocalExceptionWrapper
    {
        IceInternal.Outgoing __og = __handler.getOutgoing("log", Ice.OperationMode.Normal, __ctx);
        try
        {
            try
            {
                Ice.ByteSeqHelper.write(__og.os(), logInfo);
            }
            catch(Ice.LocalException __ex)
            {
                __og.abort(__ex);
            }
            __result(__og);
        }
        finally
        {
            __handler.reclaimOutgoing(__og);
        }
    }

    public void logDetail(int conferenceID, String filename, byte[] content, java.util.Map<String, String> __ctx)
        throws IceInternal.LocalExceptionWrapper
    {
        IceInternal.Outgoing __og = __handler.getOutgoing("logDetail", Ice.OperationMode.Normal, __ctx);
        try
        {
            try
            {
                IceInternal.BasicStream __os = __og.os();
                // The int, the string and the bytes are written in this order, and ___logDetail on
                // the servant side reads them back in the same order.
                __os.writeInt(conferenceID);
                __os.writeString(filename);
                Ice.ByteSeqHelper.write(__os, content);
            }
            catch(Ice.LocalException __ex)
            {
                __og.abort(__ex);
            }
            __result(__og);
        }
        finally
        {
            __handler.reclaimOutgoing(__og);
        }
    }

    public void logFatal(FatalLogInfo logInfo, java.util.Map<String, String> __ctx)
        throws IceInternal.LocalExceptionWrapper
    {
        IceInternal.Outgoing __og = __handler.getOutgoing("logFatal", Ice.OperationMode.Normal, __ctx);
        try
        {
            try
            {
                logInfo.__write(__og.os());
            }
            catch(Ice.LocalException __ex)
            {
                __og.abort(__ex);
            }
            __result(__og);
        }
        finally
        {
            __handler.reclaimOutgoing(__og);
        }
    }

    public void usrReport(UsrReportInfo reportInfo, java.util.Map<String, String> __ctx)
        throws IceInternal.LocalExceptionWrapper
    {
        IceInternal.Outgoing __og = __handler.getOutgoing("usrReport", Ice.OperationMode.Normal, __ctx);
        try
        {
            try
            {
                reportInfo.__write(__og.os());
            }
            catch(Ice.LocalException __ex)
            {
                __og.abort(__ex);
            }
            __result(__og);
        }
        finally
        {
            __handler.reclaimOutgoing(__og);
        }
    }

    private static void __result(IceInternal.Outgoing __og)
        throws IceInternal.LocalExceptionWrapper
    {
        try
        {
            // __ok is false when the reply carries a user exception. When the reply stream holds
            // no data, neither __ok nor a result is looked at, so such a call ends here without
            // error.
            boolean __ok = __og.invoke();
            if(!__og.is().isEmpty())
            {
                if(!__ok)
                {
                    try
                    {
                        // None of these operations declares a user exception, so any that arrives
                        // is rethrown as UnknownUserException carrying its name.
                        __og.throwUserException();
                    }
                    catch(Ice.UserException __ex)
                    {
                        throw new Ice.UnknownUserException(__ex.ice_name(), __ex);
                    }
                }
                // A successful reply to an operation with no result is an empty encapsulation, and
                // it is consumed here.
                __og.is().skipEmptyEncaps();
            }
        }
        catch(Ice.LocalException __ex)
        {
            // Local failures reach the caller wrapped in LocalExceptionWrapper.
            throw new IceInternal.LocalExceptionWrapper(__ex, false);
        }
    }
}
