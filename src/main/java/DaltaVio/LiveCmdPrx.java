/*
 * Declares the client view of two remote calls: sendCmd sends a string, sendBuffer sends a string
 * plus a byte array, and each returns a string or throws CmdError. Each call has blocking forms,
 * with and without a request context. Each also has begin_ forms that take no callback, a generic
 * Ice.Callback, or a typed callback. A result from begin_ must be handed to the matching end_
 * method, which yields the string or throws the CmdError.
 */
package DaltaVio;

public interface LiveCmdPrx extends Ice.ObjectPrx
{
    public String sendBuffer(String para, byte[] data)
        throws CmdError;

    public String sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx)
        throws CmdError;

    public Ice.AsyncResult begin_sendBuffer(String para, byte[] data);

    public Ice.AsyncResult begin_sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx);

    public Ice.AsyncResult begin_sendBuffer(String para, byte[] data, Ice.Callback __cb);

    public Ice.AsyncResult begin_sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx, Ice.Callback __cb);

    public Ice.AsyncResult begin_sendBuffer(String para, byte[] data, Callback_LiveCmd_sendBuffer __cb);

    public Ice.AsyncResult begin_sendBuffer(String para, byte[] data, java.util.Map<String, String> __ctx, Callback_LiveCmd_sendBuffer __cb);

    public String end_sendBuffer(Ice.AsyncResult __result)
        throws CmdError;

    /**
     * sendCmd has the same set of forms as sendBuffer, without the byte array.
     */
    public String sendCmd(String para)
        throws CmdError;

    public String sendCmd(String para, java.util.Map<String, String> __ctx)
        throws CmdError;

    public Ice.AsyncResult begin_sendCmd(String para);

    public Ice.AsyncResult begin_sendCmd(String para, java.util.Map<String, String> __ctx);

    public Ice.AsyncResult begin_sendCmd(String para, Ice.Callback __cb);

    public Ice.AsyncResult begin_sendCmd(String para, java.util.Map<String, String> __ctx, Ice.Callback __cb);

    public Ice.AsyncResult begin_sendCmd(String para, Callback_LiveCmd_sendCmd __cb);

    public Ice.AsyncResult begin_sendCmd(String para, java.util.Map<String, String> __ctx, Callback_LiveCmd_sendCmd __cb);

    public String end_sendCmd(Ice.AsyncResult __result)
        throws CmdError;
}
