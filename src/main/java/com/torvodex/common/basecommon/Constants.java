/*
 * App-wide constants: logging flags, directory names, operation and status strings, file
 * extensions, display labels, account identifiers, broadcast action names, request and share
 * codes, and day lists for each month length. It also holds a few mutable statics: a shared cached
 * thread pool, per-thread date formatters, a surname map and a time interval. The static final
 * primitives and strings are compile-time constants that Java inlines into every class using them,
 * so a changed value reaches a caller only after that caller is recompiled.
 */
package com.torvodex.common.basecommon;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 
 * 常量
 */
public class Constants {
    /**
     * 是否打印日志文件
     */
    public static final boolean LOCAL_PRINTLOG = true;
    /**
     * The value ends with a slash, so a path joined to it by plain concatenation must not start
     * with one or the result contains two.
     */
    public static final String BASE_URL = "http://192.168.1.1/";
    /**
     * 是否打印日志
     */
    public static final boolean PRINTLOG = true;
    /**
     * APP_FILES_DIR has a leading slash but no trailing one, while the subdirectory names below
     * have both, so APP_FILES_DIR + IMAGE_FILES_DIR gives "/star/image_files/".
     */
    public static final String APP_FILES_DIR = "/star";
    public static final String IMAGE_FILES_DIR = "/image_files/";
    public static final String VOICE_FILES_DIR = "/voice_files/";
    public static final String DOWNLOAD_FILES_DIR = "/transfer_files/";
    public static final String DOWNLOAD_APK_FILES_DIR = "/apk_files/";
    public static final String LOG_FILES_DIR = "/log_files/";
    public static final String DEBUG_LOG_FILES_DIR = "/debug_log_files/";
    public static final String DUMP_LOG_FILES_DIR = "/dump_log_files/";

    /**
     * ACTION_ADD below has the same value, "add", as OPERATE_ADD, so the two compare equal.
     */
    public static final String OPERATE_ADD = "add";
    public static final String OPERATE_DELETE = "delete";
    public static final String OPERATE_MODIFY = "modify";

    /**
     * Extensions are lower case with no leading dot, so equals against "JPG" or ".jpg" is false;
     * SGP holds "3gp" because a Java name cannot start with a digit.
     */
    public static final String RAR = "rar";
    public static final String ZIP = "zip";
    public static final String PDF = "pdf";
    public static final String DOC = "doc";
    public static final String DOCX = "docx";
    public static final String XLS = "xls";
    public static final String XLSX = "xlsx";
    public static final String PPT = "ppt";
    public static final String PPTX = "pptx";
    public static final String TXT = "txt";
    public static final String PNG = "png";
    public static final String JPG = "jpg";
    public static final String JPEG = "jpeg";
    public static final String SGP = "3gp";
    public static final String MP4 = "mp4";
    public static final String AVI = "avi";
    public static final String WMV = "wmv";
    public static final String MPG = "mpg";
    public static final String MPEG = "mpeg";
    public static final String MPE = "mpe";
    public static final String ASF = "asf";
    public static final String RM = "rm";
    public static final String RMVB = "rmvb";
    public static final String WPS = "wps";
    public static final String VOB = "vob";
    public static final String DIVX = "divx";
    public static final String MKV = "mkv";

    public static final String ACTION_ADD = "add";

    /**
     * Group types are the strings "0", "1" and "2", not ints, so they must be compared with
     * equals.
     */
    public static final String DISCUSSION_GROUP = "0";
    public static final String GROUP = "1";
    public static final String GROUP_SELF = "2";

    /**
     * STATUS_REJECT equals ACTION_REJECT and STATUS_ACCEPT equals ACTION_ACCEPT, so a single
     * string value stands for both the status and the action.
     */
    public static final String STATUS_ERROR = "error";
    public static final String STATUS_INVITE = "invite";
    public static final String STATUS_REJECT = "reject";
    public static final String ACTION_REJECT = "reject";
    public static final String ACTION_ACCEPT = "accept";
    public static final String STATUS_ACCEPT = "accept";


    /**
     * 跳转至意见反馈页面
     */
    public static final String FEED_BACK = "意见反馈";
    /**
     * 学生
     */
    public static final String STUDENT = "学生";
    /**
     * 老师
     */
    public static final String TEACHER = "老师";
    /**
     * 家长
     */
    public static final String PATRIARCH = "家长";
    /**
     * 未知
     */
    public static final String UNKONW = "未知";
    /**
     * 文化墙
     */
    public static final String WORKING_CIRCLE = "文化墙";
    /**
     * 小助手Jid
     */
    public static final String HELPER_CHAT = "sec.y";

