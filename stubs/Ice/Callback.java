// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Generic completion callback for begin_ calls.
package Ice;

public abstract class Callback extends IceInternal.CallbackBase
{
    public abstract void completed(AsyncResult r);
    public void sent(AsyncResult r) {}
    public final void __completed(AsyncResult r) { completed(r); }
    public final void __sent(AsyncResult r) { sent(r); }
}
