// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
package Ice;

public interface Logger
{
    void print(String message);
    void trace(String category, String message);
    void warning(String message);
    void error(String message);
    Logger cloneWithPrefix(String prefix);
}
