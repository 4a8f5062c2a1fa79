/*
 * Server-side callback that delivers an asynchronous sendBuffer handler's string result.
 */
package DaltaVio;

public interface AMD_LiveCmd_sendBuffer extends Ice.AMDCallback
{
    void ice_response(String __ret);
}
