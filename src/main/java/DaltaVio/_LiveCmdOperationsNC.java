/*
 * The same asynchronous operations as _LiveCmdOperations, without the Ice.Current argument.
 */
package DaltaVio;

public interface _LiveCmdOperationsNC
{
    void sendBuffer_async(AMD_LiveCmd_sendBuffer __cb, String para, byte[] data)
        throws CmdError;

    void sendCmd_async(AMD_LiveCmd_sendCmd __cb, String para)
        throws CmdError;
}
