/*
 * Plain enum of six constants, with no fields or methods of its own.
 */
package com.alverio.livecontrol.control;

/**
 * 端口检测结果
 */
public enum PORTS_DETECT_RSLT
{
    DETECT_OK,
    DETECT_NO_DETECT,
    DETECT_NO_ACCESS,
    DETECT_TCPUDP_INVAILD,
    DETECT_TCP_INVAILD,
    DETECT_UDP_INVAILD,
}
