// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// The peer's dispatch failed; unknown carries its text.
package Ice;

public class UnknownException extends LocalException
{
    public String unknown;
    public UnknownException(String unknown) { super(unknown); this.unknown = unknown; }
}
