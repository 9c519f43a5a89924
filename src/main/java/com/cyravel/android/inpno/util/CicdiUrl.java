/*
 * Builds the app's server endpoint URLs into public static fields. initEnvironment picks a base
 * URL by env and lets the system property cicdi.base.url replace it. It then derives seven service
 * prefixes and appends a fixed path for each endpoint. Every field stays null until
 * initEnvironment runs, so it must run before any code reads them; a second call overwrites them
 * all.
 */
package com.cyravel.android.inpno.util;

import android.text.TextUtils;

public class CicdiUrl {
    /**
     * This block is built from the login, authority, data-report, base-info and about service
     * prefixes, each of which already ends in api/.
     */
    public static String LOGIN_URL;                                                 //登录接口
    /**
     * Points to user/micrologin on the login service.
     */
    public static String MICROLOGIN_URL;
    public static String REGISTER_URL;                                              //用户注册接口
    public static String MODIFY_PSW_URL;                                            //修改用户密码接口
    public static String MODIFY_USER_INFO_URL;                                      //远程修改用户接口
    public static String GET_AREA_URL;                                              //地市权限获取接口
    /**
     * Points to batch/addBatch on the data-report service.
     */
    public static String ADD_BATCH_URL;
    public static String UPLOAD_BATCH_DATA_URL;                                     //上传文件接口（常规,DT）
    public static String UPLOAD_INDOOR_URL;                                         //上传文件接口（楼宇）
    public static String UPLOAD_ROAD_URL;                                           //上传文件接口（道路）
    public static String FILE_UPLOAD_URL;                                           //base64上传图片接口
    public static String UPLOAD_FILE_TEST_SPEED_URL;                                //测试上传接口
    public static String SYS_COLOR_RANGE_URL;                                       //颜色区间获取接口
    /**
     * Points to cell/exportCell on the base-info service.
     */
    public static String DOWNLOAD_LTE_FILE_URL;
    public static String DOWNLOAD_FILE_TEST_SPEED_URL;                              //测试下载接口
    public static String FEEDBACK_URL;                                              //问题反馈提交接口
    public static String DOWNLOAD_MANUAL_URL;                                       //新功能指南接口
    public static String QUERY_PRO_URL;                                             //用户权限登陆地市或项目
    public static String QUERY_CELL_REGION_URL;                                     //小区区域查询接口
    public static String GET_OPERATOR_URL;                                          //获取厂家接口
    public static String FEEDBACK_BLINDNESS_URL;                                    //投诉无线网问题查询
    public static String ADD_COMPLAINT_BLIND_URL;                                   //投诉无线网问题反馈
    public static String INFO_MOBILE_URL;                                           //获取手机信息接口
    /**
     * Points to NpoComplaint/queryComType on the about service.
     */
    public static String QUERY_COM_TYPE_URL;
    /**
     * Points to uploadFile/uploadFileForWIFI on the data-report service.
     */
    public static String UPLOAD_WIFI_INDOOR_URL;

    /**
     * This block comes from the walker service prefix, which stops at the service name, so each
     * endpoint adds api/, message/ or app/ itself.
     */
    public static String U_LOGIN_URL;                                               //UE行者登录
    public static String U_REGISTER_LOGIN_URL;                                      //无线注册验证码登录
    public static String SEND_CODE_URL;                                             //获取手机验证码
    public static String CHECK_CODE_URL;                                            //验证手机验证码
    public static String UPDATE_USER_PASSWORD;                                      //修改用户密码
    public static String U_GET_USER_URL;                                            //获取用户信息
    public static String U_GET_VERIFY_URL;                                          //获取验证信息
    public static String GET_VERSION_URL;                                           //获取App版本
    public static String DOWNLOAD_APK_URL;                                          //下载App
    /**
     * GET_MENU_URL and the next three fields point to goods/get and order endpoints on the payment
     * service.
     */
    public static String GET_MENU_URL;
    public static String GET_ORDER_LIST_URL;
    public static String ORDER_INSERT_URL;
    public static String GET_PERSON_URL;
    /**
     * DOWNLOAD_MODEL_URL and EDIT_URL use the walker prefix, not the payment one.
     */
    public static String DOWNLOAD_MODEL_URL;                                         //下载模板
    public static String EDIT_URL;


