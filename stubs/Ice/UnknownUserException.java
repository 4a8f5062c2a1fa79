// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
package Ice;

public class UnknownUserException extends UnknownException
{
    public UnknownUserException(String unknown) { super(unknown); }
    public UnknownUserException(String unknown, Throwable cause) { super(unknown); initCause(cause); }
}
