// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
package Ice;

public final class Identity
{
    public String name = "";
    public String category = "";

    public Identity() {}
    public Identity(String name, String category) { this.name = name; this.category = category; }

    public boolean equals(java.lang.Object o)
    {
        return o instanceof Identity && name.equals(((Identity)o).name) && category.equals(((Identity)o).category);
    }

    public int hashCode() { return 5 * name.hashCode() + category.hashCode(); }
}
