/*
 * Dispatches incoming ClientLogServer requests to a servant subclass. __dispatch finds the
 * operation name in __all by binary search and calls the matching static handler. Each handler
 * checks the request mode, opens the parameter encapsulation, reads the parameters in the order
 * the client wrote them, closes it and then calls the servant method synchronously. A name that is
 * not listed ends in OperationNotExistException.
 */
package LogSpace;

/**
 * Servant base: reads each operation's parameters and calls the subclass; every operation
 * replies with an empty result.
 */
public abstract class _ClientLogServerDisp extends Ice.ObjectImpl implements ClientLogServer
{
    /**
     * Sorted for the binary search in ice_isA. "::Ice::Object" sorts before
     * "::LogSpace::ClientLogServer", so this type's own id sits at index 1, which ice_id and
     * ice_staticId return.
     */
    public static final String[] __ids =
    {
        "::Ice::Object",
        "::LogSpace::ClientLogServer"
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
        return __ids[1];
    }

    public static String ice_staticId()
    {
        return __ids[1];
    }

    public static Ice.DispatchStatus ___log(ClientLogServer __obj, IceInternal.Incoming __inS, Ice.Current __current)
    {
        // __checkMode compares the mode the request was sent with against Normal, the mode
        // declared for this operation.
        __checkMode(Ice.OperationMode.Normal, __current.mode);
        IceInternal.BasicStream __is = __inS.is();
        __is.startReadEncaps();
        byte[] logInfo = Ice.ByteSeqHelper.read(__is);
        __is.endReadEncaps();
        // The parameters are read and the encapsulation closed before the servant runs, so the
        // servant sees complete values. DispatchOK is returned only after the servant returns; if
        // it throws, the exception leaves the handler instead.
        __obj.log(logInfo, __current);
        return Ice.DispatchStatus.DispatchOK;
    }

    public static Ice.DispatchStatus ___logDetail(ClientLogServer __obj, IceInternal.Incoming __inS, Ice.Current __current)
    {
        __checkMode(Ice.OperationMode.Normal, __current.mode);
        IceInternal.BasicStream __is = __inS.is();
        __is.startReadEncaps();
        int conferenceID = __is.readInt();
        String filename = __is.readString();
        byte[] content = Ice.ByteSeqHelper.read(__is);
        __is.endReadEncaps();
        __obj.logDetail(conferenceID, filename, content, __current);
        return Ice.DispatchStatus.DispatchOK;
    }

    public static Ice.DispatchStatus ___logFatal(ClientLogServer __obj, IceInternal.Incoming __inS, Ice.Current __current)
    {
        __checkMode(Ice.OperationMode.Normal, __current.mode);
        IceInternal.BasicStream __is = __inS.is();
        __is.startReadEncaps();
        // The struct is created empty and fills itself from the stream with __read, and
        // UsrReportInfo below is read the same way.
        FatalLogInfo logInfo = new FatalLogInfo();
        logInfo.__read(__is);
        __is.endReadEncaps();
        __obj.logFatal(logInfo, __current);
        return Ice.DispatchStatus.DispatchOK;
    }

    public static Ice.DispatchStatus ___usrReport(ClientLogServer __obj, IceInternal.Incoming __inS, Ice.Current __current)
    {
        __checkMode(Ice.OperationMode.Normal, __current.mode);
        IceInternal.BasicStream __is = __inS.is();
        __is.startReadEncaps();
        UsrReportInfo reportInfo = new UsrReportInfo();
        reportInfo.__read(__is);
        __is.endReadEncaps();
        __obj.usrReport(reportInfo, __current);
        return Ice.DispatchStatus.DispatchOK;
    }

    private final static String[] __all =
    {
        "ice_id",
        "ice_ids",
        "ice_isA",
        "ice_ping",
        "log",
        "logDetail",
        "logFatal",
        "usrReport"
    };

    public Ice.DispatchStatus __dispatch(IceInternal.Incoming in, Ice.Current __current)
    {
        // Positions follow the sorted __all: "logFatal", for example, is at 6 and goes to
        // ___logFatal. A missing name yields a negative number and falls through the switch.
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
                return ___log(this, in, __current);
            case 5:
                return ___logDetail(this, in, __current);
            case 6:
                return ___logFatal(this, in, __current);
            case 7:
                return ___usrReport(this, in, __current);
        }
        throw new Ice.OperationNotExistException(__current.id, __current.facet, __current.operation);
    }
}
