// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Generic completion callback type of the begin_ calls; nothing in the app subclasses it.
package Ice;

public abstract class Callback extends IceInternal.CallbackBase
{
}
