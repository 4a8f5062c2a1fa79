// Stand-in for the Ice 3.4 Java API (no registry serves it): written from the callers in this app.
// Ice encoding 1.0, little endian: sizes are one byte or 255 + int; strings are size + UTF-8;
// an encapsulation is int size (with its 6-byte header) + 1 + 0; a 1.0 exception slice is
// type id, int size (with itself) and the members. Writes append at size(), reads go from pos().
package IceInternal;

public class BasicStream
{
    private final Ice.Communicator _communicator;
    private byte[] _buf;
    private int _size, _pos;
    private final java.util.ArrayDeque<Integer> _writeStarts = new java.util.ArrayDeque<Integer>();
    private final java.util.ArrayDeque<Integer> _readEnds = new java.util.ArrayDeque<Integer>();

    public BasicStream(Ice.Communicator communicator) { _communicator = communicator; _buf = new byte[256]; }

    public BasicStream(Ice.Communicator communicator, byte[] data) { _communicator = communicator; _buf = data; _size = data.length; }

    public Ice.Communicator communicator() { return _communicator; }

    public int size() { return _size; }

    public byte[] __buffer() { return _buf; }

    public void resize(int size) { _size = size; }

    public boolean isEmpty() { return _pos >= _size; }

    private void expand(int n)
    {
        if(_size + n > _buf.length) _buf = java.util.Arrays.copyOf(_buf, Math.max(2 * _buf.length, _size + n));
    }

    private void need(int n)
    {
        // Out-of-range reads throw a plain MarshalException here, while Ice throws its subclass
        // UnmarshalOutOfBoundsException for them.
        if(n < 0 || _pos + n > _size) throw new Ice.MarshalException("unmarshal out of bounds");
    }

    public void writeHeader(byte type)
    {
        writeBlob(new byte[] { 'I', 'c', 'e', 'P', 1, 0, 1, 0, type, 0 });
        writeInt(14);
    }

    public void writeByte(byte v) { expand(1); _buf[_size++] = v; }

    public void writeBool(boolean v) { writeByte(v ? (byte)1 : (byte)0); }

    public void writeShort(short v) { writeByte((byte)v); writeByte((byte)(v >> 8)); }

    public void writeInt(int v) { expand(4); rewriteInt(v, _size); _size += 4; }

    public void rewriteInt(int v, int at)
    {
        for(int i = 0; i < 4; ++i) _buf[at + i] = (byte)(v >> (8 * i));
    }

    public void rewriteByte(byte v, int at) { _buf[at] = v; }

    public void writeSize(int v)
    {
        if(v > 254) { writeByte((byte)-1); writeInt(v); } else writeByte((byte)v);
    }

    public void writeBlob(byte[] v) { expand(v.length); System.arraycopy(v, 0, _buf, _size, v.length); _size += v.length; }

    public void writeByteSeq(byte[] v)
    {
        if(v == null) { writeSize(0); } else { writeSize(v.length); writeBlob(v); }
    }

