/*
 * Sets up process-wide state when the app starts: onCreate stores itself and the application
 * context in static fields, configures the share platforms, loads the "release" configuration,
 * then looks up the gateway, installs crash logging and log reporting, and initializes the
 * LiveMgrImpl and LiveControlImpl singletons. A static activity list lets screens register
 * themselves with addActivity and removeActivity, so that clearAllActivity can finish all of them
 * at once. initOptions lazily builds two image-loader display option sets; both fields stay null
 * until it has run.
 */
package com.alverio.livecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.qualerex.log.CRLog;
import com.qualerex.log.CrashHandler;
import com.qualerex.logreport.LogReport;
import com.qualerex.tool.AndroidTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alverio.livecontrol.app.AppConfig;
import com.alverio.livecontrol.control.LiveControlImpl;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.tool.LiveControlTool;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveControlApplication extends Application {

    /**
     * Assigned in onCreate, so it and getAppInstance return null before the application object is
     * created.
     */
    public static LiveControlApplication instance;
    public static Float density = 1.5f;
    public static int width = 0;
    public static int height = 0;

    /*universal image loader 图片加载框架*/
    public static DisplayImageOptions options_default_icon    = null;

    public static DisplayImageOptions options_liveinfo_default_icon    = null;

    /**
     * Log directory under the external storage root, ending with a separator; it is handed to
     * CRLog in initExceptionHandler.
     */
    private final String LOG_PATH = Environment.getExternalStorageDirectory() + File.separator + "LiveControl" + File.separator + "log" + File.separator;

    /**
     * Created lazily by addActivity; every access goes through the synchronized static methods
     * below, which all lock on the class object.
     */
    private static List<Activity> activities;

    public static Context context;
    public static Context getContext() {
        return context;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The application context is kept statically so that getContext can serve code that has no
        // Context of its own.
        context = getApplicationContext();

        //配置分享 app_id
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //获取单例的实例
        UMShareAPI.get(this);

        String authServer = "release";

        // stime first holds the start time, then the elapsed milliseconds, then whole seconds
        // after integer division, so a 1500 ms load logs 1 and anything under a second logs 0.
        long stime = System.currentTimeMillis();
        Log.d("appconfig", "start - " + stime);
        //读取配置
        AppConfig.CONFIG cfg = AppConfig.CONFIG.getConfig(authServer);
        AppConfig.getInstance().reloadAppConfig(cfg);

        stime = System.currentTimeMillis() - stime;
        stime /= 1000;
        Log.d("appconfig", "end - " + stime);
        
        LiveControlTool.getGateWay(this.getApplicationContext());
        // Crash handling and log reporting are set up only after the configuration has loaded, and
        // before the two control singletons are initialized.
        initExceptionHandler();
        LiveMgrImpl.getInstance().init(this.getApplicationContext());
        LiveControlImpl.getInstance().init(this.getApplicationContext());
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded when onCreate runs.
        MultiDex.install(this);
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        AppConfig.getInstance().destroyAppConfig();
    }

    public static LiveControlApplication getAppInstance() {
        return instance;
    }

    @SuppressLint("NewApi")
	public void initExceptionHandler() {
        CrashHandler.initThreadCrashHandler(this.getApplicationContext(), false);
        CRLog.init(LOG_PATH, false);

        // The report log file is named after the device IP address; when none is found, it falls
        // back to the device serial number.
        String ip_address = AndroidTools.getIPAddress(true);
        if (!TextUtils.isEmpty(ip_address)) {
            LogReport.getInstance().setLogFileName("IP Address:" + ip_address);
        } else {
        	String serial = "SerialNum:" + Build.SERIAL;
            LogReport.getInstance().setLogFileName(serial);
        }
        String reportId = "android_livecontrol";
        LogReport.getInstance().init(this.getApplicationContext(), true, reportId);
        LogReport.getInstance().setMeetId(116);
        LogReport.getInstance().startReportLog();

	}

    /**
     * 添加Activity到容器中
     */
    public static synchronized void addActivity(Activity activity) {
        // ArrayList allows duplicates, so an activity added twice stays listed until it has been
        // removed twice.
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        activities.add(activity);
    }
    /**
     * 从容器中移除Activity
     */
    public static synchronized void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }
    /**
     * 遍历所有Activity并finish
     */
    public static synchronized void clearAllActivity() {
        if (activities == null || activities.size() == 0) {
            return;
        }
        // Activities are finished and collected during the loop, and removed together only
        // afterwards, so the list is not changed while the for-each iterator walks it.
        List<Activity> delList = new ArrayList<Activity>();
        for (Activity activity : activities) {
            delList.add(activity);
            activity.finish();
        }
        activities.removeAll(delList);
    }
    /**
     * Each set is built only while its field is null, so repeated calls keep the first instances.
     * The two sets differ only in their placeholders: the first uses the failed and loading
     * drawables, the second the launcher icon for every state. RGB_565 uses two bytes per pixel
     * instead of four.
     */
    public static void initOptions() {
        if (options_default_icon == null) {
            options_default_icon = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.load_image_failed)
                    .showImageOnFail(R.drawable.load_image_failed)
                    .showImageOnLoading(R.drawable.loading_image)
                    .bitmapConfig(Bitmap.Config.RGB_565) //防止内存溢出的
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        if (options_liveinfo_default_icon == null) {
            options_liveinfo_default_icon = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .bitmapConfig(Bitmap.Config.RGB_565) //防止内存溢出的
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

    }

}
