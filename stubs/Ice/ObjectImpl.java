// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Base of the generated _Disp classes: answers ice_isA/ice_ping/ice_ids/ice_id.
package Ice;

public abstract class ObjectImpl implements Ice.Object, java.lang.Cloneable, java.io.Serializable
{
    public static final String[] __ids = { "::Ice::Object" };
    private static final String[] __all = { "ice_id", "ice_ids", "ice_isA", "ice_ping" };

    public boolean ice_isA(String s) { return java.util.Arrays.asList(ice_ids()).contains(s); }
    public boolean ice_isA(String s, Current current) { return ice_isA(s); }
    public void ice_ping(Current current) {}
    public String[] ice_ids() { return __ids; }
    public String[] ice_ids(Current current) { return ice_ids(); }
    public String ice_id() { return __ids[0]; }
    public String ice_id(Current current) { return ice_id(); }

    public static DispatchStatus ___ice_isA(Ice.Object __obj, IceInternal.Incoming __inS, Current __current)
    {
        IceInternal.BasicStream __is = __inS.is();
        __is.startReadEncaps();
        String __id = __is.readString();
        __is.endReadEncaps();
        __inS.os().writeBool(__obj.ice_isA(__id, __current));
        return DispatchStatus.DispatchOK;
    }

    public static DispatchStatus ___ice_ping(Ice.Object __obj, IceInternal.Incoming __inS, Current __current)
    {
        __inS.is().skipEmptyEncaps();
        __obj.ice_ping(__current);
        return DispatchStatus.DispatchOK;
    }

    public static DispatchStatus ___ice_ids(Ice.Object __obj, IceInternal.Incoming __inS, Current __current)
    {
        __inS.is().skipEmptyEncaps();
        __inS.os().writeStringSeq(__obj.ice_ids(__current));
        return DispatchStatus.DispatchOK;
    }

    public static DispatchStatus ___ice_id(Ice.Object __obj, IceInternal.Incoming __inS, Current __current)
    {
        __inS.is().skipEmptyEncaps();
        __inS.os().writeString(__obj.ice_id(__current));
        return DispatchStatus.DispatchOK;
    }

    public DispatchStatus __dispatch(IceInternal.Incoming in, Current current)
    {
        switch(java.util.Arrays.binarySearch(__all, current.operation))
        {
            case 0: return ___ice_id(this, in, current);
            case 1: return ___ice_ids(this, in, current);
            case 2: return ___ice_isA(this, in, current);
            case 3: return ___ice_ping(this, in, current);
        }
        throw new OperationNotExistException(current.id, current.facet, current.operation);
    }

    public DispatchStatus __collocDispatch(IceInternal.Direct request) { return request.run(this); }

    /**
     * This stub builds the error text from the plain enum names, such as "expected = Idempotent
     * received = Normal". Ice writes the modes as Slice names, such as "::Ice::Idempotent", so
     * code that matches on the message sees different text.
     */
    protected static void __checkMode(OperationMode expected, OperationMode received)
    {
        if(expected != received && !(expected == OperationMode.Idempotent && received == OperationMode.Nonmutating))
        {
            throw new MarshalException("unexpected operation mode. expected = " + expected + " received = " + received);
        }
    }
}
