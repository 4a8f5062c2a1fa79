package DaltaVio;

/**
 * Typed callback for begin_sendCmd: response gets the string result; a CmdError or other user
 * exception goes to exception(Ice.UserException), a local failure to exception(Ice.LocalException).
 */
public abstract class Callback_LiveCmd_sendCmd extends Ice.TwowayCallback
{
    public abstract void response(String __ret);

    public abstract void exception(Ice.UserException __ex);

    public final void __completed(Ice.AsyncResult __result)
    {
        LiveCmdPrx __proxy = (LiveCmdPrx)__result.getProxy();
        String __ret = null;
        try
        {
            __ret = __proxy.end_sendCmd(__result);
        }
        catch(Ice.LocalException __ex)
        {
            exception(__ex);
            return;
        }
        catch(Ice.UserException __ex)
        {
            exception(__ex);
            return;
        }
        response(__ret);
    }
}
