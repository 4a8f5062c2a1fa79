// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
package Ice;

public class ProtocolException extends LocalException
{
    public String reason;
    public ProtocolException(String reason) { super(null); this.reason = reason; }
    public String getMessage() { return reason; }
}
