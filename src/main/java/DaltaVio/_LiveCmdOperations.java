/*
 * Asynchronous operations a LiveCmd servant implements; each replies later through its callback.
 */
package DaltaVio;

public interface _LiveCmdOperations
{
    void sendBuffer_async(AMD_LiveCmd_sendBuffer __cb, String para, byte[] data, Ice.Current __current)
        throws CmdError;

    void sendCmd_async(AMD_LiveCmd_sendCmd __cb, String para, Ice.Current __current)
        throws CmdError;
}
