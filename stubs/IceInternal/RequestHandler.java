// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Hands the blocking calls of a proxy their Outgoing.
package IceInternal;

public final class RequestHandler
{
    private final Ice.ObjectPrxHelperBase _proxy;

    public RequestHandler(Ice.ObjectPrxHelperBase proxy) { _proxy = proxy; }

    public Outgoing getOutgoing(String operation, Ice.OperationMode mode, java.util.Map<String, String> context)
        throws LocalExceptionWrapper
    {
        return new Outgoing(_proxy, operation, mode, context);
    }

    public void reclaimOutgoing(Outgoing og) { }
}
