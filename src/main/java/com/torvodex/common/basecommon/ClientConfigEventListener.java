package com.torvodex.common.basecommon;

/**
 * Told of every change of a ClientConfig parameter; value is null when it was removed.
 */
public interface ClientConfigEventListener {

    void updateConfig(String name, Object value);
}
