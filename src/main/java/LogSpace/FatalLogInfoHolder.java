/*
 * Wraps one FatalLogInfo reference in a public, reassignable value field.
 */
package LogSpace;

/**
 * Holder class for <code>FatalLogInfo</code>.
 **/
public final class FatalLogInfoHolder
{
    public FatalLogInfoHolder()
    {
    }

    public FatalLogInfoHolder(FatalLogInfo value)
    {
        this.value = value;
    }

    public FatalLogInfo value;
}
