// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
package Ice;

public final class IntHolder
{
}
