// Stand-in for the UMeng share SDK's PlatformConfig (com.umeng.socialize, not served by a registry):
// keeps the app keys that the application registers for each share platform.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    /** {id, key} by platform ("WEIXIN", "QQ"), for the share stand-in in this package. */
    static final Map<String, String[]> sConfigs = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        sConfigs.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        sConfigs.put("QQ", new String[]{appId, appKey});
    }
}
