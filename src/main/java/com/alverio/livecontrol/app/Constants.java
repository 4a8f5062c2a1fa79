/*
 * Holds process-wide static status codes and the signed-in user's fields, mirroring some of them
 * in preferences through UserConfig under the "umlive_prefsname" store. initConstants sets and
 * stores profile, mobile, login and device values. apply reloads five values from storage,
 * including visitToken. clear blanks the token, profile, login and device keys in storage. avatar
 * and niceName are kept in memory only.
 */
package com.alverio.livecontrol.app;

import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.tool.UserConfig;

public class Constants {
    
    /**
     * Not final, so these are not compile-time constants and cannot serve as switch case labels.
     */
    public static int LIVE_LIVEING = 1;
    public static int LIVE_TRYING = 2;
    public static int LIVE_PAUSE = 3;
    public static int LIVE_CLOSE = 4;


    public static String mobile = "";

    public static String avatar = "";
    
    public static String niceName = "";

    public static String profileId = "";

    /**
     * Only apply and clear assign it here, so it reflects the "key_token" value as of the last
     * apply.
     */
    public static String visitToken = "";

    public static String loginId = "";

    public static String deviceId = "";

    /**
     * Leaves visitToken and its stored key untouched.
     */
    public static void initConstants(String mobile, String profileId, String loginId, String deviceId) {
        Constants.mobile = mobile;
        Constants.profileId = profileId;
        Constants.loginId = loginId;
        Constants.deviceId = deviceId;
        UserConfig.setData(LiveControlApplication.getAppInstance(), "key_profile_id", profileId, "umlive_prefsname");
        UserConfig.setData(LiveControlApplication.getAppInstance(), "key_MOBILE", mobile, "umlive_prefsname");
        UserConfig.setData(LiveControlApplication.getAppInstance(), "key_login_id", loginId, "umlive_prefsname");
        UserConfig.setData(LiveControlApplication.getAppInstance(), "key_device_id", deviceId, "umlive_prefsname");
    }

    public static void apply() {
        //从本地配置读取用户信息
        LiveControlApplication application = LiveControlApplication.getAppInstance();
        // These locals shadow the static fields, which is why the assignments below qualify the
        // fields with Constants.
        String visitToken = UserConfig.getDataString(application, "key_token", "umlive_prefsname");
        String profileId = UserConfig.getDataString(application, "key_profile_id", "umlive_prefsname");
        String loginId = UserConfig.getDataString(application, "key_login_id", "umlive_prefsname");
        String deviceId = UserConfig.getDataString(application, "key_device_id", "umlive_prefsname");
        String mobile = UserConfig.getDataString(application, "key_MOBILE", "umlive_prefsname");
        Constants.profileId = profileId;
        Constants.visitToken = visitToken;
        Constants.loginId = loginId;
        Constants.deviceId = deviceId;
        Constants.mobile = mobile;
    }

    public static void updateMobile(String mobile) {
    	Constants.mobile = mobile;
    	// Keeps memory and storage in step for mobile, whereas updateAvatar and updateName change
    	// memory only.
    	UserConfig.setData(LiveControlApplication.getAppInstance(), "key_MOBILE", mobile, "umlive_prefsname");
    }

    public static void updateAvatar(String avatar) {
    	// Not persisted, so apply cannot restore it after a restart.
    	Constants.avatar = avatar;
    }

    public static void updateName(String niceName) {
    	Constants.niceName = niceName;
    }
    
    /**
     * Also blanks visitToken, which initConstants never sets.
     */
    public static void clear() {
        Constants.profileId = "";
        Constants.visitToken = "";
        Constants.niceName = "";
        Constants.loginId = "";
        // "key_MOBILE" is not blanked here, so a later apply reloads the stored mobile.
        UserConfig.setData(LiveControlApplication.getAppInstance(), "key_token", "", "umlive_prefsname");
        UserConfig.setData(LiveControlApplication.getAppInstance(), "key_profile_id", "", "umlive_prefsname");
        UserConfig.setData(LiveControlApplication.getAppInstance(), "key_login_id", "", "umlive_prefsname");
        UserConfig.setData(LiveControlApplication.getAppInstance(), "key_device_id", "", "umlive_prefsname");
    }
}
