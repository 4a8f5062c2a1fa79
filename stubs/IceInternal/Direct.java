// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Collocated call of a servant; this runtime never creates the collocated delegates that use it.
package IceInternal;

public abstract class Direct
{
    public Direct(Ice.Current current) { }

    public abstract Ice.DispatchStatus run(Ice.Object target);

    public Ice.Object servant() { throw new Ice.CollocationOptimizationException(); }

    public void throwUserException() throws Ice.UserException { }

    public void destroy() { }
}
