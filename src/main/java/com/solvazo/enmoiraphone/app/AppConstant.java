/*
 * Holds the app's shared constants in groups: a home page size of 12, size strings and query
 * pieces for image URLs, the default version and APK file name, keys for stored settings, keys for
 * data passed between screens, result keys and custom event names. Nothing here is computed. Every
 * value is an int or string literal, and callers use the constant rather than copying its text.
 */
package com.solvazo.enmoiraphone.app;

public class AppConstant {

    /**
     * URL IMAGE规则
     */
    public static final int MAIN_WORK_PAGE_COUNT = 12;//主页分页单个页数
    /**
     * Size strings are written as width x height text, such as "330x212". Each screen spot has its
     * own constant even where the values match, as both "40x40" heads do, so one can change
     * without the other.
     */
    public static final String MAIN_WORK_ITEM_COVER = "330x212";//主页item条目封面
    public static final String MAIN_WORK_ITEM_HEAD = "40x40";//主页图片
    public static final String MAIN_GALLERY = "650x300";//主页轮播图
    public static final String WORK_BANNER = "750x450";//作品轮播图
    public static final String WORK_HEAD = "40x40";//作品头像
    public static final String WORK_STL_ITEM_COVER = "190x190"; //作品条目图片
    public static final String PRINT_MODEL_COVER = "750x488"; //STL打印详情图片
    /**
     * The three pieces are imageMogr2 query fragments. START ends right after "thumbnail/!" and
     * MIDDLE ends at "crop/", so each piece stops where further text is expected to follow.
     */
    public static final String IMAGE_MO_GR2_START = "?imageMogr2/auto-orient/thumbnail/!";
    public static final String IMAGE_MO_GR2_MIDDLE = "r/gravity/Center/crop/";
    public static final String IMAGE_MO_GR2_END = "/format/jpg/blur/1x0/quality/75";


    //APP 版本
    public static final String APP_VERSION_DEFAULT = "1.0";
    /**
     * Fixed APK file name, shared by any code that names the downloaded package.
     */
    public static final String APP_APK_NAME = "EnMoiraPhone.apk";

    /**
     * ******** SP 枚举 *************
     */
    public static final String SP_KEY_MENU_TYPE_SELECTED = "SP_KEY_MENU_TYPE_SELECTED";
    /**
     * Keys for stored settings in the SP_KEY group. Each value equals its own name, so keys must
     * stay unique, and changing a value leaves data already saved under the old key unread.
     */
    public static final String SP_KEY_PRINTER_INFO = "SP_KEY_PRINTER_INFO";
    public static final String SP_KEY_ALERTED = "SP_KEY_ALERTED";
    public static final String SP_KEY_PRINT_PARAMETER_SHOW = "SP_KEY_PRINT_PARAMETER_SHOW";
    public static final String SP_KEY_PRINT_PARAMETER_MEMORY_VALUE = "SP_KEY_PRINT_PARAMETER_MEMORY_VALUE";
    public static final String SP_KEY_PRINT_TIME = "SP_KEY_PRINT_TIME";
    public static final String SP_KEY_PRINT_SUPPLIES = "SP_KEY_PRINT_SUPPLIES";

    /**
     * ******** 界面跳转 *************
     */

    public static final String MAIN_MODEL_TO_TYPE_LIST = "MAIN_MODEL_TO_TYPE_LIST";
    /**
     * Keys for data passed during screen navigation. A sender and a receiver only match while both
     * use the same constant, since each value is simply its own name.
     */
    public static final String MAIN_MODEL_TO_WORK_ID = "MAIN_MODEL_TO_WORK_ID";
    public static final String WORK_TO_DATA_STL_ID = "WORK_TO_DATA_STL_ID";
    public static final String WORK_TO_DATA_STL_IMAGE_URL = "WORK_TO_DATA_STL_IMAGE_URL";
    public static final String WORK_TO_DATA_PRINTER_TYPE = "WORK_TO_DATA_PRINTER_TYPE";
    public static final String WORK_TO_DATA_FILL_DENSITY = "WORK_TO_DATA_FILL_DENSITY";
    public static final String MAIN_MODEL_TO_SEARCH = "MAIN_MODEL_TO_SEARCH";
    public static final String TO_PRINT_SETTING = "TO_PRINT_SETTING";

    /**
     * A single navigation key outside the group above, following the same pattern of value equal
     * to name.
     */
    public static final String PRINTER_STATE_TO_BALANCE = "PRINTER_STATE_TO_BALANCE";

    /**
     * ******** Result Code 的值 *************
     */

