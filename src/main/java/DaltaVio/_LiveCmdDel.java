/*
 * Delegate contract that the proxy's blocking workers cast to and call, passing the request
 * context.
 */
package DaltaVio;

public interface _LiveCmdDel extends Ice._ObjectDel
{
    String sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx)
        throws IceInternal.LocalExceptionWrapper,
               CmdError;

    String sendCmd(String para, java.util.Map<String, String> __ctx)
        throws IceInternal.LocalExceptionWrapper,
               CmdError;
}
