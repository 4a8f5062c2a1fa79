// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
package Ice;

public final class ByteSeqHelper
{
    public static void write(IceInternal.BasicStream __os, byte[] __v) { __os.writeByteSeq(__v); }
    public static byte[] read(IceInternal.BasicStream __is) { return __is.readByteSeq(); }
}
