/*
 * Mutable box for one AppendData, used as an out-parameter slot.
 */
package LogSpace;

public final class AppendDataHolder
{
  public AppendDataHolder()
  {
  }

  public AppendDataHolder(AppendData value)
  {
    this.value = value;
  }

  public AppendData value;
}
