// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Base of the AMD callbacks: the first of ice_response / ice_exception sends the reply, from any thread.
package IceInternal;

public class IncomingAsync
{
    private final Incoming _in;

    public IncomingAsync(Incoming in) { _in = in; }

    protected final boolean __validateResponse(boolean ok) { return _in.__claim(); }

    protected final BasicStream __os() { return _in.os(); }

    protected final void __response(boolean ok) { _in.__response(ok); }

    public void ice_exception(java.lang.Exception ex)
    {
        if(__validateResponse(false)) _in.__exception(ex);
    }
}
