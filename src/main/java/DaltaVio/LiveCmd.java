/*
 * Servant type that joins Ice.Object with both asynchronous LiveCmd operation interfaces.
 */
package DaltaVio;

public interface LiveCmd extends Ice.Object, _LiveCmdOperations, _LiveCmdOperationsNC
{
}
