package com.alverio.livecontrol.model;

/**
 * Declared from lowest to highest quality. ordinal() and compareTo follow this order.
 */
public enum VideoLevel {
	/**
	 * 标清
	 */
	SD,
	/**
	 * 高清
	 */
	HD,
	/**
	 * 超清（UHD）
	 */
	UD;
}
