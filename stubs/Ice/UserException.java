// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Base of the Slice-declared exceptions; the generated subclass marshals its own slices.
package Ice;

public abstract class UserException extends Exception
{
    public UserException() {}
    public UserException(Throwable cause) { super(cause); }
    public abstract String ice_name();
    public abstract void __write(IceInternal.BasicStream __os);
    public abstract void __read(IceInternal.BasicStream __is, boolean __rid);
    public boolean __usesClasses() { return false; }
    public String toString() { return ice_name(); }
}
