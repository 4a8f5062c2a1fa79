package com.alverio.livecontrol;

/** 
 * Automatically generated file. DO NOT MODIFY
 * 
 * This class provides application build config values.
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final boolean LOG_DEBUG = false;
    public static final String APPLICATION_ID = "com.alverio.livecontrol";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "_33e9";
    public static final int VERSION_CODE = 10439753;
    public static final String VERSION_NAME = "1.0.4.39753";
}
