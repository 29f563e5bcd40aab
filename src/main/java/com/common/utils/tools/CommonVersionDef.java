/*
 * Collects build switches and service endpoints in one static holder that has no methods. The
 * final boolean, int and String fields are compile-time constants. Java inlines them into every
 * class that reads them, so changing one means recompiling those classes. The fields without
 * final, such as the service URLs, the MQTT and XMPP settings and bCompanyPushServerTest, can be
 * reassigned at runtime, and readers then see whatever value was assigned last.
 */
package com.common.utils.tools;

public class CommonVersionDef
{
    public static final boolean ADMIN_DELETE_SNAPSHOT = false;
    public static final boolean GOOGLE_PLAY_VERSION = false;

    public static final boolean DEBUG_LOG_OUTPUT = false;
    public static final boolean NO_SHIFT_TRACK = false;

    //版本相关的定义
    public static final boolean RELEASE_VERSION = true;
    public static String SERVICEURL = "https://taxi.travelservice.example:8087/TravelAction/outer/";
    public static  String ONLINEMAP_SERVICEURL = "http://es.travelservice.example:8090/es/";
    public static String ONLINEMAP_MAP_URL = "http://map.travelservice.example:8080/VendorMap-web/map/grid";
    /**
     * These two fields are independent even though their values share a base path, so changing
     * DOWNLOADURL does not update VERSION_FILE_URL.
     */
    public static String VERSION_FILE_URL = "http://mdownload.appvendor.example/zip/Version_14.json";
    public static String DOWNLOADURL = "http://mdownload.appvendor.example/zip/";
    public static String LANDMARK_URL = "http://mdownload.mapapp.example/landmark/";
    public static boolean bCompanyPushServerTest = false;
    public static final boolean ECAB_TAXI = false;
    public static final boolean OPENTRACK = false;
    public static final boolean SHOW_MAPUPDATE_PAGE = true;  //是否显示地图更新
    public static final boolean IS_STATISTICES_ECAB = false;
    public static final int ECAB_STATISTICES_RECEIVER_USERID = 369;
    public static final boolean VIATOR_DEMO_PURCHASE = false;
    public static final boolean OPEN_AGPS = true;
    public static final boolean WIFI_CACHE = true;

    /**
     * Unlike the flags around them, the MQTT settings are mutable statics.
     */
    public static String MQTT_DOMAIN = "mqtt.travelservice.example";
    public static String MQTT_DOMAIN_DEFAULT_IP = "203.0.113.10";
    public static String MQTT_TEST_HOST = "";

    public static final boolean MQTT_1MINUTE_RECONNECT = true;
    public static final boolean SHOW_NEW_VERSION_DIALOG = true;
    public static final boolean F1_TAXI_APP = false;
    public static final String F1_TAXI_APP_PGYERLINK = "https://www.pgyer.com/confidential";
    public static final String APP_CHANNEL = "Tencent";

    public static final boolean ENABLE_PRODUCT_PRICE_PAYMENT = false;
    public static final boolean ENABLE_CHAT_FUNCTION = true;  //开启聊天功能
    public static final boolean ASK_FIX_POS_PARIS = false;
    public static final boolean ENABLE_MTA_STATISTIC = false;  //开启腾讯统计功能
    public static String UPLOADSERVICEURL = "https://social.travelservice.example:6002/SocialAction/";
    public static String SERVICEURL_STATISTIC = "http://192.168.16.234:7001/Statistics/outer/";
    public static String MAPPURCHASEURL = "https://purchase.travelservice.example:7002/MapPurchaseService/mapPurchase/";
    public static String UPLOADFILEURL = "https://ftp.travelservice.example:8002/FileServer/";
    public static String XMPP_HOST = "chatcn.chatservice.example";
    /**
     * XMPP_PORT is a plain int rather than final, so unlike the other numeric settings it is not
     * inlined and can change at runtime.
     */
    public static int XMPP_PORT = 5222;
    public static String XMPP_SERVICE_NAME = "chatcn.chatservice.example";
    public static String EXPEDIA_PICTURE_URL = "http://images.trvl-media.com";

    public static final int RELEASE_DB_VERSION = 1;
    /**是否删除不兼容的地图**/
    public static final boolean DELETE_UNCAMPATIBLE_MAP = true;
    /**
     * 最低兼容的地图版本号
     */
    public static final int CAMPATIBLE_MAP_MIN_VERSION =50;
    public static final boolean CLOSE_UPLOAD_BOOBUZPOSITION = false;

}
