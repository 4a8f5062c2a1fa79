/*
 * Wraps one UsrReportInfo reference in a public, reassignable value field.
 */
package LogSpace;

/**
 * Holder class for <code>UsrReportInfo</code>.
 **/
public final class UsrReportInfoHolder
{
    public UsrReportInfoHolder()
    {
    }

    public UsrReportInfoHolder(UsrReportInfo value)
    {
        this.value = value;
    }

    public UsrReportInfo value;
}
