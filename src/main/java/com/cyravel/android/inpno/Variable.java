/*
 * Holds process-wide constants and mutable static session state: login fields, the render color
 * range, storage directories, broadcast action names, integer codes for batch, login, scene and
 * legend types, CSV header arrays, server response codes and validation regexes. The non-final
 * statics are shared by the whole process and reset to their initializers whenever the process
 * starts again. The header and weight arrays are public and non-final, so any caller can replace
 * them or change their elements for every other reader. The directory constants are all built by
 * string concatenation onto one base path.
 */
package com.cyravel.android.inpno;

import android.os.Environment;

import com.cyravel.android.inpno.model.SysColorRangeInfo;

/**
 * @Description 宏定义
 */

public class Variable {


    //用户名
    public static String USER_NAME = "";
    //手机号码
    public static String PHONE_NUMBER = "";
    //密码
    public static String PASSWORD = "";
    //账户token信息
    public static String TOKEN = "";
    //账户是否VIP用户
    public static boolean isVip = false;
    //数据库名称
    public static String DATABASE_NAME = "";
    //数据库版本号
    public static int DATABASE_VERSION = 1;
    //渲染的颜色
    public static SysColorRangeInfo COLOR_INFO = null;
    /**
     * Mutable flag that starts as false and can be changed by any code in the process; nothing in
     * this class reads or writes it.
     */
    public static boolean UploadOpen =false;

    /**
     * Computed once during class initialization from the device's external storage root. It is not
     * a compile-time constant, so it is not inlined into callers. Every FILE_DIRECTOR_* value
     * below concatenates onto it, so changing this line moves all of those directories.
     */
    public static final String FILE_DIRECTOR_BASE = Environment.getExternalStorageDirectory().getPath() + "/inpno";


    //actions
    public static final String ACTION_GET_AREA = "com.cyravel.android.inpno.get.area";
    /**
     * Broadcast action names have to match exactly between the sender and the IntentFilter of the
     * receiver, so renaming one here changes the contract on both sides.
     */
    public static final String ACTION_LOGIN_OUT = "com.cyravel.android.inpno.login.out";



    /**
     * 批次类型
     */
    public static final int BATCH_TYPE_OUTDOOR = 0;
    /**
     * Batch types use 0, 1 and 2.
     */
    public static final int BATCH_TYPE_INDOOR = 1;
    public static final int BATCH_TYPE_WIFI = 2;
    /**
     * DATA_TYPE values start at 1 and overlap the BATCH_TYPE values (1 is both BATCH_TYPE_INDOOR
     * and DATA_TYPE_DT). The groups are separate code spaces and should not be compared across one
     * another.
     */
    public static final int DATA_TYPE_DT = 1;//DT数据
    public static final int DATA_TYPE_CQT = 2;//CQT数据
    /**
     * 登录类型
     */
    public static final int LOGIN_TYPE_ACCOUNT = 1;
    /**
     * Login types are 1 to 3. A request with no login type corresponds to CODE_LOGIN_TYPE_NULL
     * below.
     */
    public static final int LOGIN_TYPE_ORDER = 2;
    public static final int LOGIN_TYPE_VISITOR = 3;
    /**
     * fragment的tag
     */
    public static final String FRAGMENT_TAG_HOME = "home";
    /**
     * Fragment tags act as lookup keys, so each must stay unique among the five.
     */
    public static final String FRAGMENT_TAG_INDOOR = "indoor";
    public static final String FRAGMENT_TAG_OUTDOOR = "outdoor";
    public static final String FRAGMENT_TAG_TOOLS = "tools";
    public static final String FRAGMENT_TAG_ABOUT = "about";

    //一键测试记录tag
    public static final String TAG_ONEKEY_TEST = "oneKey_test";

    //测试场景
    public static final int SCENE_TYPE_ROAD = 0;
    /**
     * Scene codes run from 0 to 3, with SCENE_TYPE_OTHERS as the last value.
     */
    public static final int SCENE_TYPE_RAILWAY = 1;
    public static final int SCENE_TYPE_FREEWAY = 2;
    public static final int SCENE_TYPE_OTHERS = 3;

    /**
     * 点、线、面图例id
     */
    public static final int LEGEND_ID_RSRP = 0;
    /**
     * Legend ids are not declared in numeric order: RSRP 0, SINR 1, RX2G 2, RX3G 3, WIFI 4. A new
     * legend needs an id outside 0 to 4.
     */
    public static final int LEGEND_ID_SINR = 1;
    //wlan点图例id
    public static final int LEGEND_ID_WIFI = 4;
    public static final int LEGEND_ID_RX2G = 2;
    public static final int LEGEND_ID_RX3G = 3;




