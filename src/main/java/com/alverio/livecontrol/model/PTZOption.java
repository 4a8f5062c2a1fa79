package com.alverio.livecontrol.model;

/**
 * PTZ 操作类
 */
public enum PTZOption {

	/**
	 * 向左
	 */
	left,
	/**
	 * 向上
	 */
	up,
	/**
	 * 向右
	 */
	right,
	/**
	 * 向下
	 */
	down,
	/**
	 * 放大
	 */
	zoomIn,
	/**
	 * 缩小
	 */
	zoomOut;
}
