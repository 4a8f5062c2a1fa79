/*
 * Holds one box's identity, name, network settings and detection results as public mutable fields
 * with no logic, so callers read and write them directly. Port detection starts as
 * DETECT_NO_DETECT and speed detection as DETECT_OK. DHCP and 5G support start true, and both
 * bandwidths start at 0.
 */
package com.alverio.tool;

import com.alverio.livecontrol.control.PORTS_DETECT_RSLT;
import com.alverio.livecontrol.control.SPEED_DETECT_RSLT;
import com.alverio.livecontrol.model.NETWORK_TYPE;

/**
 * 盒子的信息
 * 
 *
 *
 */
public class BoxInfo {

	/**
	 * Both ids start null until a caller fills them, and nothing here checks them.
	 */
	public String boxID = null;
	public String userID = null;
	
	// 盒子名字
	public String boxName = null;

	// 盒子设备所在网络类型
	public NETWORK_TYPE networkType = null; 

	// 当前盒子的IP获取方式 true-dhcp，false-手动
	public boolean dhcp = true; 

	// 内网IP地址，格式如192.168.0.100
	public String localIp = null; 

	// 内网子网掩码地址，格式如255.255.255.0
	public String ipMask = null; 

	// 内网网关地址
	public String gateway = null; 

	// dns1地址
	public String dns1 = null;
	
	// dns2地址
	public String dns2 = null;
	
	// 当前盒子的网络端口检测结果
	public PORTS_DETECT_RSLT portsDetectRslt = PORTS_DETECT_RSLT.DETECT_NO_DETECT; 

	// 当前盒子的网络速度检测结果
	public SPEED_DETECT_RSLT speedDetectRslt = SPEED_DETECT_RSLT.DETECT_OK; 

	// 当前盒子的上传网络的带宽大小
	public int netUpSpeed = 0;
	
	// 当前盒子的下行网络的带宽大小
	public int netDownSpeed = 0;
	
	// 当前盒子是否支持5G频段  true-支持，false-不支持
	public boolean isAP5G = true; 
}
