// Stand-in for the UMeng share SDK's PlatformConfig (com.umeng.socialize, not served by a registry):
// takes the app keys that the application registers for each share platform; no share service is
// reached, so nothing reads them.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