    /**
     * env "prd" or "ger" takes the first branch; any other value, null included, takes the second.
     */
    public static void initEnvironment(String env) {
        String BASE_URL;
        final String SERVICE_LOGIN_URL;
        final String SERVICE_DATAREPORT_URL;
        final String SERVICE_AUTHORITY_URL;
        final String SERVICE_BASE_INFO_URL;
        final String SERVICE_ABOUT_URL;
        final String SERVICE_WALKER_URL;
        final String SERVICE_PAYMENT_URL;

        if (TextUtils.equals(env, "prd") || TextUtils.equals(env, "ger")) {
            BASE_URL = "https://api.example/back/";
        } else {
            BASE_URL = "https://api.example/back/";
        }
        // A set system property replaces the chosen base. Whatever base wins must end in "/",
        // because the service names are concatenated onto it directly.
        BASE_URL = System.getProperty("cicdi.base.url", BASE_URL);

        // The first five prefixes end in api/, so their endpoints append only the resource path;
        // the walker and payment prefixes do not.
        SERVICE_LOGIN_URL = BASE_URL + "npo-login-service/api/";
        SERVICE_DATAREPORT_URL = BASE_URL + "npo-datareport-service/api/";
        SERVICE_AUTHORITY_URL = BASE_URL + "npo-authority-service/api/";
        SERVICE_BASE_INFO_URL = BASE_URL + "npo-baseinfo-service/api/";
        SERVICE_ABOUT_URL = BASE_URL + "npo-about-service/api/";
        SERVICE_WALKER_URL = BASE_URL + "npo-walker-service/";
        SERVICE_PAYMENT_URL = BASE_URL + "npo-payment-service/";

        LOGIN_URL = SERVICE_LOGIN_URL + "user/login";
        MICROLOGIN_URL = SERVICE_LOGIN_URL + "user/micrologin";
        REGISTER_URL = SERVICE_LOGIN_URL + "user/register";
        MODIFY_PSW_URL = SERVICE_LOGIN_URL + "user/modifyUserPassword";
        MODIFY_USER_INFO_URL = SERVICE_LOGIN_URL + "user/modifyUserInfo";
        GET_AREA_URL = SERVICE_AUTHORITY_URL + "SysProjectAuth/get";
        ADD_BATCH_URL = SERVICE_DATAREPORT_URL + "batch/addBatch";
        UPLOAD_BATCH_DATA_URL = SERVICE_DATAREPORT_URL + "uploadFile/uploadSingle";
        UPLOAD_INDOOR_URL = SERVICE_DATAREPORT_URL + "uploadFile/uploadFileForCQT";
        UPLOAD_ROAD_URL = SERVICE_DATAREPORT_URL + "uploadFile/uploadSingleByFileNameDT";
        FILE_UPLOAD_URL = SERVICE_BASE_INFO_URL + "file/upload/";
        SYS_COLOR_RANGE_URL = SERVICE_BASE_INFO_URL + "color/getCustomColorRange";
        DOWNLOAD_LTE_FILE_URL = SERVICE_BASE_INFO_URL + "cell/exportCell";
        DOWNLOAD_FILE_TEST_SPEED_URL = SERVICE_BASE_INFO_URL + "file/testDownloadSpeed";
        UPLOAD_FILE_TEST_SPEED_URL = SERVICE_BASE_INFO_URL + "file/testUploadSpeed";
        FEEDBACK_URL = SERVICE_ABOUT_URL + "NpoComplaint/addComplaintDetail";
        DOWNLOAD_MANUAL_URL = SERVICE_ABOUT_URL + "NpoOperation/getOperationFile";
        QUERY_PRO_URL = SERVICE_AUTHORITY_URL + "SysProjectAuth/queryPro";
        QUERY_CELL_REGION_URL = SERVICE_BASE_INFO_URL + "cell/queryCellRegion";
        GET_OPERATOR_URL = SERVICE_BASE_INFO_URL + "Operator/get";
        FEEDBACK_BLINDNESS_URL = SERVICE_ABOUT_URL + "NpoComplaintBlind/queryQue";
        ADD_COMPLAINT_BLIND_URL = SERVICE_ABOUT_URL + "NpoComplaintBlind/addComplaintBlind";
        INFO_MOBILE_URL = SERVICE_LOGIN_URL + "user/infoMobile";
        QUERY_COM_TYPE_URL = SERVICE_ABOUT_URL + "NpoComplaint/queryComType";
        UPLOAD_WIFI_INDOOR_URL = SERVICE_DATAREPORT_URL + "uploadFile/uploadFileForWIFI";

        // Walker endpoints mix api/user/, message/ and app/ paths under one prefix.
        U_LOGIN_URL = SERVICE_WALKER_URL + "api/user/Ulogin";
        U_REGISTER_LOGIN_URL = SERVICE_WALKER_URL + "api/user/UregisterLogin";
        SEND_CODE_URL = SERVICE_WALKER_URL + "message/sendCode";
        CHECK_CODE_URL = SERVICE_WALKER_URL + "message/checkCode";
        UPDATE_USER_PASSWORD = SERVICE_WALKER_URL + "api/user/updateUpassword";
        U_GET_USER_URL = SERVICE_WALKER_URL + "api/user/get";
        U_GET_VERIFY_URL = SERVICE_WALKER_URL + "message/getVerify";
        GET_VERSION_URL = SERVICE_WALKER_URL + "app/getAppVersion";
        DOWNLOAD_APK_URL = SERVICE_WALKER_URL + "app/downloadApp";

        // These four payment endpoints build on goods/ and order/ paths with no api/ segment.
        GET_MENU_URL = SERVICE_PAYMENT_URL + "goods/get";
        GET_ORDER_LIST_URL = SERVICE_PAYMENT_URL + "order/listPerson";
        ORDER_INSERT_URL = SERVICE_PAYMENT_URL + "order/insert";
        GET_PERSON_URL = SERVICE_PAYMENT_URL + "order/getPerson";
        // These two switch back to the walker prefix even though they follow the payment block.
        DOWNLOAD_MODEL_URL = SERVICE_WALKER_URL + "app/downloadExcel";
        EDIT_URL = SERVICE_WALKER_URL + "api/user/edit";
    }
}