    /**
     * 班主任Jid
     */
    public static final String MOOSNOTICE_CHAT = "schnotice.y";

    /**
     * 可靠通知Jid
     */
    public static final String RELNOTICE_JID = "relnotice.y";

    /**
     * 可靠通知最大投递次数，接口错误码
     */
    public static final String ACTION_CODE_OVOER_MAX = "1002005";

    /**
     * 可靠通知还未接收，接口错误码
     */
    public static final String ACTION_CODE_ING = "1000021";

    /**
     * 可靠通知接收通过，接口错误码
     */
    public static final String ACTION_CODE_PASS = "1001005";

    /**
     * 可靠通知接收不通过，接口错误码
     */
    public static final String ACTION_CODE_REFUSE = "1001006";

    /**
     * 服务号
     */
    public static final String SERVICE_CHAT = "service.y";
    /**
     * 相机
     */
    public static final String CAMERA = "照相";
    /**
     * 新浪微博
     */
    public static final String SINA_APPKEY = "YOUR_WEIBO_APP_KEY";
    public static final String SINA_APPSECRET = "YOUR_WEIBO_APP_SECRET";

    /**
     * 微博、微信
     */
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    /**
     * WEIXIN_APP_ID and WX_APPID hold the same value, as do QQ_APP_IP and QQ_APPID below; changing
     * one member of a pair leaves the other unchanged.
     */
    public static final String WX_APPID = "YOUR_WEIXIN_APP_ID";
    public static final String WX_APPSECRET = "YOUR_WEIXIN_APP_SECRET";


    /**
     * QQ
     */
    public static final String QQ_APP_IP = "YOUR_QQ_APP_ID";
    public static final String QQ_APPID = "YOUR_QQ_APP_ID";
    public static final String QQ_KEY = "YOUR_QQ_APP_KEY";
    /**
     * 推送厂商
     */
    public static final String HUAWEI = "huawei";
    /**
     * Vendor keys are lower-case strings, so they compare equal only to lower-case input.
     */
    public static final String MEIZU = "meizu";
    public static final String XIAOMI = "xiaomi";
    public static final String HONOR = "honor";
    public static final String Mi_APP_ID = "YOUR_MI_APP_ID";
    public static final String Mi_APP_KEY = "YOUR_MI_APP_KEY";

    /**
     * 友盟
     */
    public static final String UMENG = "umeng";
    /***
     * 魅族
     */

    public static final String Mz_APP_ID = "YOUR_MEIZU_APP_ID";
    public static final String Mz_APP_KEY = "YOUR_MEIZU_APP_KEY";

    /**
     * 成员哈希的一些常量
     */
    public static final String MemberIdHash = "member-id";
    /**
     * The two hash names are different hyphenated strings, so member ids and member department ids
     * are kept under separate keys.
     */
    public static final String MemberDeptIdHash = "member-dept-id";


    /**
     * 系统头像
     */
    public static final int SYSTEM_AVATAR = 3;

    /**
     * 个人空间
     */
    public static final String action_show_mine = "action_show_mine";
    /**
     * 个人空间有更新
     */
    public static final String action_show_mine_update = "action_show_mine_update";

    /**
     * 个人空间工作圈红点
     */
    public static final String action_show_mine_workline_red = "action_show_mine_workline_red";

    /**
     * 个人空间取消工作圈红点
     */
    public static final String action_show_mine_workline_unred = "action_show_mine_workline_unred";


    /**
     * 文件详情
     */
    public static final String action_show_file_update = "action_show_file_update";
    /**
     * 文件上传
     */
    public static final String action_show_file_upload = "action_show_file_upload";

    /**
     * 欢迎界面
     */
    public static final String action_show_welcome = "action_show_welcome";

    /**
     * 小游戏无wifi
     */
    public static final String action_small_game_no_wifi = "small_game_action_no_wifi";

    /**
     * 转发
     */
    public static final String TRANSMIT = "转发";
    /**
     * 复制
     */
    public static final String COPY = "复制";
    /**
     * 撤回
     */
    public static final String RECALL = "撤回";
    /**
     * 保存
     */
    public static final String SAVE = "保存";


    /**
     * 平台
     */
    public static final String pv = "android";
    /**
     * 遇到短信就可跳转界面的
     */
    public static final String SMS = ">短信";
    /**
     * 可靠通知
     */
    public static final String RELNOTICE = "可靠通知";

    /**
     * @全體
     */
    public static final String REMIND_ALL = "all@y";
    /**
     * @全體 是否被提醒
     */
    public static final String REMIND_ALL_ISREMIND = "[\\@all@y] ";
    /**
     * 文件
     */
    public static final String FILE = "文件";
    /**
     * 图片
     */
    public static final String IMAGE = "图片";
    /**
     * 保存路径，只产生规划，不创建关联文件夹
     */
    public static final String IMAGE_SAVE_DIR = "/images/";

