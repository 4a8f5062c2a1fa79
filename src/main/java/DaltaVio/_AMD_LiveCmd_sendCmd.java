/*
 * Reply object for one sendCmd dispatch, carrying either the handler's string result or its
 * failure back to the client.
 */
package DaltaVio;

final class _AMD_LiveCmd_sendCmd extends IceInternal.IncomingAsync implements AMD_LiveCmd_sendCmd
{
    public _AMD_LiveCmd_sendCmd(IceInternal.Incoming in)
    {
        super(in);
    }

    public void ice_response(String __ret)
    {
        if(__validateResponse(true))
        {
            try
            {
                // The single string is the whole success payload that end_sendCmd reads on the
                // client.
                IceInternal.BasicStream __os = __os();
                __os.writeString(__ret);
            }
            catch(Ice.LocalException __ex)
            {
                ice_exception(__ex);
            }
            __response(true);
        }
    }

    public void ice_exception(java.lang.Exception ex)
    {
        try
        {
            // The exception is rethrown to dispatch on its type: a CmdError is written as the
            // declared user exception after __validateResponse(false), and any other exception
            // goes to IncomingAsync.
            throw ex;
        }
        catch(CmdError __ex)
        {
            if(__validateResponse(false))
            {
                __os().writeUserException(__ex);
                __response(false);
            }
        }
        catch(java.lang.Exception __ex)
        {
            super.ice_exception(__ex);
        }
    }
}
