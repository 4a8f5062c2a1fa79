/*
 * Holds a uuid, a type string and a byte payload, with value equality, a matching hash, shallow
 * cloning and Ice stream marshalling. __write and __read handle the fields in one order, uuid then
 * type then data, so a change to one must be made in the other too.
 */
package LogSpace;

public class AppendData implements java.lang.Cloneable,
		java.io.Serializable
{
  public String uuid;

  public String type;

  public byte[] data;

  public AppendData()
  {
  }

  public AppendData(String uuid, String type, byte[] data)
  {
    this.uuid = uuid;
    this.type = type;
    this.data = data;
  }

  public boolean equals(java.lang.Object rhs)
  {
    if(this == rhs)
    {
      return true;
    }
    // A failed cast leaves _r null, so any argument that is not an AppendData, and null, compares
    // unequal.
    AppendData _r = null;
    try
    {
      _r = (AppendData)rhs;
    }
    catch(ClassCastException ex)
    {
    }

    if(_r != null)
    {
      if(uuid != _r.uuid && (uuid == null || _r.uuid == null || !uuid.equals(_r.uuid)))
      {
        return false;
      }
      if(type != _r.type && (type == null || _r.type == null || !type.equals(_r.type)))
      {
        return false;
      }
      if(!java.util.Arrays.equals(data, _r.data))
      {
        return false;
      }

      return true;
    }

    return false;
  }

  public int hashCode()
  {
    // Null fields are skipped, and each present value folds in as h = 5*h + x. For example, with
    // only data {1,2} set, h becomes 5*0+1 = 1 and then 5*1+2 = 7.
    int __h = 0;
    if(uuid != null)
    {
      __h = 5 * __h + uuid.hashCode();
    }
    if(type != null)
    {
      __h = 5 * __h + type.hashCode();
    }
    if(data != null)
    {
      for(int __i0 = 0; __i0 < data.length; __i0++)
      {
        __h = 5 * __h + (int)data[__i0];
      }
    }
    return __h;
  }

  public java.lang.Object clone()
  {
    java.lang.Object o = null;
    try
    {
      // super.clone makes a shallow copy, so the clone shares the same data array.
      o = super.clone();
    }
    catch(CloneNotSupportedException ex)
    {
      assert false; // impossible
    }
    return o;
  }

  public void __write(IceInternal.BasicStream __os)
  {
    __os.writeString(uuid);
    __os.writeString(type);
    Ice.ByteSeqHelper.write(__os, data);
  }

  public void __read(IceInternal.BasicStream __is)
  {
    uuid = __is.readString();
    type = __is.readString();
    data = Ice.ByteSeqHelper.read(__is);
  }
}
