package LogSpace;

/**
 * Typed callback for begin_logDetail: response() after an empty reply, exception() on a local failure.
 */
public abstract class Callback_ClientLogServer_logDetail extends Ice.OnewayCallback
{
}
