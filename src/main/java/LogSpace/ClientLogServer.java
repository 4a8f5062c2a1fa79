/*
 * Servant type that combines Ice.Object with both ClientLogServer operation interfaces.
 */
package LogSpace;

public interface ClientLogServer extends Ice.Object,
		_ClientLogServerOperations, _ClientLogServerOperationsNC
{
}
