/*
 * Lists the result codes of a control request and maps an integer code to its constant by
 * position.
 */
package com.alverio.livecontrol.control;

public enum RSP_ERR_DEF {
    RSP_SUCCESS,
    RSP_UNKNOWN_ERR,
    RSP_UNKNOWN_CMD,
    RSP_CONNECT_LOST,
    RSP_BEEN_KICKOUT,
    RSP_DATA_ERR,
    RSP_OPTION_ERR,
    RSP_INMEETING,
    RSP_SND_DATA_ERR,
    RSP_ANCT_NOTEXIST,
    RSP_MEET_START_ERR,
    RSP_CMEET_NO_PERMISSION,
    RSP_FIXMEET_NOBALANCE,
    RSP_FIXMEETING_TOOMANY,
    RSP_MEETINGNOTSTART,
    RSP_MEETINGOVER,
    RSP_MEETID_INVALID,
    RSP_CANNOT_BORADCAST,
    RSP_NET_ERR,
    RSP_BALANCELESSERROR,
    RSP_SEND_FAIL;

    /**
     * Overloads the enum's built-in valueOf(String). Ordinals run from 0 to 20, so 2 gives
     * RSP_UNKNOWN_CMD and any value of 21 or more gives RSP_UNKNOWN_ERR. A negative value reaches
     * the array index unchecked and throws ArrayIndexOutOfBoundsException.
     */
    public static RSP_ERR_DEF valueOf(int value) {
        RSP_ERR_DEF[] array = RSP_ERR_DEF.values();
        if (value >= array.length) {
            return RSP_UNKNOWN_ERR;
        } else {
            return array[value];
        }
    }
}
