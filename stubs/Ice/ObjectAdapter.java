// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Servant table keyed by identity. Without endpoints it serves only the connections it is set on
// (Connection.setAdapter); with a "tcp -h H -p P" endpoint it also accepts connections once active.
package Ice;

public final class ObjectAdapter
{
    private final Communicator _communicator;
    private final String _name;
    private final java.util.Map<Identity, Ice.Object> _servants = new java.util.concurrent.ConcurrentHashMap<Identity, Ice.Object>();
    private final java.util.List<Connection> _connections = new java.util.concurrent.CopyOnWriteArrayList<Connection>();
    private java.net.ServerSocket _acceptor;
    private IceInternal.TcpEndpoint _published;
    private boolean _active;

    ObjectAdapter(Communicator communicator, String name, String endpoints)
    {
        _communicator = communicator;
        _name = name;
        if(endpoints == null || endpoints.trim().isEmpty())
        {
            return;
        }
        // Only the first colon-separated endpoint is bound, and it must be tcp, whereas Ice
        // listens on every endpoint listed.
        IceInternal.TcpEndpoint e = IceInternal.TcpEndpoint.parse(endpoints.split(":")[0]);
        if(e == null)
        {
            throw new ProxyParseException("no tcp endpoint in `" + endpoints + "'");
        }
        boolean any = e.host == null || e.host.equals("*") || e.host.equals("0.0.0.0");
        try
        {
            _acceptor = new java.net.ServerSocket();
            _acceptor.setReuseAddress(true);
            _acceptor.bind(any ? new java.net.InetSocketAddress(e.port) : new java.net.InetSocketAddress(e.host, e.port));
        }
        catch(java.io.IOException ex)
        {
            throw new SocketException(ex.toString());
        }
        _published = new IceInternal.TcpEndpoint(any ? "127.0.0.1" : e.host, _acceptor.getLocalPort(), e.timeout);
    }

    public ObjectPrx add(Ice.Object servant, Identity id)
    {
        if(_servants.containsKey(id))
        {
            throw new AlreadyRegisteredException("servant", Util.identityToString(id));
        }
        _servants.put(id, servant);
        return createProxy(id);
    }

    // A proxy for a registered identity, or null.
    public ObjectPrx find(Identity id) { return _servants.containsKey(id) ? createProxy(id) : null; }

    public Ice.Object __find(Identity id) { return _servants.get(id); }

    public ObjectPrx createProxy(Identity id)
    {
        ObjectPrxHelperBase p = new ObjectPrxHelperBase();
        p.__setup(_communicator, id, "", _published, null);
        return p;
    }

    public synchronized void activate()
    {
        if(_acceptor == null || _active)
        {
            return;
        }
        _active = true;
        Communicator.__threadFactory("Ice.Acceptor." + _name).newThread(new Runnable()
        {
            public void run()
            {
                while(true)
                {
                    java.net.Socket s;
                    try
                    {
                        s = _acceptor.accept();
                    }
                    catch(java.io.IOException ex)
                    {
                        return;
                    }
                    try
                    {
                        s.setTcpNoDelay(true);
                        _connections.add(new Connection(_communicator, s, ObjectAdapter.this, true, _communicator.__timeout(_published)));
                    }
                    catch(java.io.IOException ex)
                    {
                        try { s.close(); } catch(java.io.IOException e) { }
                    }
                    for(Connection c : _connections)
                    {
                        if(c.__isClosed()) _connections.remove(c);
                    }
                }
            }
        }).start();
    }

    public void destroy()
    {
        try
        {
            if(_acceptor != null) _acceptor.close();
        }
        catch(java.io.IOException ex)
        {
        }
        // This destroy returns without waiting for dispatches still running, unlike Ice's, which
        // waits for them to finish.
        for(Connection c : _connections) c.close(false);
    }
}
