/*
 * Holds a LiveCmd servant; patch stores an unmarshalled object and, if that object is not a
 * LiveCmd, reports it through throwUOE with the expected type id.
 */
package DaltaVio;

public final class LiveCmdHolder extends Ice.ObjectHolderBase<LiveCmd>
{
    public LiveCmdHolder()
    {
    }

    public LiveCmdHolder(LiveCmd value)
    {
        this.value = value;
    }

    public void patch(Ice.Object v)
    {
        try
        {
            value = (LiveCmd)v;
        }
        catch(ClassCastException ex)
        {
            IceInternal.Ex.throwUOE(type(), v.ice_id());
        }
    }

    public String type()
    {
        return _LiveCmdDisp.ice_staticId();
    }
}
