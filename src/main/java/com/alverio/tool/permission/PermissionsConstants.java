/*
 * Integer constants for runtime permission handling: two result flags, a general request code, and
 * one request code per permission. The per-permission codes are distinct and fill 800 to 824, so a
 * result callback can tell which permission a request was for.
 */
package com.alverio.tool.permission;

/**
 * 申请权限常量
 */

public class PermissionsConstants {
    //授权标记
    public static final int PERMISSIONS_GRANTED = 0; // 授权
    /**
     * 没有授权
     */
    public static final int PERMISSIONS_DENIED = 1; // 拒绝
    /**
     * 权限请求
     */
    public static final int PERMISSION_REQUEST_CODE = 0;

    //获取帐户权限
    public static final int REQUECT_CODE_GET_ACCOUNTS = 801;
    //读写通讯录权限
    public static final int REQUECT_CODE_WRITE_CONTACTS = 800;
    /**
     * These codes are unique but not ordered by their comment groups: write contacts is 800, get
     * accounts 801 and read contacts 802.
     */
    public static final int REQUECT_CODE_READ_CONTACTS = 802;
    //通话记录及电话权限
    public static final int REQUECT_CODE_READ_CALL_LOG = 803;
    /**
     * The phone and call-log codes run in steps of one from 803 to 809, and the largest code in
     * the class is 824.
     */
    public static final int REQUECT_CODE_READ_PHONE_STATE = 804;
    public static final int REQUECT_CODE_CALL_PHONE = 805;
    public static final int REQUECT_CODE_WRITE_CALL_LOG = 806;
    public static final int REQUECT_CODE_USE_SIP = 807;
    public static final int REQUECT_CODE_PROCESS_OUTGOING_CALLS = 808;
    public static final int REQUECT_CODE_ADD_VOICEMAIL = 809;
    //读写日历权限
    public static final int REQUECT_CODE_READ_CALENDAR = 810;
    /**
     * Calendar read and write get separate codes, 810 and 811, so a handler can tell them apart
     * even though they share a group.
     */
    public static final int REQUECT_CODE_WRITE_CALENDAR = 811;
    //照相机使用权限
    public static final int REQUECT_CODE_CAMERA = 812;
    //传感器权限
    public static final int REQUECT_CODE_BODY_SENSORS = 813;
    //允许访问精确的位置
    public static final int REQUECT_CODE_ACCESS_FINE_LOCATION = 814;
    //允许访问大概的位置
    public static final int REQUECT_CODE_ACCESS_COARSE_LOCATION = 815;
    //读取外部空间
    public static final int REQUECT_CODE_READ_EXTERNAL_STORAGE = 816;
    //写入外部空间
    public static final int REQUECT_CODE_WRITE_EXTERNAL_STORAGE = 817;
    //录制音频
    public static final int REQUECT_CODE_RECORD_AUDIO = 818;
    //读取短信
    public static final int REQUECT_CODE_READ_SMS = 819;
    //接收并处理WAP PUSH消息
    public static final int REQUECT_CODE_RECEIVE_WAP_PUSH = 820;
    //收彩信权限
    public static final int REQUECT_CODE_RECEIVE_MMS = 821;
    //接收短信
    public static final int REQUECT_CODE_RECEIVE_SMS = 822;
    //发送短信
    public static final int REQUECT_CODE_SEND_SMS = 823;
    //读取CellBroadcast message
    public static final int REQUECT_CODE_READ_CELL_BROADCASTS = 824;
}
