// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Base of the generated marshalling delegates used by the blocking calls.
package Ice;

public class _ObjectDelM implements _ObjectDel
{
    protected IceInternal.RequestHandler __handler;
}