    /**
     * csv数据标题
     */
    public static String[] DEFAULT_CSV_HEADER = {
            "log_time", "generation", "longitude", "latitude", "area_id", "tac", "pci", "cqi", "ci", "rsrp", "sinr",
            "rsrq", "frequency", "earfcn", "cellBand", "download_rate", "upload_rate", "standard", "neighbors",
            "lac", "bsic", "arfcn", "cellid", "rx", "psc", "uarfcn", "sid", "nid", "cid", "rx_2g", "ecio_2g",
            "rx_3g", "ecio_3g", "snr", "nr_pci", "nr_tac", "nr_freq", "nr_arfcn", "nr_band", "nr_duplex_mode",
            "nr_rsrp", "nr_rsrq", "nr_sinr"};

    /**
     * 室分csv数据标题
     */
    public static String[] INDOOR_CSV_HEADER = {
            "log_time", "generation", "coordinate_x", "coordinate_y", "area_id", "tac", "pci", "cqi", "ci", "rsrp", "sinr",
            "rsrq", "frequency", "earfcn", "cellBand", "download_rate", "upload_rate", "standard", "neighbors",
            "lac", "bsic", "arfcn", "cellid", "rx", "psc", "uarfcn", "sid", "nid", "cid", "rx_2g", "ecio_2g",
            "rx_3g", "ecio_3g", "snr", "nr_pci", "nr_tac", "nr_freq", "nr_arfcn", "nr_band", "nr_duplex_mode",
            "nr_rsrp", "nr_rsrq", "nr_sinr"};

    /**
     * 室分wifi数据标题
     */
    public static String[] WIFI_CSV_HEADER = {
            "log_time", "coordinate_x", "coordinate_y", "rssi", "link_speed", "channel", "mac", "frequency"
    };

    /**
     * 工参数据标题
     */
    public static String[] LTE_CSV_HEADER = {
            "ci", "site_name", "longitude", "latitude", "cell_name", "pci", "earfcn", "enodeb_id", "enodeb_ip",
            "cell_id", "area_id", "operator_id", "antenna_height", "azimuth", "elec_tilt", "mech_tilt", "power",
            "ground_height", "3db_power_beamwidth", "active", "carriers_num", "type"};


    /**
     * 文件目录
     */
    public static final String FILE_DIRECTOR_LTE = FILE_DIRECTOR_BASE + "/lte";
    /**
     * Outdoor, indoor and WiFi logs each get their own directory, so a listing of one directory
     * never contains files of the other two kinds.
     */
    public static final String FILE_DIRECTOR_LOG = FILE_DIRECTOR_BASE + "/log";
    public static final String FILE_DIRECTOR_LOG_INDOOR = FILE_DIRECTOR_BASE + "/log_indoor";
    public static final String FILE_DIRECTOR_LOG_WIFI = FILE_DIRECTOR_BASE +"/log_wifi";
    public static final String FILE_DIRECTOR_PIC = FILE_DIRECTOR_BASE + "/picture";
    public static final String FILE_DIRECTOR_TEST_DOWNLOAD = FILE_DIRECTOR_BASE + "/testDownloadSpeed";
    public static final String FILE_DIRECTOR_TEST_UPLOAD = FILE_DIRECTOR_BASE + "/testUploadSpeed";
    /**
     * Follows the same base-path pattern as the FILE_DIRECTOR_* constants even though its name
     * differs.
     */
    public static final String FILE_OTHER_INFO = FILE_DIRECTOR_BASE + "/other";
    public static final String FILE_DIRECTOR_APK = FILE_DIRECTOR_BASE + "/apk";

    /**
     * Sampling modes are plain lowercase strings and are compared by value.
     */
    public static final String SAMPLING_MODE_MANUAL = "manual";//手动采集
    public static final String SAMPLING_MODE_AUTO = "auto";//自动采集
    public static final String SAMPLING_MODE_WALK = "walk";//步数采集

    /**
     * 请求内容类型
     */
    public static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * Standard MIME type strings for request bodies.
     */
    public static final String CONTENT_TYPE_FORM_MULTI = "multipart/form-data";



    /**
     * Code码
     */
    public static final String CODE_SUCCESS = "0000";//会话有效，状态成功
    /**
     * Response codes are strings and must be compared with equals, not parsed. Parsing would turn
     * "0000" into 0 and lose the form the server sends.
     */
    public static final String CODE_ERROR_INVALID = "-1";//服务器错误，状态失败
    public static final String CODE_PARAM_INVALID = "7878";//参数格式不对，校验参数名称
    public static final String CODE_PARAM_NOT_EXIST = "9615";//参数不存在

    /**
     * Codes 9990 through 9998 form a contiguous run of session and login failures.
     */
    public static final String CODE_CHECK_FAIL = "9990";//无效的会话

    public static final String CODE_PSW_WRONG = "9991";//密码错误

