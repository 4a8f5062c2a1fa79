/*
 * Lists the outcomes of a speed detection, with DETECT_OK as ordinal zero.
 */
package com.alverio.livecontrol.control;

public enum SPEED_DETECT_RSLT {
    DETECT_OK,
    DETECT_NO_SERVER,
    DETECT_CREATE_FAIL,
    DETECT_RUN_FAIL,
    DETECT_TIMEOUT;
}
