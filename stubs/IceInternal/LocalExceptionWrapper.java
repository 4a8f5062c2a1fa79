// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Carries a local exception out of a delegate.
package IceInternal;

public class LocalExceptionWrapper extends Exception
{
    private final Ice.LocalException _ex;

    public LocalExceptionWrapper(Ice.LocalException ex, boolean retry) { super(ex); _ex = ex; }

    public Ice.LocalException get() { return _ex; }

    // What a servant threw, as the caller of a remote call would see it.
    public static void throwWrapper(Throwable ex) throws LocalExceptionWrapper
    {
        if(ex instanceof Ice.UserException)
        {
            throw new LocalExceptionWrapper(new Ice.UnknownUserException(((Ice.UserException)ex).ice_name(), ex), false);
        }
        if(ex instanceof Ice.UnknownException || ex instanceof Ice.RequestFailedException)
        {
            throw new LocalExceptionWrapper((Ice.LocalException)ex, false);
        }
        throw new LocalExceptionWrapper(ex instanceof Ice.LocalException ? new Ice.UnknownLocalException(ex.toString())
                                                                          : new Ice.UnknownException(ex.toString()), false);
    }
}
