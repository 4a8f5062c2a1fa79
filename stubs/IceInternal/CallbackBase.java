// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
package IceInternal;

public abstract class CallbackBase
{
    public abstract void __completed(Ice.AsyncResult r);
    public abstract void __sent(Ice.AsyncResult r);
}
