// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Client-side proxy of a remote object.
package Ice;

public interface ObjectPrx
{
    boolean ice_isA(String __id);
    boolean ice_isA(String __id, java.util.Map<String, String> __context);
    ObjectPrx ice_facet(String newFacet);
    Connection ice_getConnection();
}
