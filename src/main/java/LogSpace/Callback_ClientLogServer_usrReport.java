package LogSpace;

/**
 * Typed callback for begin_usrReport: response() after an empty reply, exception() on a local failure.
 */
public abstract class Callback_ClientLogServer_usrReport extends Ice.OnewayCallback
{
}
