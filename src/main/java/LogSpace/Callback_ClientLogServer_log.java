package LogSpace;

/**
 * Typed callback for begin_log: response() after an empty reply, exception() on a local failure.
 */
public abstract class Callback_ClientLogServer_log extends Ice.OnewayCallback
{
}