    public static final String RESULT_CODE_DATA_PRINT_OK = "RESULT_CODE_DATA_PRINT_OK";
    /**
     * Despite the group heading, these are strings, not int codes. Each one equals its own name.
     */
    public static final String RESULT_CODE_WORK_PRINT_OK = "RESULT_CODE_WORK_PRINT_OK";
    public static final String RESULT_CODE_PRINT_SETTING_VALUE = "RESULT_CODE_PRINT_SETTING_VALUE";
    public static final String RESULT_CODE_SEARCH_VALUE = "RESULT_CODE_SEARCH_VALUE";
    public static final String RESULT_CODE_TYPE_LIST_VALUE = "RESULT_CODE_TYPE_LIST_VALUE";

    /**
     * ******** 自定义事件枚举 *************
     */

    public static final String EVENT_CONTROL_PRINTER_PRINT_STATUS = "EVENT_CONTROL_PRINTER_PRINT_STATUS";
    /**
     * Custom event names, matched as text. Two events with the same value could not be told apart,
     * so every new event needs unique text.
     */
    public static final String EVENT_CONTROL_PRINTER_CANCEL_TRANSFER_STATUS = "EVENT_CONTROL_PRINTER_CANCEL_TRANSFER_STATUS";
    public static final String EVENT_PRINTER_DATA_TRANSFER_STATUS = "EVENT_PRINTER_DATA_TRANSFER_STATUS";
    public static final String EVENT_CONTROL_PRINTER_WAIT_STATUS = "EVENT_CONTROL_PRINTER_WAIT_STATUS";
    public static final String EVENT_CONTROL_PRINTER_DOWNLOAD_STATUS = "EVENT_CONTROL_PRINTER_DOWNLOAD_STATUS";
    public static final String EVENT_TO_CONTROL_PRINTER_BALANCE = "EVENT_TO_CONTROL_PRINTER_BALANCE";
    public static final String EVENT_BALANCE_REFRESH = "EVENT_BALANCE_REFRESH";
    public static final String EVENT_BALANCE_BALANCE = "EVENT_BALANCE_BALANCE";
    public static final String EVENT_GET_PRINTER_STATUS = "EVENT_GET_PRINTER_STATUS";
    public static final String EVENT_GET_PRINTER_ING = "EVENT_GET_PRINTER_ING";
    public static final String EVENT_STATE_MONITOR_START = "EVENT_STATE_MONITOR_START";
    public static final String EVENT_STATE_MONITOR_SUSPEND = "EVENT_STATE_MONITOR_SUSPEND";
    public static final String EVENT_STATE_MONITOR_CONTINUE = "EVENT_STATE_MONITOR_CONTINUE";
    public static final String EVENT_STATE_MONITOR_STOP = "EVENT_STATE_MONITOR_STOP";
    public static final String EVENT_STATE_MONITOR_STATUS = "EVENT_STATE_MONITOR_STATUS";
    public static final String EVENT_STATE_MONITOR_ONE_PRINT = "EVENT_STATE_MONITOR_ONE_PRINT";
    public static final String EVENT_STATE_MONITOR_STOP_PRINT = "EVENT_STATE_MONITOR_STOP_PRINT";
    public static final String EVENT_STATE_MONITOR_STOP_MATERIAL_OUT = "EVENT_STATE_MONITOR_STOP_MATERIAL_OUT";
    public static final String EVENT_STATE_MONITOR_MATERIAL_OUT = "EVENT_STATE_MONITOR_MATERIAL_OUT";
    public static final String EVENT_STATE_MONITOR_STOP_MATERIAL_IN = "EVENT_STATE_MONITOR_STOP_MATERIAL_IN";
    public static final String EVENT_STATE_MONITOR_MATERIAL_IN = "EVENT_STATE_MONITOR_MATERIAL_IN";
    public static final String EVENT_STATE_MONITOR_DOWNLOAD_TO_WAIT = "EVENT_STATE_MONITOR_DOWNLOAD_TO_WAIT";
    public static final String EVENT_TO_CONTROL_PRINTER_DOWNLOAD = "EVENT_TO_CONTROL_PRINTER_DOWNLOAD";
    public static final String EVENT_CONTROL_PRINTER_BREAK_OFF_STATUS = "EVENT_CONTROL_PRINTER_BREAK_OFF_STATUS";
    public static final String EVENT_CONNECT_CONNECT_PRINTER_STATUS = "EVENT_CONNECT_CONNECT_PRINTER_STATUS";
    public static final String EVENT_PRINTER_DATA_TRANSFER_PROGRESS = "EVENT_PRINTER_DATA_TRANSFER_PROGRESS";
    public static final String EVENT_ONE_SET_CHANGE_WIFI_CONNECT = "EVENT_ONE_SET_CHANGE_WIFI_CONNECT";
    /**
     * The only event whose value differs from its name, being lower-case text. Code that matches
     * on it must use the constant, not the constant's name.
     */
    public static final String EVENT_TO_DOWNLOAD_GCODE = "todownloadgcode";


}
