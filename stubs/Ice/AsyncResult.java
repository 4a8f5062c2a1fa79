// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Result of a begin_ call: completes once, with a reply or a local exception, then runs the
// callback on the connection's dispatch thread (or the communicator's when there is none).
package Ice;

import IceInternal.BasicStream;

/**
 * Imitates the result of an Ice 3.4 begin_ call as this app uses it; unlike the real class it has
 * no isSent, waitForSent or getConnection.
 */
public class AsyncResult
{
    protected final ObjectPrx __proxy;
    protected final String __operation;
    protected final IceInternal.CallbackBase __callback;
    protected BasicStream __os;
    protected BasicStream __is;
    private boolean _done, _ok, _sent;
    private LocalException _exception;

    protected AsyncResult(ObjectPrx proxy, String operation, IceInternal.CallbackBase callback)
    {
        __proxy = proxy;
        __operation = operation;
        __callback = callback;
    }

    public ObjectPrx getProxy() { return __proxy; }

    public String getOperation() { return __operation; }

    public Communicator getCommunicator() { return ((ObjectPrxHelperBase)__proxy).__communicator; }

    public synchronized boolean isCompleted() { return _done; }

    public synchronized boolean sentSynchronously() { return _sent; }

    public synchronized void waitForCompleted()
    {
        boolean interrupted = false;
        while(!_done)
        {
            try { wait(); } catch(InterruptedException ex) { interrupted = true; }
        }
        if(interrupted) Thread.currentThread().interrupt();
    }

    public static void __check(AsyncResult r, ObjectPrx prx, String operation)
    {
        if(r == null)
        {
            throw new IllegalArgumentException("AsyncResult cannot be null");
        }
        if(r.__proxy != prx)
        {
            throw new IllegalArgumentException("proxy for end_" + operation + " differs from the one of begin_" + operation);
        }
        if(!r.__operation.equals(operation))
        {
            throw new IllegalArgumentException("end_" + operation + " called for the result of " + r.__operation);
        }
    }

    // Waits; true for an OK reply, false for a user exception; throws the local exception if any.
    public final boolean __wait()
    {
        waitForCompleted();
        if(_exception != null)
        {
            throw _exception;
        }
        return _ok;
    }

    public final void __throwUserException() throws UserException
    {
        __is.startReadEncaps();
        __is.throwException();
    }

    public final BasicStream __is() { return __is; }

    protected synchronized void __sent() { _sent = true; }

    // Reply body after the request id: status byte, then an encapsulation or the failure.
    public final void __complete(BasicStream is, LocalException ex, Connection con)
    {
        boolean ok = false;
        if(is != null)
        {
            try
            {
                int status = is.readByte();
                ok = status == 0;
                if(status >= 2 && status <= 4)
                {
                    Identity id = is.readIdentity();
                    String facet = is.readFacet(), op = is.readString();
                    ex = status == 2 ? new ObjectNotExistException(id, facet, op) :
                         status == 3 ? new FacetNotExistException(id, facet, op) : new OperationNotExistException(id, facet, op);
                }
                else if(status >= 5 && status <= 7)
                {
                    String s = is.readString();
                    ex = status == 5 ? new UnknownLocalException(s) : status == 6 ? new UnknownUserException(s) : new UnknownException(s);
                }
                else if(status > 7 || status < 0)
                {
                    // A reply status outside 0 to 7 gives a plain ProtocolException here, where
                    // Ice raises its subclass UnknownReplyStatusException.
                    ex = new ProtocolException("unknown reply status " + status);
                }
            }
            catch(LocalException e)
            {
                ex = e;
            }
        }
        synchronized(this)
        {
            if(_done)
            {
                return;
            }
            _done = true;
            _ok = ok;
            _exception = ex;
            __is = is;
            notifyAll();
        }
        if(__callback != null)
        {
            Runnable run = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        __callback.__completed(AsyncResult.this);
                    }
                    catch(RuntimeException e)
                    {
                        getCommunicator().__warning("exception raised by AMI callback:\n" + e);
                    }
                }
            };
            if(con != null) con.__execute(run); else getCommunicator().__execute(run);
        }
    }
}
