/*
 * Switches the launcher entry between two launcher activities. It enables one component and
 * disables the other through PackageManager without killing the app. applyIcon1 turns on
 * WelcomeActivity2 and off WelcomeActivity, and applyDefault does the reverse.
 */
package com.alverio.tool;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.alverio.livecontrol.LiveControlApplication;

/**
 * 由 {@link #applyIcon1()} 或者 {@link #applyDefault()} 完成桌面图标的切换
 * 
 */
public class LaunchIconManager {
	private PackageManager mPackageManager;

	public LaunchIconManager() {
		mPackageManager = LiveControlApplication.getAppInstance().getPackageManager();
	}

	/**
	 * The new entry is enabled before the old one is disabled, so one launcher component stays
	 * enabled between the two calls.
	 */
	public void applyIcon1() {
		ComponentName component = new ComponentName(LiveControlApplication.getAppInstance(),
				"com.alverio.livecontrol.feature.launcher.WelcomeActivity2");
		enableComponent(component);

		ComponentName component_default = new ComponentName(LiveControlApplication.getAppInstance(),
				"com.alverio.livecontrol.feature.launcher.WelcomeActivity");
		disableComponent(component_default);
	}

	public void applyDefault() {
		ComponentName component_default = new ComponentName(LiveControlApplication.getAppInstance(),
				"com.alverio.livecontrol.feature.launcher.WelcomeActivity");
		enableComponent(component_default);

		ComponentName component = new ComponentName(LiveControlApplication.getAppInstance(),
				"com.alverio.livecontrol.feature.launcher.WelcomeActivity2");
		disableComponent(component);
	}

	private void enableComponent(ComponentName component) {
		mPackageManager.getDefaultActivityIcon();
		// DONT_KILL_APP keeps the running process alive after the component state changes.
		mPackageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	private void disableComponent(ComponentName component) {
		mPackageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}
}
