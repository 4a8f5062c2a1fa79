// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Base of the typed callbacks of void operations: response() on an empty reply, else exception().
package Ice;

public abstract class OnewayCallback extends IceInternal.CallbackBase
{
    public abstract void response();
    public abstract void exception(LocalException ex);
    public void sent(boolean sentSynchronously) {}
    public final void __sent(AsyncResult r) { sent(r.sentSynchronously()); }

    public final void __completed(AsyncResult r)
    {
        try
        {
            ((ObjectPrxHelperBase)r.getProxy()).__end(r, r.getOperation());
        }
        catch(LocalException ex)
        {
            exception(ex);
            return;
        }
        response();
    }
}
