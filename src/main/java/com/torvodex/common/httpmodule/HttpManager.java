package com.torvodex.common.httpmodule;

import com.torvodex.common.httpmodule.retrofit.RetrofitBuilder;
import com.torvodex.common.httpmodule.service.GetLiveService;
import com.torvodex.common.httpmodule.service.UMLiveService;

/**
 * Creates the Retrofit services on the client and base URL that HttpModuleManager set up, so it
 * must be called after the module config is loaded.
 */
public class HttpManager {

    public static UMLiveService createUmLiveService() {
        return RetrofitBuilder.get().create(UMLiveService.class);
    }

    public static GetLiveService createGetLiveService() {
        return RetrofitBuilder.get().create(GetLiveService.class);
    }
}
