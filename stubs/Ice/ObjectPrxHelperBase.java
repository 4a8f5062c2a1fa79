// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Base of the generated proxy helpers: identity, facet and either a tcp endpoint (connection
// cached by the communicator) or a fixed connection (callback proxies). All calls are two-way;
// failures are not retried.
package Ice;

public class ObjectPrxHelperBase implements ObjectPrx
{
    protected static final java.util.Map<String, String> _emptyContext = new java.util.HashMap<String, String>();

    public Communicator __communicator;
    public Identity __identity;
    public String __facet = "";
    public IceInternal.TcpEndpoint __endpoint;
    public Connection __connection;

    public void __setup(Communicator c, Identity id, String facet, IceInternal.TcpEndpoint e, Connection con)
    {
        __communicator = c;
        __identity = id;
        __facet = facet;
        __endpoint = e;
        __connection = con;
    }

    public void __copyFrom(ObjectPrx from)
    {
        ObjectPrxHelperBase h = (ObjectPrxHelperBase)from;
        __setup(h.__communicator, h.__identity, h.__facet, h.__endpoint, h.__connection);
    }

    public ObjectPrx ice_facet(String newFacet)
    {
        ObjectPrxHelperBase p = new ObjectPrxHelperBase();
        p.__copyFrom(this);
        p.__facet = newFacet;
        return p;
    }

    // Connects if needed (blocking) and returns the connection the calls of this proxy use.
    public Connection ice_getConnection()
    {
        if(__connection == null)
        {
            return __communicator.__connect(__endpoint);
        }
        if(__connection.__isClosed())
        {
            throw new ConnectionLostException("connection closed");
        }
        return __connection;
    }

    public boolean ice_isA(String __id) { return ice_isA(__id, null); }

    public boolean ice_isA(String __id, java.util.Map<String, String> __context)
    {
        IceInternal.OutgoingAsync r = new IceInternal.OutgoingAsync(this, "ice_isA", null);
        r.__prepare("ice_isA", OperationMode.Nonmutating, __context, __context != null);
        r.__os().writeString(__id);
        r.__os().endWriteEncaps();
        r.__send(true);
        if(!r.__wait())
        {
            try { r.__throwUserException(); } catch(UserException ex) { throw new UnknownUserException(ex.ice_name(), ex); }
        }
        r.__is().startReadEncaps();
        boolean ret = r.__is().readBool();
        r.__is().endReadEncaps();
        return ret;
    }

    public String toString()
    {
        return Util.identityToString(__identity) + (__facet.isEmpty() ? "" : " -f " + __facet) + " -t"
            + (__endpoint != null ? ":" + __endpoint : "");
    }

    protected void __checkTwowayOnly(String name) { }

    protected void __checkAsyncTwowayOnly(String name) { }

    protected _ObjectDel __getDelegate(boolean ajax)
    {
        _ObjectDelM d = __createDelegateM();
        d.__handler = new IceInternal.RequestHandler(this);
        return d;
    }

    protected _ObjectDelM __createDelegateM() { return new _ObjectDelM(); }

    protected void __handleExceptionWrapper(_ObjectDel d, IceInternal.LocalExceptionWrapper ex) { throw ex.get(); }

    protected int __handleException(_ObjectDel d, LocalException ex, IntHolder interval, int cnt) { throw ex; }

    // Ends a call without results: a user exception is unexpected, an OK reply carries an empty encapsulation.
    public void __end(AsyncResult r, String operation)
    {
        AsyncResult.__check(r, this, operation);
        if(!r.__wait())
        {
            try { r.__throwUserException(); } catch(UserException ex) { throw new UnknownUserException(ex.ice_name(), ex); }
        }
        r.__is().skipEmptyEncaps();
    }
}
