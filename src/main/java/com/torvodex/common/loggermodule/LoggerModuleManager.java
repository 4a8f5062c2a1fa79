/*
 * Plugs the logger into the module framework as a lazily created singleton. On initial it takes
 * its LoggerConfig from the client manager under the name "loggermodule", sets up logging, then
 * starts crash handling in the dump folder.
 */
package com.torvodex.common.loggermodule;

import android.content.Context;

import com.torvodex.common.basecommon.ClientManager;
import com.torvodex.common.basecommon.Module;
import com.torvodex.common.basecommon.ModuleConfig;
import com.torvodex.common.basecommon.StorageUtil;

public class LoggerModuleManager implements Module {

    private static LoggerModuleManager instance;

    private static final String MODULE_NAME = "loggermodule";

    public static synchronized LoggerModuleManager getInstance() {
        if (instance == null) {
            instance = new LoggerModuleManager();
        }
        return instance;
    }

    private LoggerModuleManager() {
    }

    @Override
    public void initial(Context context, ClientManager cManager) {
        ModuleConfig moduleConfig = cManager.getModuleConfig(this.getModuleName());
        LoggerConfig config;
        // A missing config, or one of another type, falls back to the default built config.
        if (moduleConfig != null && moduleConfig instanceof LoggerConfig) {
            config = (LoggerConfig) moduleConfig;
        } else {
            config = LoggerConfig.builder().build();
        }
        LoggerManager.init(context, config);
        // Must follow LoggerManager.init, which sets the appLogPath that getDumpLogFilesDir uses
        // as a prefix.
        CrashHandler.getInstance().init(context, StorageUtil.getStoragePath(context, LoggerManager.getDumpLogFilesDir()));
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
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

}
