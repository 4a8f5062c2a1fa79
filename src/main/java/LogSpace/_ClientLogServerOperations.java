package LogSpace;

/**
 * Servant operations, each with the Ice.Current of the request.
 */
public interface _ClientLogServerOperations
{
    void log(byte[] logInfo, Ice.Current __current);

    void logDetail(int conferenceID, String filename, byte[] content, Ice.Current __current);

    void logFatal(FatalLogInfo logInfo, Ice.Current __current);

    void usrReport(UsrReportInfo reportInfo, Ice.Current __current);
}
