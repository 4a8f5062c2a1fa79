/*
 * Network connection kinds, including unavailable, wireless, wired and mobile.
 */
package com.alverio.livecontrol.model;

public enum NETWORK_TYPE {

	/**
	 * 网络不可用
	 */
	DISAVIABLE,

	/**
	 * 无线
	 */
	WIRELESS,

	/**
	 * 有线
	 */
	WIRED,

	MOBILE,

	UNKNOW;
}
