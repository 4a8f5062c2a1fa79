// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// One TCP connection speaking Ice protocol 1.0 / encoding 1.0: 14-byte header ("IceP", 1.0, 1.0,
// type, compression 0, size), types 0 request, 2 reply, 3 validate connection, 4 close connection.
// A reader thread takes replies to the waiting calls and hands requests, in order, to one dispatch
// thread that serves them from the adapter set on the connection (both directions).
package Ice;

import IceInternal.BasicStream;
import IceInternal.OutgoingAsync;

public final class Connection
{
    private final Communicator _communicator;
    private final java.net.Socket _socket;
    private final java.io.OutputStream _out;
    private final java.util.Map<Integer, OutgoingAsync> _pending = new java.util.HashMap<Integer, OutgoingAsync>();
    private final java.util.concurrent.ExecutorService _executor;
    private final int _timeout;
    private final String _desc;
    private volatile ObjectAdapter _adapter;
    private LocalException _exception;
    private int _nextId = 1;

    Connection(Communicator communicator, java.net.Socket socket, ObjectAdapter adapter, boolean incoming, int timeout)
        throws java.io.IOException
    {
        _communicator = communicator;
        _socket = socket;
        _adapter = adapter;
        _timeout = timeout;
        _out = socket.getOutputStream();
        _desc = "local address = " + socket.getLocalSocketAddress() + "\nremote address = " + socket.getRemoteSocketAddress();
        _executor = java.util.concurrent.Executors.newSingleThreadExecutor(Communicator.__threadFactory("Ice.Dispatch"));
        Communicator.__threadFactory("Ice.Reader").newThread(new Runnable()
        {
            public void run() { read(); }
        }).start();
        if(incoming)
        {
            send(message(3)); // the accepting side validates the connection at once
        }
        communicator.__trace((incoming ? "accepted" : "established") + " tcp connection\n" + _desc);
    }

    // Connects, then waits for the peer's validate-connection message.
    static Connection __connect(Communicator c, String host, int port, int connectTimeout, int timeout)
    {
        java.net.Socket s = new java.net.Socket();
        try
        {
            s.setTcpNoDelay(true);
            s.connect(new java.net.InetSocketAddress(host, port), Math.max(connectTimeout, 0));
            s.setSoTimeout(Math.max(connectTimeout, 0));
            byte[] h = new byte[14];
            new java.io.DataInputStream(s.getInputStream()).readFully(h);
            if(type(h) != 3)
            {
                throw new ProtocolException("expected a validate connection message");
            }
            s.setSoTimeout(0);
            return new Connection(c, s, null, false, timeout);
        }
        catch(java.net.SocketTimeoutException ex)
        {
            close(s);
            throw new ConnectTimeoutException();
        }
        catch(java.net.ConnectException ex)
        {
            close(s);
            throw new ConnectionRefusedException(host + ":" + port + ": " + ex.getMessage());
        }
        catch(java.io.EOFException ex)
        {
            close(s);
            throw new ConnectionLostException("closed by peer before validation");
        }
        catch(java.io.IOException ex)
        {
            close(s);
            throw new ConnectFailedException(host + ":" + port + ": " + ex);
        }
        catch(LocalException ex)
        {
            close(s);
            throw ex;
        }
    }

    public ObjectAdapter getAdapter() { return _adapter; }

    public void setAdapter(ObjectAdapter adapter) { _adapter = adapter; }

    // A proxy that calls the peer over this connection (bidirectional callbacks).
    public ObjectPrx createProxy(Identity id)
    {
        ObjectPrxHelperBase p = new ObjectPrxHelperBase();
        p.__setup(_communicator, id, "", null, this);
        return p;
    }

    /**
     * Here close(false) sends a close message and then at once fails every pending call with
     * ConnectionLostException, whereas Ice's graceful close waits for outstanding calls to
     * complete first.
     */
    public void close(boolean force) { __close(new ConnectionLostException("connection closed"), !force); }

    public String toString() { return _desc; }

    public synchronized boolean __isClosed() { return _exception != null; }

    public void __sendRequest(final OutgoingAsync r)
    {
        int id;
        synchronized(this)
        {
            if(_exception != null)
            {
                throw _exception;
            }
            id = _nextId++;
            if(_nextId <= 0) _nextId = 1;
            _pending.put(id, r);
        }
        r.__os().rewriteInt(id, 14);
        send(r.__os());
        if(_timeout > 0)
        {
            _communicator.__schedule(new Runnable()
            {
                public void run() { if(!r.isCompleted()) __close(new TimeoutException(), false); }
            }, _timeout);
        }
    }

