/*
 * Mutable wrapper around a LiveCmdPrx, usable as an out-parameter slot.
 */
package DaltaVio;

public final class LiveCmdPrxHolder
{
    public LiveCmdPrxHolder()
    {
    }

    public LiveCmdPrxHolder(LiveCmdPrx value)
    {
        this.value = value;
    }

    public LiveCmdPrx value;
}
