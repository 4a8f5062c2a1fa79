/*
 * Server-side callback that returns the string reply of an asynchronous sendCmd handler.
 */
package DaltaVio;

public interface AMD_LiveCmd_sendCmd extends Ice.AMDCallback
{
    void ice_response(String __ret);
}
