package com.alverio.livecontrol.model;

/**
 * 视频信息类
 */
public class VideoData {
	
	/**
	 * 是否为关键帧
	 */
	public boolean isIFrame;
	/**
	 * 关联的视频流
	 */
	public String streamID;
	/**
	 * 宽
	 */
	public int width;
	/**
	 * 高
	 */
	public int height;
	/**
	 * 数据
	 */
	public byte[] buffer;
}
