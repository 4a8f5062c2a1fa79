/*
 * Wraps one LogLevel in a public, reassignable value field.
 */
package LogSpace;

/**
 * Holder class for <code>LogLevel</code>.
 **/
public final class LogLevelHolder
{
    public LogLevelHolder()
    {
    }

    public LogLevelHolder(LogLevel value)
    {
        this.value = value;
    }

    public LogLevel value;
}
