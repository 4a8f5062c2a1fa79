package LogSpace;

/**
 * Marshals an AppendData array as a size followed by each element; null is written as empty.
 */
public final class AppendDataSeqHelper
{
    public static void write(IceInternal.BasicStream __os, AppendData[] __v)
    {
        if(__v == null)
        {
            __os.writeSize(0);
        }
        else
        {
            __os.writeSize(__v.length);
            for(int __i0 = 0; __i0 < __v.length; __i0++)
            {
                __v[__i0].__write(__os);
            }
        }
    }

    public static AppendData[] read(IceInternal.BasicStream __is)
    {
        AppendData[] __v = new AppendData[__is.readSize()];
        for(int __i0 = 0; __i0 < __v.length; __i0++)
        {
            __v[__i0] = new AppendData();
            __v[__i0].__read(__is);
        }
        return __v;
    }
}