    public void writeString(String v)
    {
        writeByteSeq(v == null ? null : v.getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }

    public void writeStringSeq(String[] v)
    {
        writeSize(v == null ? 0 : v.length);
        for(int i = 0; v != null && i < v.length; ++i) writeString(v[i]);
    }

    public void writeIdentity(Ice.Identity id) { writeString(id.name); writeString(id.category); }

    public void writeFacet(String facet) { writeStringSeq(facet.isEmpty() ? new String[0] : new String[] { facet }); }

    public void startWriteEncaps() { _writeStarts.push(_size); writeInt(0); writeByte((byte)1); writeByte((byte)0); }

    public void endWriteEncaps() { int start = _writeStarts.pop(); rewriteInt(_size - start, start); }

    public void startWriteSlice() { _writeStarts.push(_size); writeInt(0); }

    public void endWriteSlice() { int start = _writeStarts.pop(); rewriteInt(_size - start, start); }

    public void writeUserException(Ice.UserException v)
    {
        writeBool(v.__usesClasses());
        v.__write(this);
    }

    // A proxy: identity (a null proxy is an empty one), facet, mode twoway, not secure, endpoints.
    public void writeProxy(Ice.ObjectPrx v)
    {
        Ice.ObjectPrxHelperBase p = (Ice.ObjectPrxHelperBase)v;
        writeIdentity(p == null ? new Ice.Identity() : p.__identity);
        if(p == null)
        {
            return;
        }
        writeFacet(p.__facet);
        // Mode and secure flag are fixed values in this stub, where Ice writes the proxy's own
        // mode and security setting.
        writeByte((byte)0);
        writeBool(false);
        if(p.__endpoint == null)
        {
            writeSize(0);
            writeString("");
            return;
        }
        writeSize(1);
        writeShort((short)1);
        startWriteEncaps();
        writeString(p.__endpoint.host);
        writeInt(p.__endpoint.port);
        writeInt(p.__endpoint.timeout);
        writeBool(false);
        endWriteEncaps();
    }

    public byte readByte() { need(1); return _buf[_pos++]; }

    // An enumerator below max.
    public byte readByte(int max)
    {
        byte v = readByte();
        if(v < 0 || v >= max) throw new Ice.MarshalException("enumerator out of range");
        return v;
    }

    public boolean readBool() { return readByte() != 0; }

    public short readShort() { return (short)((readByte() & 0xff) | (readByte() << 8)); }

    public int readInt()
    {
        need(4);
        int v = 0;
        for(int i = 0; i < 4; ++i) v |= (_buf[_pos++] & 0xff) << (8 * i);
        return v;
    }

    public int readSize()
    {
        int v = readByte() & 0xff;
        if(v == 255) v = readInt();
        if(v < 0) throw new Ice.MarshalException("negative size");
        return v;
    }

    public byte[] readBlob(int n)
    {
        need(n);
        byte[] v = java.util.Arrays.copyOfRange(_buf, _pos, _pos + n);
        _pos += n;
        return v;
    }

    public byte[] readByteSeq() { return readBlob(readSize()); }

    public String readString() { return new String(readByteSeq(), java.nio.charset.Charset.forName("UTF-8")); }

    public String[] readStringSeq()
    {
        String[] v = new String[readSize()];
        for(int i = 0; i < v.length; ++i) v[i] = readString();
        return v;
    }

    public Ice.Identity readIdentity() { return new Ice.Identity(readString(), readString()); }

    public String readFacet() { String[] f = readStringSeq(); return f.length > 0 ? f[0] : ""; }

    public void startReadEncaps()
    {
        int start = _pos, n = readInt();
        if(n < 6 || start + n > _size) throw new Ice.MarshalException("bad encapsulation size " + n);
        byte major = readByte(), minor = readByte();
        if(major != 1) throw new Ice.MarshalException("unsupported encoding " + major + "." + minor);
        _readEnds.push(start + n);
    }

    public void endReadEncaps() { _pos = _readEnds.pop(); }

    public void skipEmptyEncaps() { startReadEncaps(); endReadEncaps(); }

    public void skipEncaps() { int n = readInt(); need(n - 4); _pos += n - 4; }

    public void startReadSlice()
    {
        int start = _pos, n = readInt();
        if(n < 4 || start + n > _size) throw new Ice.MarshalException("bad slice size " + n);
        _readEnds.push(start + n);
    }

    public void endReadSlice() { _pos = _readEnds.pop(); }

    public void skipSlice() { startReadSlice(); endReadSlice(); }

    // Reads a user exception: the first slice whose type id names a class ("::A::B" is A.B) is
    // read into it and thrown; unknown slices are skipped; none known gives UnknownUserException.
    public void throwException() throws Ice.UserException
    {
        // The uses-classes flag is read and dropped, so class instances that follow the exception
        // are never read, which Ice does when the flag is true.
        readBool();
        String id = readString(), first = id;
        while(true)
        {
            Ice.UserException ex = null;
            try
            {
                Class<?> c = Class.forName(id.substring(2).replace("::", "."));
                if(Ice.UserException.class.isAssignableFrom(c)) ex = (Ice.UserException)c.getDeclaredConstructor().newInstance();
            }
            catch(Exception e)
            {
            }
            if(ex != null)
            {
                ex.__read(this, false);
                throw ex;
            }
            skipSlice();
            if(_readEnds.isEmpty() || _pos >= _readEnds.peek())
            {
                throw new Ice.UnknownUserException(first);
            }
            id = readString();
        }
    }

    public Ice.ObjectPrx readProxy()
    {
        Ice.Identity id = readIdentity();
        if(id.name.isEmpty() && id.category.isEmpty())
        {
            return null;
        }
        String facet = readFacet();
        // Mode and secure flag are read and dropped, and only the first TCP endpoint is kept while
        // any other is skipped; a proxy read by Ice keeps its mode, security and all of its
        // endpoints.
        readByte();
        readBool();
        TcpEndpoint e = null;
        int n = readSize();
        for(int i = 0; i < n; ++i)
        {
            if(readShort() != 1 || e != null)
            {
                skipEncaps();
                continue;
            }
            startReadEncaps();
            e = new TcpEndpoint(readString(), readInt(), readInt());
            endReadEncaps();
        }
        if(n == 0)
        {
            readString();
        }
        Ice.ObjectPrxHelperBase p = new Ice.ObjectPrxHelperBase();
        p.__setup(_communicator, id, facet, e, null);
        return p;
    }
}
