package DaltaVio;

/**
 * Typed callback type for begin_sendBuffer; nothing in the app subclasses it.
 */
public abstract class Callback_LiveCmd_sendBuffer extends Ice.TwowayCallback
{
}
