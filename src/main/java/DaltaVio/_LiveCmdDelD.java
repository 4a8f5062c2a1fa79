/*
 * Direct delegate for LiveCmd. Both operations unconditionally throw
 * CollocationOptimizationException, so neither sendBuffer nor sendCmd completes through this path.
 * LiveCmdPrxHelper returns this class from __createDelegateD.
 */
package DaltaVio;

public final class _LiveCmdDelD extends Ice._ObjectDelD implements _LiveCmdDel
{
    public String sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx)
        throws IceInternal.LocalExceptionWrapper,
               CmdError
    {
        throw new Ice.CollocationOptimizationException();
    }

    public String sendCmd(String para, java.util.Map<String, String> __ctx)
        throws IceInternal.LocalExceptionWrapper,
               CmdError
    {
        throw new Ice.CollocationOptimizationException();
    }
}
