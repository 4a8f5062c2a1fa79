package com.alverio.livecontrol.model;

/**
 * 蓝牙设备信息
 */
public class BluetoothDevice {
	/**
	 *  蓝牙地址
	 */
	public String address;
	/**
	 * 配对状态
	 */
	public int bondState;
	/**
	 * 名称
	 */
	public String name;
	
}
