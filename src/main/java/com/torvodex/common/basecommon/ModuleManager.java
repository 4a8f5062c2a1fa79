/*
 * Loads pluggable modules described by an XML asset and drives their lifecycle as a single
 * process-wide instance. initial() runs four steps in a fixed order: it creates a fresh
 * ClientConfig, parses the asset into two maps keyed by module name (one for the init class, one
 * for a per-module ModuleConfig), loads each init class by reflection into the modules map, and
 * then calls initial(context, this) on each loaded module. Modules read their settings back
 * through getModuleConfig and getConfig during that last step, so parsing must finish before any
 * module initialises. After that, start, stop and destroy walk the modules map, and a module that
 * fails to initialise or start is removed from it.
 */
package com.torvodex.common.basecommon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ModuleManager implements ClientManager {

    private String TAG = "ModuleManager";
    /**
     * initial(String) can reassign this name, so later calls to initial() keep reading the last
     * file that was chosen.
     */
    private String DEFAULT_CONFIG_FILE = "module_config.xml";
    private static ModuleManager instance;

    /**
     * Holds only modules whose init class loaded and whose initial() did not throw.
     */
    private Map<String , Module> modules = new HashMap<String , Module>();
    /**
     * Maps a module name to the class name from its initilization element; loadModules reads this
     * map.
     */
    private Map<String , String> initClasses = new HashMap<String , String>();
    /**
     * Maps a module name to the ModuleConfig built from its className element; modules fetch it
     * through getModuleConfig.
     */
    private Map<String, ModuleConfig> configs = new HashMap<String, ModuleConfig>();
    private ClientConfig clientConfig;
    private Context context;

    private ClassLoader loader;

    /**
     * Set after the four setup steps even when parsing failed, because those errors are caught and
     * printed rather than thrown.
     */
    private boolean isInit = false;

    private ModuleManager(Context context){
        this.context = context;
    }

    /**
     * Only the context passed on the first call is kept; contexts passed on later calls are
     * ignored.
     */
    public static synchronized ModuleManager getInstance(Context context){
        if (instance == null) {
            instance = new ModuleManager(context);
        }
        return instance;
    }

    /**
     * inital module manager
     * @param configFile specific module config file in the assets, it will use module_config.xml as the default config file
     */
    public void initial(String configFile){
        // The check ignores case, so "net.XML" replaces the file name, while null, "" or
        // "net.json" leave the current name in place.
        if(!TextUtils.isEmpty(configFile) && configFile.toLowerCase().endsWith("xml")){
            DEFAULT_CONFIG_FILE = configFile;
        }
        // Clearing the flag and what the previous file registered forces a full reload even if
        // initial() has already run.
        modules.clear();
        initClasses.clear();
        configs.clear();
        isInit = false;
        initial();
    }

    @Override
    public void initial() {
        if(isInit){
            return;
        }

        // The calling thread's context class loader is used both for ModuleConfig classes and for
        // module init classes.
        loader = Thread.currentThread().getContextClassLoader();

        initClientConfig();
        paraseConfigs();
        loadModules();
        initialModules();

        isInit= true;
    }

    @Override
    public void start() {
        // Removed through the iterator, so a failed module leaves the map (keyed by module name)
        // while the loop goes on.
        for(Iterator<Module> iterator = modules.values().iterator(); iterator.hasNext(); ){
            Module module = iterator.next();
            try {
                module.start();
            }catch (Exception e){
                e.printStackTrace();
                iterator.remove();
            }
        }
    }

    /**
     * The single try wraps the whole loop, so a module that throws ends it and the modules after
     * it are not stopped. Modules stay in the map.
     */
    public void stop(){
        Iterator<Module> iterator = modules.values().iterator();
        try {
            while (iterator.hasNext()) {
                Module next = iterator.next();
                next.stop();
            }
        }catch (Exception e) {
                e.printStackTrace();
            }
    }


    /**
     * Each module is removed after its destroy() returns. If one throws, the loop ends and that
     * module and any later ones stay in the map.
     */
    public void destroy(){
        Iterator<Module> iterator = modules.values().iterator();
        try {
            while (iterator.hasNext()){
                Module next = iterator.next();
                next.destroy();
                iterator.remove();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ClientConfig getConfig() {
        return clientConfig;
    }

    @Override
    public ModuleConfig getModuleConfig(String moduleName) {
        return configs.get(moduleName);
    }

    /**
     * A new object is made on every full initialisation, which drops any params modules stored in
     * the previous one.
     */
    public void initClientConfig(){
        clientConfig = new ClientConfig();
    }

    private void processConfigFile(InputStream cfgFileStream) throws XmlPullParserException, IOException{

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(cfgFileStream, "UTF-8");

        int type = parser.getEventType();
        // currName keeps the most recent module's name until the next module tag, so each
        // initilization or className element is bound to the nearest module element before it.
        String currName = "";
        do{
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (TextUtils.equals(name, "module")) {
                    // The empty namespace is used because namespace processing is on and the
                    // attribute has no prefix.
                    currName = parser.getAttributeValue("", "moduleName");
                } else if (TextUtils.equals(name, "initilization")) {
                    String initClass = parser.nextText();
                    if (!TextUtils.isEmpty(currName) && !TextUtils.isEmpty(initClass)) {
                        // If a module name appears twice, the later entry overwrites the earlier
                        // one.
                        initClasses.put(currName, initClass);
                    }
                } else if (TextUtils.equals(name, "className")) {
                    String className = parser.nextText();
                    // The parser itself is handed to the config class, which reads its own child
                    // elements. The outer loop then resumes at whatever position that class left
                    // it.
                    ModuleConfig config = paraseConfig(parser, className);
                    if (!TextUtils.isEmpty(currName) && null != config) {
                        configs.put(currName, config);
                    }
                }
            }
            type = parser.next();
        }while(type != XmlPullParser.END_DOCUMENT);

        try {
            cfgFileStream.close();
        } catch (IOException ex) {
            Log.e(TAG, "Error while closing config file input stream", ex);
        }
    }

    private void paraseConfigs(){
        // The stream is closed here too, as processConfigFile closes it only when the whole file
        // was read.
        try(InputStream configFileStream = context.getAssets().open(DEFAULT_CONFIG_FILE)){

            processConfigFile(configFileStream);

        }catch(XmlPullParserException e){
            e.printStackTrace();
        }
        catch(IOException e){
            e.printStackTrace();
        }

    }

    /**
     * The class must have an accessible no-arg constructor and implement ModuleConfig. Any of the
     * caught failures returns null, so that module gets no config entry.
     */
    private ModuleConfig paraseConfig(XmlPullParser paraser, String className){
        if(TextUtils.isEmpty(className)){
            return null;
        }
        try {
            Class<?> cls = loader.loadClass(className);
            ModuleConfig config = (ModuleConfig)cls.newInstance();
            return config.paraseXmlConfig(paraser);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * HashMap iteration order is unspecified, so the order in which modules load does not follow
     * their order in the file.
     */
    private void loadModules(){
        Iterator<String> iterator = initClasses.keySet().iterator();
        String moduleName;
        while (iterator.hasNext()){
            moduleName = iterator.next();
            loadModule(moduleName, initClasses.get(moduleName));
        }
    }

    /**
     * The init class must expose a public static no-arg getInstance() that returns a Module. Any
     * failure is printed and the module is skipped.
     */
    private void loadModule(String moduleName, String initClass){
        if(TextUtils.isEmpty(initClass) || TextUtils.isEmpty(moduleName)){
            return;
        }

        try {
            Class<?> modClass = loader.loadClass(initClass);
            Method method = modClass.getMethod("getInstance");
            Module mod = (Module) method.invoke(null);
            modules.put(moduleName, mod);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initialModules(){
        // Removal goes through the iterator, so a module whose initial() throws leaves the map and
        // the loop can still continue.
        for(Iterator<Module> iterator = modules.values().iterator(); iterator.hasNext(); ) {
            Module module = iterator.next();
            boolean isInitialized = false;
            try {
                module.initial(context, this);
            } catch (Exception e) {
                e.printStackTrace();
                iterator.remove();
                if (isInitialized) {
                    module.stop();
                    module.destroy();
                }
            }
        }
    }
}
