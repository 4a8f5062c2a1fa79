/*
 * Holds one client fatal-log record as public fields and moves it to and from an Ice stream.
 * equals and hashCode walk the fields in declaration order. Both compare strings by value with
 * nulls allowed and compare the dump bytes by content, so equal records hash alike. __write and
 * __read must list the fields in the same order, because the stream carries only values.
 */
package LogSpace;

/**
 * 用于存储客户端致命性日志
 **/

public class FatalLogInfo implements java.lang.Cloneable, java.io.Serializable
{
    public String version;

    public int conferenceID;

    public int userID;

    public String client;

    public String clientIP;

    public String logDate;

    public String content;

    public byte[] dumpData;

    public FatalLogInfo()
    {
    }

    public FatalLogInfo(String version, int conferenceID, int userID, String client, String clientIP, String logDate, String content, byte[] dumpData)
    {
        this.version = version;
        this.conferenceID = conferenceID;
        this.userID = userID;
        this.client = client;
        this.clientIP = clientIP;
        this.logDate = logDate;
        this.content = content;
        this.dumpData = dumpData;
    }

    /**
     * A null argument, or one whose cast fails, leaves _r null, so the method returns false; a
     * subclass instance passes the cast and is compared field by field.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        FatalLogInfo _r = null;
        try
        {
            _r = (FatalLogInfo)rhs;
        }
        catch(ClassCastException ex)
        {
        }

        if(_r != null)
        {
            // Two strings differ only if the references differ and they are not both non-null and
            // equal, so two nulls match but a null never matches a value.
            if(version != _r.version && (version == null || _r.version == null || !version.equals(_r.version)))
            {
                return false;
            }
            if(conferenceID != _r.conferenceID)
            {
                return false;
            }
            if(userID != _r.userID)
            {
                return false;
            }
            if(client != _r.client && (client == null || _r.client == null || !client.equals(_r.client)))
            {
                return false;
            }
            if(clientIP != _r.clientIP && (clientIP == null || _r.clientIP == null || !clientIP.equals(_r.clientIP)))
            {
                return false;
            }
            if(logDate != _r.logDate && (logDate == null || _r.logDate == null || !logDate.equals(_r.logDate)))
            {
                return false;
            }
            if(content != _r.content && (content == null || _r.content == null || !content.equals(_r.content)))
            {
                return false;
            }
            // Arrays.equals compares the dump bytes element by element and treats two null arrays
            // as equal.
            if(!java.util.Arrays.equals(dumpData, _r.dumpData))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Each field folds in as h = 5*h + part, wrapping on overflow, and null strings are skipped.
     * Example: with all strings null, conferenceID 3, userID 7 and dumpData {1, 2}, h becomes 3,
     * 22, 111, then 557. Dump bytes are signed, so a byte 0xFF adds -1.
     */
    public int hashCode()
    {
        int __h = 0;
        if(version != null)
        {
            __h = 5 * __h + version.hashCode();
        }
        __h = 5 * __h + conferenceID;
        __h = 5 * __h + userID;
        if(client != null)
        {
            __h = 5 * __h + client.hashCode();
        }
        if(clientIP != null)
        {
            __h = 5 * __h + clientIP.hashCode();
        }
        if(logDate != null)
        {
            __h = 5 * __h + logDate.hashCode();
        }
        if(content != null)
        {
            __h = 5 * __h + content.hashCode();
        }
        if(dumpData != null)
        {
            for(int __i0 = 0; __i0 < dumpData.length; __i0++)
            {
                __h = 5 * __h + dumpData[__i0];
            }
        }
        return __h;
    }

    /**
     * Object.clone copies references, so the copy shares dumpData and the strings with the
     * original.
     */
    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    /**
     * The write order must match __read exactly; swapping two lines in either method misreads
     * every later field.
     */
    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeString(version);
        __os.writeInt(conferenceID);
        __os.writeInt(userID);
        __os.writeString(client);
        __os.writeString(clientIP);
        __os.writeString(logDate);
        __os.writeString(content);
        Ice.ByteSeqHelper.write(__os, dumpData);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        version = __is.readString();
        conferenceID = __is.readInt();
        userID = __is.readInt();
        client = __is.readString();
        clientIP = __is.readString();
        logDate = __is.readString();
        content = __is.readString();
        dumpData = Ice.ByteSeqHelper.read(__is);
    }
}
