// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Only named by the generated code (its stream overloads throw); no members are called.
package Ice;

public interface InputStream {}
