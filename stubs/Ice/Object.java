// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Servant base type.
package Ice;

public interface Object
{
    boolean ice_isA(String s, Current current);
    void ice_ping(Current current);
    String[] ice_ids(Current current);
    String ice_id();
    String ice_id(Current current);
    DispatchStatus __dispatch(IceInternal.Incoming in, Current current);
    DispatchStatus __collocDispatch(IceInternal.Direct request);
}
