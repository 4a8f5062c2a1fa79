// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Base of the generated collocated delegates; this runtime never collocates, so none is created.
package Ice;

public class _ObjectDelD implements _ObjectDel
{
    protected void __initCurrent(Current current, String op, OperationMode mode, java.util.Map<String, String> context)
    {
        current.id = new Identity();
        current.operation = op;
        current.mode = mode;
    }
}
