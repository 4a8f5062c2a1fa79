// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Holds the settings, one cached connection per endpoint, the adapters and the helper threads.
// Ice.Override.Timeout bounds each two-way call, Ice.Override.ConnectTimeout the connect and
// validation; Ice.Trace.Network > 0 traces connections to the logger.
package Ice;

import java.util.concurrent.*;

/**
 * Imitates the Ice 3.4 communicator with tcp endpoints only and one blocking connection per host
 * and port; unlike Ice it offers no getProperties, getLogger or shutdown and waitForShutdown.
 */
public final class Communicator
{
    private final Properties _properties;
    private final Logger _logger;
    private final int _timeout, _connectTimeout, _traceNetwork, _warnDispatch;
    private final java.util.Map<String, Connection> _connections = new ConcurrentHashMap<String, Connection>();
    private final java.util.Map<String, java.lang.Object> _connectLocks = new java.util.HashMap<String, java.lang.Object>();
    private final java.util.List<ObjectAdapter> _adapters = new CopyOnWriteArrayList<ObjectAdapter>();
    private final ExecutorService _executor = Executors.newSingleThreadExecutor(__threadFactory("Ice.ThreadPool.Client"));
    private final ScheduledExecutorService _timer = Executors.newSingleThreadScheduledExecutor(__threadFactory("Ice.Timer"));
    private volatile boolean _destroyed;

    Communicator(InitializationData initData)
    {
        _properties = initData.properties != null ? initData.properties : new Properties();
        _logger = Util.getProcessLogger();
        _timeout = _properties.getPropertyAsIntWithDefault("Ice.Override.Timeout", -1);
        _connectTimeout = _properties.getPropertyAsIntWithDefault("Ice.Override.ConnectTimeout", -1);
        _traceNetwork = _properties.getPropertyAsIntWithDefault("Ice.Trace.Network", 0);
        _warnDispatch = _properties.getPropertyAsIntWithDefault("Ice.Warn.Dispatch", 1);
    }

    public Identity stringToIdentity(String s) { return Util.stringToIdentity(s); }

    // "Name[ -f facet][ -t]:tcp -h H -p P[ -t T][:...]"; "default" counts as tcp, the first tcp endpoint is used.
    public ObjectPrx stringToProxy(String s)
    {
        __checkDestroyed();
        if(s == null || s.trim().isEmpty())
        {
            return null;
        }
        String[] parts = s.split(":");
        String[] opts = parts[0].trim().split("\\s+");
        String facet = "";
        for(int i = 1; i < opts.length - 1; ++i)
        {
            // Of the proxy options only -f is read; Ice also honours options such as -o, -d and
            // -s, which are ignored here.
            if(opts[i].equals("-f")) facet = opts[++i];
        }
        IceInternal.TcpEndpoint e = null;
        for(int i = 1; i < parts.length && e == null; ++i)
        {
            e = IceInternal.TcpEndpoint.parse(parts[i]);
        }
        if(e == null)
        {
            throw new ProxyParseException("no tcp endpoint in `" + s + "'");
        }
        ObjectPrxHelperBase p = new ObjectPrxHelperBase();
        p.__setup(this, Util.stringToIdentity(opts[0]), facet, e, null);
        return p;
    }

    public ObjectAdapter createObjectAdapter(String name)
    {
        return createObjectAdapterWithEndpoints(name, _properties.getProperty(name + ".Endpoints"));
    }

    public ObjectAdapter createObjectAdapterWithEndpoints(String name, String endpoints)
    {
        __checkDestroyed();
        ObjectAdapter a = new ObjectAdapter(this, name, endpoints);
        _adapters.add(a);
        return a;
    }

    public void destroy()
    {
        _destroyed = true;
        for(ObjectAdapter a : _adapters) a.destroy();
        for(Connection c : _connections.values()) c.close(false);
        _executor.shutdown();
        _timer.shutdownNow();
    }

    // Blocking connect; one connection per endpoint is kept and reused until it closes.
    public Connection __connect(IceInternal.TcpEndpoint e)
    {
        String key = e.host + ":" + e.port;
        java.lang.Object lock;
        synchronized(_connectLocks)
        {
            lock = _connectLocks.get(key);
            if(lock == null) _connectLocks.put(key, lock = new java.lang.Object());
        }
        synchronized(lock)
        {
            __checkDestroyed();
            Connection c = _connections.get(key);
            if(c == null || c.__isClosed())
            {
                int timeout = __timeout(e);
                c = Connection.__connect(this, e.host == null ? "127.0.0.1" : e.host, e.port, _connectTimeout >= 0 ? _connectTimeout : timeout, timeout);
                _connections.put(key, c);
            }
            return c;
        }
    }

    public int __timeout(IceInternal.TcpEndpoint e) { return _timeout >= 0 || e == null ? _timeout : e.timeout; }

    public void __checkDestroyed()
    {
        if(_destroyed) throw new CommunicatorDestroyedException();
    }

    public void __execute(Runnable r)
    {
        try { _executor.execute(r); } catch(RejectedExecutionException ex) { r.run(); }
    }

    public void __schedule(Runnable r, int ms)
    {
        try { _timer.schedule(r, ms, TimeUnit.MILLISECONDS); } catch(RejectedExecutionException ex) { }
    }

    public void __trace(String msg)
    {
        if(_traceNetwork > 0) _logger.trace("Network", msg);
    }

    public void __warning(String msg) { _logger.warning(msg); }

    public void __dispatchWarning(String msg)
    {
        if(_warnDispatch > 0) _logger.warning(msg);
    }

    public static ThreadFactory __threadFactory(final String name)
    {
        return new ThreadFactory()
        {
            public Thread newThread(Runnable r)
            {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }
}
