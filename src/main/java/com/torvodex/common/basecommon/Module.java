package com.torvodex.common.basecommon;

import android.content.Context;

/**
 * A module that ModuleManager loads from the module config file and drives through its life
 * cycle: initial, start, stop, destroy.
 */
public interface Module {

    void initial(Context context, ClientManager cManager);

    void start();

    void stop();

    void destroy();

    /**
     * Must equal the moduleName attribute of the module's entry in the config file.
     */
    String getModuleName();
}
