/*
 * Loads the release settings and checks that one base URL reaches the HTTP module's config, the
 * HTTP module manager and the shared Retrofit instance, and that the logger module gets its log
 * path.
 */
package com.torvodex.common.basecommon;

import static org.junit.Assert.assertEquals;

import com.alverio.livecontrol.app.AppConfig;
import com.torvodex.common.httpmodule.HttpConfig;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.common.httpmodule.retrofit.RetrofitBuilder;
import com.torvodex.common.loggermodule.LoggerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    @Test
    public void releaseConfigLoadsLoggerAndHttpModules() {
        AppConfig.getInstance().reloadAppConfig(AppConfig.CONFIG.getConfig("release"));

        ModuleManager manager = ModuleManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:18080", ((HttpConfig) manager.getModuleConfig("httpmodule")).getBaseUrl());
        assertEquals("http://127.0.0.1:18080", HttpModuleManager.getInstance().getConfig().getBaseUrl());
        // Retrofit's HttpUrl always carries a path, so the same address shows here with a trailing
        // slash while both config values lack it.
        assertEquals("http://127.0.0.1:18080/", RetrofitBuilder.get().retrofit().baseUrl().toString());
        assertEquals("/umlive", LoggerManager.getAppLogPath());
    }
}
