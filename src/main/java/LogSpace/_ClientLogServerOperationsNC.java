package LogSpace;

/**
 * The servant operations without the Ice.Current parameter: none is called, so none is declared.
 */
public interface _ClientLogServerOperationsNC
{
}
