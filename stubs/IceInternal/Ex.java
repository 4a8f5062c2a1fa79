// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
package IceInternal;

public final class Ex
{
    public static void throwUOE(String expectedType, String actualType)
    {
        throw new Ice.MarshalException("unexpected class instance of type `" + actualType + "'; expected instance of type `" + expectedType + "'");
    }
}
