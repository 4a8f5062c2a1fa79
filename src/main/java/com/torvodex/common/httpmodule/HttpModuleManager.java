/*
 * Singleton Module that takes its HttpConfig from the shared ClientManager when it is initialised,
 * publishes the base URL into the shared ClientConfig, and builds the Retrofit setup with that
 * URL. Its start, stop and destroy do nothing.
 */
package com.torvodex.common.httpmodule;

import android.content.Context;

import com.torvodex.common.basecommon.ClientManager;
import com.torvodex.common.basecommon.Module;
import com.torvodex.common.basecommon.ModuleConfig;
import com.torvodex.common.httpmodule.retrofit.RetrofitBuilder;

public class HttpModuleManager implements Module {

    /**
     * Created eagerly. ModuleManager's reflective loader reaches it through getInstance().
     */
    private static HttpModuleManager instance = new HttpModuleManager();

    /**
     * The config lookup uses this name, so it must match the moduleName attribute in the XML.
     */
    private static final String MODULE_NAME = "httpmodule";

    private HttpConfig httpConfig;

    public static HttpModuleManager getInstance() {
        return instance;
    }

    public HttpModuleManager(){

    }

    public HttpConfig getConfig(){
        return httpConfig;
    }

    @Override
    public void initial(Context context, ClientManager cManager) {
        ModuleConfig cfg = cManager.getModuleConfig(getModuleName());
        // A missing config, or one of another type, falls back to an empty base URL.
        if(null == cfg || !(cfg instanceof HttpConfig)){
            httpConfig = new HttpConfig();
            httpConfig.setBaseUrl("");
        }else{
            httpConfig = (HttpConfig) cfg;
        }
        String url = httpConfig.getBaseUrl();
        // Other modules can read the URL from the shared ClientConfig under "httpBaseUrl".
        cManager.getConfig().setParam("httpBaseUrl", url);
        // The built object is not kept by this class.
        new RetrofitBuilder.Builder()
                .baseUrl(url)
                .build();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }
}
