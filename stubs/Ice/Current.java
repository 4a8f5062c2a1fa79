// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// What a dispatch knows about the request it serves.
package Ice;

public final class Current
{
    public ObjectAdapter adapter;
    public Connection con;
    public Identity id;
    public String facet = "";
    public String operation;
    public OperationMode mode = OperationMode.Normal;
    public int requestId;
}
