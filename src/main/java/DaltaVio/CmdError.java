/*
 * Carries a failure from the remote LiveCmd operations as an Ice user exception with an int code
 * and a reason string. The BasicStream __write and __read overloads marshal it as a type id
 * followed by one slice holding error and then reason. The Ice.OutputStream and InputStream
 * overloads always throw MarshalException instead.
 */
package DaltaVio;

public class CmdError extends Ice.UserException
{
    public CmdError()
    {
    }

    public CmdError(Throwable cause)
    {
        super(cause);
    }

    public CmdError(int error_, String reason_)
    {
        this.error = error_;
        this.reason = reason_;
    }

    public CmdError(int error_, String reason_, Throwable cause)
    {
        super(cause);
        this.error = error_;
        this.reason = reason_;
    }

    public String ice_name()
    {
        return "DaltaVio::CmdError";
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeString("::DaltaVio::CmdError");
        __os.startWriteSlice();
        __os.writeInt(error);
        __os.writeString(reason);
        __os.endWriteSlice();
    }

    public void __read(IceInternal.BasicStream __is, boolean __rid)
    {
        // When __rid is false, the caller has already consumed the type id, so only the slice is
        // read; error must be read before reason to match __write.
        if(__rid)
        {
            __is.readString();
        }
        __is.startReadSlice();
        error = __is.readInt();
        reason = __is.readString();
        __is.endReadSlice();
    }

    public void __write(Ice.OutputStream __outS)
    {
        Ice.MarshalException ex = new Ice.MarshalException();
        ex.reason = "exception DaltaVio::CmdError was not generated with stream support";
        throw ex;
    }

    public void __read(Ice.InputStream __inS, boolean __rid)
    {
        Ice.MarshalException ex = new Ice.MarshalException();
        ex.reason = "exception DaltaVio::CmdError was not generated with stream support";
        throw ex;
    }

    public int error;
    public String reason;
}
