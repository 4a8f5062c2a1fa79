/*
 * Holder for a ClientLogServer servant. patch accepts null or a ClientLogServer, and for any other
 * object calls IceInternal.Ex.throwUOE with both type ids.
 */
package LogSpace;

public final class ClientLogServerHolder extends Ice.ObjectHolderBase<ClientLogServer>
{
  public ClientLogServerHolder()
  {
  }

  public ClientLogServerHolder(ClientLogServer value)
  {
    this.value = value;
  }

  public void patch(Ice.Object v)
  {
    if(v == null || v instanceof ClientLogServer)
    {
      value = (ClientLogServer)v;
    }
    else
    {
      IceInternal.Ex.throwUOE(type(), v.ice_id());
    }
  }

  public String type()
  {
    return _ClientLogServerDisp.ice_staticId();
  }
}
