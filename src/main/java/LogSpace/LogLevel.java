/*
 * Four log levels go on an Ice stream as their ordinal byte, so reordering the constants changes
 * the wire values.
 */
package LogSpace;

/**
 * 日志等级
 **/

public enum LogLevel implements java.io.Serializable
{
    debug, info, warning, error;

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeByte((byte)ordinal());
    }

    public static LogLevel
    __read(IceInternal.BasicStream __is)
    {
        int __v = __is.readByte(4);
        return values()[__v];
    }
}
