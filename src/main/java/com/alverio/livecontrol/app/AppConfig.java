/*
 * Eagerly created singleton that records the current environment and restarts the ModuleManager
 * for it. reloadAppConfig stores the choice, stops and destroys the manager, then initializes it
 * from that environment's XML file and starts it again. destroyAppConfig performs only the stop
 * and destroy half. getConfig returns null until reloadAppConfig has been called once.
 */
package com.alverio.livecontrol.app;

import com.alverio.livecontrol.LiveControlApplication;
import com.torvodex.common.basecommon.ModuleManager;

/**
 * App整体配置，包括开发版、测试版、正式版三种环境
 */
public class AppConfig {

	private static AppConfig instance = new AppConfig();
	private CONFIG currentConfig;

	private AppConfig(){}
	
	public static AppConfig getInstance(){
		return instance;
	}
	
	/**
	 * 切换不同版本时调用
	 * @param current
	 */
	public void reloadAppConfig(CONFIG current){
		// The field is set before teardown; a null argument throws at current.getValue() after the
		// manager has already been stopped and destroyed.
		currentConfig = current;
		// 停止模块管理器
		ModuleManager.getInstance(LiveControlApplication.getAppInstance()).stop();
		// 销毁模块管理器
		ModuleManager.getInstance(LiveControlApplication.getAppInstance()).destroy();
		// 获取不同版本的配置名称
		String configurationName = getConfigFileName(current.getValue());
		//重新初始化模块配置,读取不同的配置文件
		ModuleManager.getInstance(LiveControlApplication.getAppInstance()).initial(configurationName);
		// 启动模块管理器
		ModuleManager.getInstance(LiveControlApplication.getAppInstance()).start();
	}
	
	/**
	 * 销毁所有配置
	 */
	public void destroyAppConfig(){
		// 停止模块管理器
		ModuleManager.getInstance(LiveControlApplication.getAppInstance()).stop();
		// 销毁模块管理器
		ModuleManager.getInstance(LiveControlApplication.getAppInstance()).destroy();
	}
	
	/**
	 * 返回当前App的环境
	 * @return CONFIG
	 */
	public CONFIG getConfig(){
		return currentConfig;
	}
	
	/**
	 * 返回不同版本的配置文件名
	 * @param configName 环境名
	 * @return 文件路径名
	 */
	private String getConfigFileName(String configName){
		// Unknown names fall back to the dev file, so "staging" yields module_config.xml.
		if(CONFIG.DEV.getValue().equals(configName)){
			return  "module_config.xml";
		}else if(CONFIG.RELEASE.getValue().equals(configName)){
			return "module_config_release.xml";
		}else if(CONFIG.TEST.getValue().equals(configName)){
			return "module_config_test.xml";
		}
		
		return "module_config.xml";
	}
	
	/**
	 * App配置枚举
	 */
	public static enum CONFIG{
		//开发版本
		DEV("debug"),
		//测试版本
		TEST("debugTest"),
		//正式版本
		RELEASE("release");
		/**
		 * The string matched by getConfig and getConfigFileName.
		 */
		String value;
		CONFIG(String name){
			value = name;
		}
		
		public String getValue(){
			return value;
		}
		
		/**
		 * Example: "debugTest" gives TEST; null or any unmatched name gives DEV, since equals
		 * against null returns false.
		 */
		public static CONFIG getConfig(String name){
			if(DEV.getValue().equals(name))
				return DEV;
			else if(TEST.getValue().equals(name))
				return TEST;
			else if(RELEASE.getValue().equals(name))
				return RELEASE;
			else
				return DEV;
		}
	}
}
