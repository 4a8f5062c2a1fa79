package LogSpace;

import Ice._ObjectDel;

/**
 * Each operation carries the request context as __ctx. It may throw
 * IceInternal.LocalExceptionWrapper, which the direct implementation uses to wrap failures that
 * are not Ice.SystemException.
 */
public interface _ClientLogServerDel extends _ObjectDel
{
    /**
     * 保存客户端一般性日志
     * 
     * @param logInfo
     *            日志内容
     **/

    void log(byte[] logInfo, java.util.Map<java.lang.String, java.lang.String> __ctx)
            throws IceInternal.LocalExceptionWrapper;

    /**
     * 保存客户端详情日志
     * 
     * @param conferenceID
     *            会议号
     * @param filename
     *            文件名
     * @param content
     *            详情日志内容
     **/

    void logDetail(int conferenceID, String filename, byte[] content,
            java.util.Map<java.lang.String, java.lang.String> __ctx) throws IceInternal.LocalExceptionWrapper;

    /**
     * 保存客户端致命性日志
     * 
     * @param logInfo
     *            日志内容
     **/

    void logFatal(FatalLogInfo logInfo, java.util.Map<java.lang.String, java.lang.String> __ctx)
            throws IceInternal.LocalExceptionWrapper;

    /**
     * 保存客户端用户反馈信息
     * 
     * @param reportInfo
     *            反馈信息
     **/

    void usrReport(UsrReportInfo reportInfo, java.util.Map<java.lang.String, java.lang.String> __ctx)
            throws IceInternal.LocalExceptionWrapper;
}
