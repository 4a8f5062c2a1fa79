/*
 * Mutable box for an AppendData array, used as an out-parameter slot.
 */
package LogSpace;

public final class AppendDataSeqHolder
{
  public AppendDataSeqHolder()
  {
  }

  public AppendDataSeqHolder(AppendData[] value)
  {
    this.value = value;
  }

  public AppendData[] value;
}
