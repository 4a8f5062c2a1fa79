package LogSpace;

/**
 * The same servant operations without the Ice.Current parameter.
 */
public interface _ClientLogServerOperationsNC
{
    void log(byte[] logInfo);

    void logDetail(int conferenceID, String filename, byte[] content);

    void logFatal(FatalLogInfo logInfo);

    void usrReport(UsrReportInfo reportInfo);
}