    /**
     * MAXORGLENGTH is not final, so any code can change it at run time and every reader sees the
     * new value; it is not inlined the way the final constants are.
     */
    public static int MAXORGLENGTH = 10;
    /**
     * 开启线程池
     */
    public static ExecutorService cachedThreadPool = Executors
            .newCachedThreadPool();
    /**
     * 时间戳转换 数据库存入 清空转换的线程安全问题
     * <p/>
     * 若线程池需要调用，使用threadLocal，规避线程安全问题
     */
    public static ThreadLocal<SimpleDateFormat> threadLocalS = new ThreadLocal<SimpleDateFormat>() {
        // initialValue runs once per thread, on that thread's first get(), so each pool thread
        // builds and keeps its own formatter.
        @Override
        @SuppressLint("SimpleDateFormat")
        protected SimpleDateFormat initialValue() {
            // Second precision with HH as the hour from 0 to 23; for four-digit years the output
            // is 19 characters long.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * 时间戳转换 数据库存入 清空转换的线程安全问题 到  毫秒
     * <p/>
     * 若线程池需要调用，使用threadLocal，规避线程安全问题
     */
    public static ThreadLocal<SimpleDateFormat> threadLocal = new ThreadLocal<SimpleDateFormat>() {
        @Override
        @SuppressLint("SimpleDateFormat")
        protected SimpleDateFormat initialValue() {
            // Adds .SSS milliseconds, giving 23 characters; parsing a seconds-only string with
            // this formatter throws ParseException because the millisecond part is missing.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }
    };

    /**
     * 日历用到的常量
     */
    public static final Integer[] MONTH_ARRAY = new Integer[]{1, 2, 3, 4, 5, 6,
            7, 8, 9, 10, 11, 12};
    /**
     * Each array lists days 1 to n in order, so index i holds day i + 1; for example,
     * DAY_ARRAY_31[30] is 31.
     */
    public static final Integer[] DAY_ARRAY_28 = new Integer[]{1, 2, 3, 4, 5,
            6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
            24, 25, 26, 27, 28};
    public static final Integer[] DAY_ARRAY_29 = new Integer[]{1, 2, 3, 4, 5,
            6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
            24, 25, 26, 27, 28, 29};
    public static final Integer[] DAY_ARRAY_30 = new Integer[]{1, 2, 3, 4, 5,
            6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
            24, 25, 26, 27, 28, 29, 30};
    public static final Integer[] DAY_ARRAY_31 = new Integer[]{1, 2, 3, 4, 5,
            6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
            24, 25, 26, 27, 28, 29, 30, 31};
    /**
     * 姓氏多音字指定
     */
    public static Map<String, String> POLYPHONE = new HashMap<String, String>();

    /**
     * 获取验证码 间隔时间
     */
    public static int INTERAL_TIME = 120000;

    /**
     * 网络请求状态码 可根据服务端返回变化
     */
    /**
     * 无效状态码：当请求发生异常时，采用
     */
    public static final int STATUSCODE_INVALID_CODE = 0;
    /**
     * 成功的状态码
     */
    public static final int STATUSCODE_SUCCESS_CODE = 200;

    /**
     * ACTION
     */
    public static final String OTHER = "other";


    /**
     * galerry开启的view code
     */
    public static final int PHOTOGRAPH = 1;
    /**
     * PHOTOGRAPH is 1 and GALLERY is 2, so a result handler can tell which source returned.
     */
    public static final int GALLERY = 2;

    /**
     * 6.0运行 权限提示 的 code
     */
    public static final int GRANT_PERMISSION_READ_CONTACTS = 1;
    /**
     * These permission codes, 1 to 3, reuse the values of PHOTOGRAPH and GALLERY, so a handler
     * that receives both kinds cannot tell them apart by number alone.
     */
    public static final int GRANT_PERMISSION_WRITE_CONTACTS = 2;
    public static final int GRANT_PERMISSION_CAMERA = 3;
    /**
     * 友盟分享
     */
    public static final int SHARE_TO_WXFRENDS = 0;//微信好友
    /**
     * Share targets are numbered 0 to 4 with no gaps, so they can serve as array indices or switch
     * cases.
     */
    public static final int SHARE_TO_WXTALK = 1;//微信朋友圈
    public static final int SHARE_TO_TXQQ = 2;//QQ好友
    public static final int SHARE_TO_QZONE = 3;//QQ空间
    public static final int SHARE_TO_WEIBO = 4;//微博


}
