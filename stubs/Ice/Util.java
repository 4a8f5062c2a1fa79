// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Communicator factory, process logger and identity strings ("category/name" or "name").
package Ice;

public final class Util
{
    private static Logger _processLogger;

    public static Properties createProperties() { return new Properties(); }

    public static Communicator initialize() { return initialize(null); }

    public static Communicator initialize(InitializationData initData)
    {
        return new Communicator(initData == null ? new InitializationData() : initData);
    }

    public static synchronized void setProcessLogger(Logger logger) { _processLogger = logger; }

    public static synchronized Logger getProcessLogger()
    {
        if(_processLogger == null)
        {
            _processLogger = new Logger()
            {
                public void print(String message) { System.err.println(message); }
                public void trace(String category, String message) { System.err.println(category + ": " + message); }
                public void warning(String message) { System.err.println("warning: " + message); }
                public void error(String message) { System.err.println("error: " + message); }
                public Logger cloneWithPrefix(String prefix) { return this; }
            };
        }
        return _processLogger;
    }

    public static Identity stringToIdentity(String s)
    {
        // Splits on the first slash with no unescaping; Ice's own stringToIdentity handles
        // backslash escapes and throws IdentityParseException for an empty name.
        int slash = s.indexOf('/');
        return slash < 0 ? new Identity(s, "") : new Identity(s.substring(slash + 1), s.substring(0, slash));
    }

    public static String identityToString(Identity id)
    {
        return id == null ? "" : id.category.isEmpty() ? id.name : id.category + "/" + id.name;
    }
}
