package com.torvodex.common.basecommon;

/**
 * What a module sees of the manager that loaded it.
 */
public interface ClientManager {

    void initial();

    void start();

    ClientConfig getConfig();

    /**
     * The parsed config of the named module, or null when the config file has none.
     */
    ModuleConfig getModuleConfig(String moduleName);
}
