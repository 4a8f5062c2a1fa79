/*
 * Holds one client user-feedback record as public fields, including a contact string and an array
 * of AppendData entries, and moves it to and from an Ice stream. equals and hashCode visit the
 * fields in declaration order. Strings compare by value with nulls allowed and the array compares
 * entry by entry, so equal records hash alike. __write and __read must keep one field order, and
 * clone makes a shallow copy.
 */
package LogSpace;

/**
 * 用于存储客户端用户反馈信息
 **/

public class UsrReportInfo implements java.lang.Cloneable, java.io.Serializable
{
    public String version;

    public int conferenceID;

    public int userID;

    public String client;

    public String clientIP;

    public String reportDate;

    public String contact;

    public String content;

    public AppendData[] appendDatas;

    public UsrReportInfo()
    {
    }

    public UsrReportInfo(String version, int conferenceID, int userID, String client, String clientIP, String reportDate, String contact, String content, AppendData[] appendDatas)
    {
        this.version = version;
        this.conferenceID = conferenceID;
        this.userID = userID;
        this.client = client;
        this.clientIP = clientIP;
        this.reportDate = reportDate;
        this.contact = contact;
        this.content = content;
        this.appendDatas = appendDatas;
    }

    /**
     * A null argument, or an object whose cast fails, leaves _r null and yields false.
     */
    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        UsrReportInfo _r = null;
        try
        {
            _r = (UsrReportInfo)rhs;
        }
        catch(ClassCastException ex)
        {
        }

        if(_r != null)
        {
            // Two null strings match, but a null never matches a non-null value.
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
            if(reportDate != _r.reportDate && (reportDate == null || _r.reportDate == null || !reportDate.equals(_r.reportDate)))
            {
                return false;
            }
            if(contact != _r.contact && (contact == null || _r.contact == null || !contact.equals(_r.contact)))
            {
                return false;
            }
            if(content != _r.content && (content == null || _r.content == null || !content.equals(_r.content)))
            {
                return false;
            }
            // Arrays.equals pairs entries by index and compares them null-safely with each entry's
            // equals, so arrays of different length or order differ.
            if(!java.util.Arrays.equals(appendDatas, _r.appendDatas))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * This uses the same h = 5*h + part fold as FatalLogInfo, wrapping on overflow, and null
     * strings and null array entries add nothing. Example: with all strings and the array null,
     * conferenceID 1 and userID 2, h becomes 1, then 7.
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
        if(reportDate != null)
        {
            __h = 5 * __h + reportDate.hashCode();
        }
        if(contact != null)
        {
            __h = 5 * __h + contact.hashCode();
        }
        if(content != null)
        {
            __h = 5 * __h + content.hashCode();
        }
        if(appendDatas != null)
        {
            for(int __i0 = 0; __i0 < appendDatas.length; __i0++)
            {
                if(appendDatas[__i0] != null)
                {
                    // Because null entries are skipped, an array holding only nulls hashes like an
                    // empty or null array; this is allowed because unequal records may share a
                    // hash.
                    __h = 5 * __h + appendDatas[__i0].hashCode();
                }
            }
        }
        return __h;
    }

    /**
     * The shallow copy shares the appendDatas array, so replacing an entry through one object
     * shows in the other.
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
     * The field order must match __read, and AppendDataSeqHelper writes the array's own encoding.
     */
    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeString(version);
        __os.writeInt(conferenceID);
        __os.writeInt(userID);
        __os.writeString(client);
        __os.writeString(clientIP);
        __os.writeString(reportDate);
        __os.writeString(contact);
        __os.writeString(content);
        AppendDataSeqHelper.write(__os, appendDatas);
    }

    public void __read(IceInternal.BasicStream __is)
    {
        version = __is.readString();
        conferenceID = __is.readInt();
        userID = __is.readInt();
        client = __is.readString();
        clientIP = __is.readString();
        reportDate = __is.readString();
        contact = __is.readString();
        content = __is.readString();
        appendDatas = AppendDataSeqHelper.read(__is);
    }
}
