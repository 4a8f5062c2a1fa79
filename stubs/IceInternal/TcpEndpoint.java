// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// "tcp -h host -p port [-t timeout]" ("default" is tcp); other transports parse to null.
package IceInternal;

public final class TcpEndpoint
{
    public final String host;
    public final int port, timeout;

    public TcpEndpoint(String host, int port, int timeout) { this.host = host; this.port = port; this.timeout = timeout; }

    public static TcpEndpoint parse(String s)
    {
        String[] t = s.trim().split("\\s+");
        if(!t[0].equals("tcp") && !t[0].equals("default"))
        {
            return null;
        }
        String host = null;
        int port = 0, timeout = -1;
        try
        {
            for(int i = 1; i < t.length - 1; ++i)
            {
                if(t[i].equals("-h")) host = t[++i];
                else if(t[i].equals("-p")) port = Integer.parseInt(t[++i]);
                else if(t[i].equals("-t")) timeout = Integer.parseInt(t[++i]);
            }
        }
        catch(NumberFormatException ex)
        {
            throw new Ice.ProxyParseException(s);
        }
        return new TcpEndpoint(host, port, timeout);
    }

    public String toString() { return "tcp -h " + host + " -p " + port + (timeout > 0 ? " -t " + timeout : ""); }
}