    public static final String CODE_USER_WRONG = "9992";//无效的用户名
    public static final String CODE_NOT_REGISTERED = "9993";//账号未注册
    public static final String CODE_ORDER_INVALID = "9994";//无效的订单末四位
    public static final String CODE_ORDER_NULL = "9995";//订单末四位为空
    public static final String CODE_PSW_NULL = "9996";//密码为空
    public static final String CODE_USER_NULL = "9997";//用户名为空
    public static final String CODE_LOGIN_TYPE_NULL = "9998";//登录类型为空



    /**
     * 反馈意见类型
     */
    public static final String FEEDBACK_TYPE_PC = "0";
    /**
     * Feedback types are strings "0" and "1", not ints, so they must be compared as text.
     */
    public static final String FEEBBACK_TYPE_ANDROID = "1";


    /**
     * 验证手机号码正则表达式
     */
    public static final String PHONE_REGEX = "^((13[0-9])|(14[5,7,9])|(15[0-35-9])|(16[0-9])|(18[0-9])|(17[0,1,3,5,6,7,8])|(19[0-9]))\\d{8}$";
    /**
     * 反馈邮箱
     */
    public static final String EMAIL_FEEDBACK = "";


    /**
     * 客户端类型
     */
    public static final int CLIENT_TYPE_WEB = 1;
    /**
     * Client types are 1, 2 and 9, leaving a gap between 2 and 9.
     */
    public static final int CLIENT_TYPE_ANDROID = 2;
    public static final int CLIENT_TYPE_OTHERS = 9;

    /**
     * 默认运营商列表
     */
    public static final String OPERATOR_DEF = "[{\n" +
            "\t\t\"create_time\": 0,\n" +
            "\t\t\"create_user\": 0,\n" +
            "\t\t\"id\": 86001,\n" +
            "\t\t\"is_del\": 0,\n" +
            "\t\t\"sort\": 1,\n" +
            "\t\t\"type\": \"电信\",\n" +
            "\t\t\"update_time\": 0,\n" +
            "\t\t\"update_user\": 0\n" +
            "\t}, {\n" +
            "\t\t\"create_time\": 0,\n" +
            "\t\t\"create_user\": 0,\n" +
            "\t\t\"id\": 86002,\n" +
            "\t\t\"is_del\": 0,\n" +
            "\t\t\"sort\": 2,\n" +
            "\t\t\"type\": \"移动\",\n" +
            "\t\t\"update_time\": 0,\n" +
            "\t\t\"update_user\": 0\n" +
            "\t}, {\n" +
            "\t\t\"create_time\": 0,\n" +
            "\t\t\"create_user\": 0,\n" +
            "\t\t\"id\": 86003,\n" +
            "\t\t\"is_del\": 0,\n" +
            "\t\t\"sort\": 3,\n" +
            "\t\t\"type\": \"联通\",\n" +
            "\t\t\"update_time\": 0,\n" +
            "\t\t\"update_user\": 0\n" +
            "\t}, {\n" +
            "\t\t\"create_time\": 0,\n" +
            "\t\t\"create_user\": 0,\n" +
            "\t\t\"id\": 86004,\n" +
            "\t\t\"is_del\": 0,\n" +
            "\t\t\"sort\": 4,\n" +
            "\t\t\"type\": \"铁塔\",\n" +
            "\t\t\"update_time\": 0,\n" +
            "\t\t\"update_user\": 0\n" +
            "\t}, {\n" +
            "\t\t\"create_time\": 0,\n" +
            "\t\t\"create_user\": 0,\n" +
            "\t\t\"id\": 86005,\n" +
            "\t\t\"is_del\": 0,\n" +
            "\t\t\"sort\": 5,\n" +
            "\t\t\"type\": \"电力\",\n" +
            "\t\t\"update_time\": 0,\n" +
            "\t\t\"update_user\": 0\n" +
            "\t}, {\n" +
            "\t\t\"create_time\": 0,\n" +
            "\t\t\"create_user\": 0,\n" +
            "\t\t\"id\": 86006,\n" +
            "\t\t\"is_del\": 0,\n" +
            "\t\t\"sort\": 6,\n" +
            "\t\t\"type\": \"海事\",\n" +
            "\t\t\"update_time\": 0,\n" +
            "\t\t\"update_user\": 0\n" +
            "\t}, {\n" +
            "\t\t\"create_time\": 0,\n" +
            "\t\t\"create_user\": 0,\n" +
            "\t\t\"id\": 86000,\n" +
            "\t\t\"is_del\": 0,\n" +
            "\t\t\"sort\": 99,\n" +
            "\t\t\"type\": \"其他\",\n" +
            "\t\t\"update_time\": 0,\n" +
            "\t\t\"update_user\": 0\n" +
            "\t}]";

    /**
     * 密码：8到20个字符 且必须包含数字、大写和小写字母
     */
    public static final String REGEX_PSD = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20}$";



    /**
     * 权重
     */
    public static float[] EARTH_WEIGHT = new float[]{0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
}