    public void __sendReply(BasicStream os)
    {
        if(!__isClosed()) send(os);
    }

    // Runs r on this connection's dispatch thread, in order with the other requests and replies.
    public void __execute(Runnable r)
    {
        try
        {
            _executor.execute(r);
        }
        catch(java.util.concurrent.RejectedExecutionException ex)
        {
            _communicator.__execute(r);
        }
    }

    // Fails every pending call with ex and closes the socket; sendClose first tells the peer.
    public void __close(LocalException ex, boolean sendClose)
    {
        java.util.List<OutgoingAsync> failed;
        if(sendClose && !__isClosed())
        {
            send(message(4));
        }
        synchronized(this)
        {
            if(_exception != null)
            {
                return;
            }
            _exception = ex;
            failed = new java.util.ArrayList<OutgoingAsync>(_pending.values());
            _pending.clear();
        }
        close(_socket);
        for(OutgoingAsync r : failed) r.__complete(null, ex, this);
        _executor.shutdown();
        _communicator.__trace("closed tcp connection\n" + _desc + "\n" + ex);
    }

    private void read()
    {
        try
        {
            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.BufferedInputStream(_socket.getInputStream()));
            byte[] h = new byte[14];
            while(true)
            {
                in.readFully(h);
                int type = type(h);
                int size = java.nio.ByteBuffer.wrap(h, 10, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
                // This stub rejects compressed messages (compression byte 2) with a
                // ProtocolException, whereas Ice decompresses them when its bzip2 support is
                // available.
                if(h[9] == 2)
                {
                    throw new ProtocolException("compressed messages are not supported");
                }
                // The 256 MB cap here is fixed and reported as a ProtocolException; Ice takes its
                // limit from Ice.MessageSizeMax and throws MemoryLimitException.
                if(size < 14 || size > 256 * 1024 * 1024)
                {
                    throw new ProtocolException("bad message size " + size);
                }
                byte[] body = new byte[size - 14];
                in.readFully(body);
                BasicStream is = new BasicStream(_communicator, body);
                if(type == 0)
                {
                    final IceInternal.Incoming req = new IceInternal.Incoming(this, _adapter, is);
                    __execute(new Runnable()
                    {
                        public void run() { req.__invoke(); }
                    });
                }
                else if(type == 2)
                {
                    OutgoingAsync r;
                    synchronized(this)
                    {
                        r = _pending.remove(is.readInt());
                    }
                    if(r != null) r.__complete(is, null, this);
                }
                else if(type == 4)
                {
                    // A close message from the peer ends the connection with
                    // ConnectionLostException in this stub; Ice reports it as
                    // CloseConnectionException.
                    throw new ConnectionLostException("connection closed by peer");
                }
                else if(type != 3)
                {
                    // Batch requests (type 1) fail the whole connection here, while Ice dispatches
                    // them.
                    throw new ProtocolException("unexpected message type " + type);
                }
            }
        }
        catch(LocalException ex)
        {
            __close(ex, false);
        }
        catch(java.io.IOException ex)
        {
            __close(new ConnectionLostException(ex.toString()), false);
        }
    }

    private void send(BasicStream os)
    {
        os.rewriteInt(os.size(), 10);
        try
        {
            synchronized(_out)
            {
                _out.write(os.__buffer(), 0, os.size());
                _out.flush();
            }
        }
        catch(java.io.IOException ex)
        {
            __close(new ConnectionLostException(ex.toString()), false);
        }
    }

    private BasicStream message(int type)
    {
        BasicStream os = new BasicStream(_communicator);
        os.writeHeader((byte)type);
        return os;
    }

    private static int type(byte[] h)
    {
        if(h[0] != 'I' || h[1] != 'c' || h[2] != 'e' || h[3] != 'P')
        {
            throw new ProtocolException("bad magic");
        }
        if(h[4] != 1 || h[6] != 1)
        {
            throw new ProtocolException("unsupported protocol " + h[4] + "." + h[5] + " or encoding " + h[6] + "." + h[7]);
        }
        return h[8];
    }

    private static void close(java.net.Socket s)
    {
        try { s.close(); } catch(java.io.IOException ex) { }
    }
}
