// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Plain string settings; the communicator reads the ones it knows.
package Ice;

public final class Properties
{
    private final java.util.Map<String, String> _map = new java.util.concurrent.ConcurrentHashMap<String, String>();

    public void setProperty(String key, String value)
    {
        if(value == null || value.isEmpty()) _map.remove(key); else _map.put(key, value);
    }

    public String getProperty(String key) { String v = _map.get(key); return v == null ? "" : v; }

    public int getPropertyAsIntWithDefault(String key, int def)
    {
        try { return Integer.parseInt(getProperty(key).trim()); } catch(NumberFormatException ex) { return def; }
    }
}
