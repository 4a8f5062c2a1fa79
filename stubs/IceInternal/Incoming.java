// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// One received request: reads the request header, dispatches to the adapter's servant and sends
// one reply (status 0 OK, 1 user exception, 2-4 object/facet/operation not found, 5-7 unknown
// local/user/other exception); request id 0 (one-way) gets none.
package IceInternal;

public final class Incoming
{
    private final Ice.Connection _con;
    private final Ice.Current _current = new Ice.Current();
    private final BasicStream _is, _os;
    private final int _statusPos;
    private final java.util.concurrent.atomic.AtomicBoolean _replied = new java.util.concurrent.atomic.AtomicBoolean();

    public Incoming(Ice.Connection con, Ice.ObjectAdapter adapter, BasicStream is)
    {
        _con = con;
        _is = is;
        _current.adapter = adapter;
        _current.con = con;
        _current.requestId = is.readInt();
        _current.id = is.readIdentity();
        _current.facet = is.readFacet();
        _current.operation = is.readString();
        _current.mode = Ice.OperationMode.values()[is.readByte(3)];
        // Context entries are read and discarded, so the servant sees no context, whereas Ice
        // stores them in the Current's ctx map.
        for(int n = is.readSize(); n > 0; --n)
        {
            is.readString();
            is.readString();
        }
        _os = new BasicStream(is.communicator());
        _os.writeHeader((byte)2);
        _os.writeInt(_current.requestId);
        _statusPos = _os.size();
        _os.writeByte((byte)0);
        _os.startWriteEncaps();
    }

    public BasicStream is() { return _is; }

    public BasicStream os() { return _os; }

    public boolean __claim() { return _replied.compareAndSet(false, true); }

    public void __invoke()
    {
        try
        {
            Ice.Object servant = _current.adapter == null ? null : _current.adapter.__find(_current.id);
            if(servant == null)
            {
                throw new Ice.ObjectNotExistException(_current.id, _current.facet, _current.operation);
            }
            // Any facet other than the default one is reported as missing here, while Ice
            // dispatches to a servant registered for that identity and facet.
            if(!_current.facet.isEmpty())
            {
                throw new Ice.FacetNotExistException(_current.id, _current.facet, _current.operation);
            }
            Ice.DispatchStatus status = servant.__dispatch(this, _current);
            if(status != Ice.DispatchStatus.DispatchAsync && __claim())
            {
                __response(status == Ice.DispatchStatus.DispatchOK);
            }
        }
        catch(Throwable ex)
        {
            if(__claim()) __exception(ex);
        }
    }

    public void __response(boolean ok)
    {
        _os.endWriteEncaps();
        _os.rewriteByte(ok ? (byte)0 : (byte)1, _statusPos);
        if(_current.requestId != 0) _con.__sendReply(_os);
    }

    public void __exception(Throwable ex)
    {
        _os.resize(_statusPos);
        if(ex instanceof Ice.RequestFailedException)
        {
            Ice.RequestFailedException rf = (Ice.RequestFailedException)ex;
            _os.writeByte(ex instanceof Ice.ObjectNotExistException ? (byte)2 : ex instanceof Ice.FacetNotExistException ? (byte)3 : (byte)4);
            _os.writeIdentity(rf.id != null ? rf.id : _current.id);
            _os.writeFacet(_current.facet);
            _os.writeString(rf.operation != null ? rf.operation : _current.operation);
        }
        else
        {
            _is.communicator().__dispatchWarning("dispatch exception: " + _current.operation + "\n" + ex);
            _os.writeByte(ex instanceof Ice.UnknownLocalException ? (byte)5 : ex instanceof Ice.UnknownUserException ? (byte)6 :
                          ex instanceof Ice.UnknownException ? (byte)7 : ex instanceof Ice.LocalException ? (byte)5 :
                          ex instanceof Ice.UserException ? (byte)6 : (byte)7);
            _os.writeString(ex instanceof Ice.UnknownException ? ((Ice.UnknownException)ex).unknown : ex.toString());
        }
        if(_current.requestId != 0) _con.__sendReply(_os);
    }
}
