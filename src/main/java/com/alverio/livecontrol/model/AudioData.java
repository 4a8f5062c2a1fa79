package com.alverio.livecontrol.model;

/**
 * 音频数据类
 */
public class AudioData {
	
	/**
	 * 序号
	 */
	public int sn;
	/**
	 * 数据
	 */
	public byte[] buffer;

}
