// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Base of the typed callbacks of operations with results; the subclass decodes in __completed.
package Ice;

public abstract class TwowayCallback extends IceInternal.CallbackBase
{
    public abstract void exception(LocalException ex);
    public void sent(boolean sentSynchronously) {}
    public final void __sent(AsyncResult r) { sent(r.sentSynchronously()); }
}
