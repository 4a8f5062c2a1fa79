package LogSpace;

/**
 * Typed callback for begin_logFatal: response() after an empty reply, exception() on a local failure.
 */
public abstract class Callback_ClientLogServer_logFatal extends Ice.OnewayCallback
{
}
