// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// A blocking two-way call: the constructor starts the parameter encapsulation, invoke() ends it,
// sends and waits; true for an OK reply, false for a user exception.
package IceInternal;

public final class Outgoing
{
    private final OutgoingAsync _r;

    public Outgoing(Ice.ObjectPrxHelperBase proxy, String operation, Ice.OperationMode mode, java.util.Map<String, String> context)
    {
        _r = new OutgoingAsync(proxy, operation, null);
        _r.__prepare(operation, mode, context, context != null);
    }

    public BasicStream os() { return _r.__os(); }

    public BasicStream is() { return _r.__is(); }

    public boolean invoke() throws LocalExceptionWrapper
    {
        _r.__os().endWriteEncaps();
        _r.__send(true);
        return _r.__wait();
    }

    public void abort(Ice.LocalException ex) throws LocalExceptionWrapper { throw ex; }

    public void throwUserException() throws Ice.UserException { _r.__throwUserException(); }
}
