// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// An asynchronous two-way request: __prepare writes the header and opens the parameter
// encapsulation, the caller writes and closes it, __send puts it on the proxy's connection.
package IceInternal;

public class OutgoingAsync extends Ice.AsyncResult
{
    public OutgoingAsync(Ice.ObjectPrx prx, String operation, CallbackBase cb) { super(prx, operation, cb); }

    public void __prepare(String operation, Ice.OperationMode mode, java.util.Map<String, String> context, boolean explicitContext)
    {
        Ice.ObjectPrxHelperBase p = (Ice.ObjectPrxHelperBase)__proxy;
        __os = new BasicStream(p.__communicator);
        __os.writeHeader((byte)0);
        __os.writeInt(0); // request id, set when sent
        __os.writeIdentity(p.__identity);
        __os.writeFacet(p.__facet);
        __os.writeString(operation);
        __os.writeByte((byte)mode.ordinal());
        java.util.Map<String, String> ctx = context == null ? new java.util.HashMap<String, String>() : context;
        __os.writeSize(ctx.size());
        for(java.util.Map.Entry<String, String> e : ctx.entrySet())
        {
            __os.writeString(e.getKey());
            __os.writeString(e.getValue());
        }
        __os.startWriteEncaps();
    }

    public BasicStream __os() { return __os; }

    public boolean __send(boolean synchronous)
    {
        Ice.Connection con = __proxy.ice_getConnection();
        con.__sendRequest(this);
        __sent();
        if(__callback != null) __callback.__sent(this);
        return true;
    }

    public void __exceptionAsync(Ice.LocalException ex) { __complete(null, ex, null); }
}
