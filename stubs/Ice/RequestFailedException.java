// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// The peer found no such object, facet or operation.
package Ice;

public class RequestFailedException extends LocalException
{
    public Identity id;
    public String facet;
    public String operation;

    public RequestFailedException(Identity id, String facet, String operation)
    {
        super(Util.identityToString(id) + (facet == null || facet.isEmpty() ? "" : " -f " + facet) + " " + operation);
        this.id = id;
        this.facet = facet;
        this.operation = operation;
    }
}
