// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Unchecked run-time failure; ice_name is "Ice::" plus the class name.
package Ice;

public abstract class LocalException extends RuntimeException
{
    public LocalException(String message) { super(message); }
    public String ice_name() { return "Ice::" + getClass().getSimpleName(); }
    public String toString() { return ice_name() + (getMessage() == null ? "" : ": " + getMessage()); }
}
