/*
 * Holds the shared constants for a family of related apps: package names and service indexes,
 * download and unzip state codes, storage bucket names and file domains, broadcast action strings,
 * and object, format, sort and page type codes. It also holds fixed exchange factors,
 * click-tracking tags and trip type ids. Most members are compile-time constants. DOWNLOADURL,
 * VERSION_FILE_URL, TIME_FORMAT_TWO, dayTime and nightTime are non-final statics that any code can
 * reassign. The two getShareDataPath methods build folders under the external storage root,
 * creating them on first use.
 */
package com.common.utils;

import android.os.Environment;

import java.io.File;

public class CommonConstant {


	//boobuz绑定的apk的包名
	public static final String PACKAGENAME_BOOBUZ_MAP =  "com.synoria.worldlist";
	/**
	 * These four package names are the set CommonUtils.getUninstallApkInfo compares against the
	 * running app's own package. The map package is also mapAppPath, the target of navigation
	 * launches.
	 */
	public static final String PACKAGENAME_BOOBUZ_BOOKING =  "com.synoria.booking";
	public static final String PACKAGENAME_BOOBUZ_TRIP =  "com.synoria.trip";
    public static final String PACKAGENAME_BOOBUZ_BUZZ =  "com.synoria.buz";

	//buz中的服务
	public static final int boobuzapp_map = 0;
	/**
	 * The service indexes run 0 to 3 in the same order as the package names above and the BOOBUZ_*
	 * jump tags below.
	 */
	public static final int boobuzapp_booking = 1;
	public static final int boobuzapp_trip = 2;
    public static final int boobuzapp_buzz = 3;

    //跳转标识
    public static final String BOOBUZ_MAP =  "Boobuz_Map";
	public static final String BOOBUZ_BOOKING =  "Boobuz_Booking";
	public static final String BOOBUZ_TRIP =  "Boobuz_Trip";
    public static final String BOOBUZ_BUZZ =  "Boobuz_Buzz";


	//tts download state
    public static final int DOWNLOAD_STATE_DEFAULT = 0;
    /**
     * The download states form one sequence from 0 to 8. Codes 6 to 8 keep network failures apart
     * from the generic error 5, and separate a pause while waiting from a pause while loading.
     */
    public static final int DOWNLOAD_STATE_DOWNLOADING = 1;
    public static final int DOWNLOAD_STATE_PAUSE = 2;
    public static final int DOWNLOAD_STATE_WAITING = 3;
    public static final int DOWNLOAD_STATE_COMPLETE = 4;
    public static final int DOWNLOAD_STATE_ERROR = 5;

    public static final int DOWNLOAD_STATE_INTERNET_ERROR = 6;
    public static final int DOWNLOAD_STATE_NET_ERROR_WAITTING_PAUSE = 7;
    public static final int DOWNLOAD_STATE_NET_ERROR_LOADING_PAUSE = 8;



    /**
     * The CHINA_* and FRANKFURT_* values come in matching bucket and domain pairs. Each domain is
     * its bucket name under http with a trailing '/', so a file key can be appended directly.
     */
    public static final String ChinaIp = "cn-north-1";
    public static final String CHINA_BUCKET_NAME = "resource.travelmaps.example";			//国内bucket
    public static final String FRANKFURT_BUCKET_NAME = "resourceeu.travelmaps.example";	//非中国
    public static final String FILE_URL_DOMAIN_CHINA = "http://resource.travelmaps.example/";
    public static final String FILE_URL_DOMAIN_FRANKFURT = "http://resourceeu.travelmaps.example/";

	//freetts的id
	public static final int CHINAESE_TTS_ID = 9998;
	/**
	 * The three TTS ids count down from 9998 and stay distinct from BASEPACKAGE_ID 9999.
	 */
	public static final int ENGLISH_TTS_ID = 9997;
	public static final int FRENCH_TTS_ID = 9996;
	
	public static final int BASEPACKAGE_ID = 9999;

	/**
	 * These header view types share one numbering with TRIP_TOP_VIEW_TYPE 1 further down, so the
	 * three values must stay distinct.
	 */
	public static final int BOOKING_TOP_VIEW_TYPE =  2; 		// BOOKING头模块
    public static final int BUZZ_TOP_VIEW_TYPE=  3; 		// BUZZ头模块


	
	public static final String continentId = "100000001";


	
	
	
	/**
	 * NAME_* selects which name variant is used: the local one, Chinese or English.
	 */
	public static final int NAME_LOCAL = 0;
	public static final int NAME_ZH = 1;
	public static final int NAME_EN = 2;
	
	/**
	 * OBJ_* codes form a single sequence from 0 to 6. OBJ_TRIP and OBJ_TRAVELBOOK continue it
	 * after OBJ_HOUSENUMBER, so the next free value is 7.
	 */
	public static final int OBJ_POI = 0;
	public static final int OBJ_ADMIN = 1;
	public static final int OBJ_ADDRESS = 2;
	public static final int OBJ_CROSS = 3;
	public static final int OBJ_HOUSENUMBER = 4;

    public static final int OBJ_TRIP	=	5;
    public static final int OBJ_TRAVELBOOK	=	6;
	
	public static final int FORMAT_NAME = 0;
	public static final int FORMAT_ADDRESS_ADMIN = 1;
	public static final int FORMAT_NAME_ADDRESS_ADMIN = 2;
	public static final int FORMAT_POI_STATICNAME = 3;
	

	
	//convert
	public static final int FLOATADD = 1;
	/**
	 * The FLOAT* codes 1 to 4 select add, subtract, multiply or divide.
	 */
	public static final int FLOATSUB = 2;
	public static final int FLOATMUL = 3;
	public static final int FLOATDIV = 4;
	
	/**
	 * CHN is 0 and the other currencies are 1 to 3. CommonUtils.initRangeSeekBar switches on these
	 * values, giving code 0 one set of slider rules and codes 1 to 3 another.
	 */
	public static final int USDCURRENCYCODE = 1;
	public static final int EURCURRENCYCODE = 2;
	public static final int GBPCURRENCYCODE = 3;
	public static final int CHNCURRENCYCODE = 0;
	
	/**
	 * File-name pieces. mapAppPath is the same string as PACKAGENAME_BOOBUZ_MAP, and CommonUtils
	 * launches the map app by this value.
	 */
	public static final String iconFormat = ".png";
	public static final String packgeDateFile = "package.date";
	public static final String packgeVersionFile="package.version";
	public static final String mapAppPath = PACKAGENAME_BOOBUZ_MAP;
	/**
	 * Not final, so the download base can be replaced at runtime. It ends with '/', so a file name
	 * can be appended directly.
	 */
	public static String DOWNLOADURL = "http://mdownload.appmaker.example/zip/";
	
	//无网络行为
	public static final String DOWNLOAD_ERROR = "download_error"; //下载被强制关闭
	public static final String UNZIP_ERROR = "unzip_error";	  //解压被强制关闭
	
	//action
	public static final String UNZIP_ACTION = "unzip_loading";
	public static final String UNZIP_DONE_ACTION = "unzip_done";
	public static final String FLUSH_DOWNLOAD_SATATE = "flush_download_state";
	public static final String INTERNET_AVAILABLE  = "internet_available";
	public static final String INTERNET_INAVAILABLE = "internet_inavailable";
	public static final String LOCATION_SUCCESS = "location_success";
	public static final String PAUSE_DOWNLOAD = "pause_download";
	public static final String DOWNLOAD_BASE_PACKAGE = "download_basepackage";
	public static final String DOWNLOAD_SUCCESS = "download_success";
	
	//map
	public static final int UNZIP = 9;
	/**
	 * The map status codes 9 to 16 start just after the download states 0 to 8, so the two sets do
	 * not overlap.
	 */
	public static final int UNZIPING = 10;
	public static final int UNZIDONE = 11;
	public static final int UNZIPERROR = 12;
	public static final int COMPLETE_DONE = 13;
	public static final int IS_NEW_VERSION = 14;
	public static final int NOT_NEW_VERSION = 15;
	public static final int UPLOADING = 16;
	
	public final static int time_interval_unit = 10;						//自动定位间隔时间
	/**
	 * These notification ids differ from each other and from NOTIFICATION_ID 6 below. Android
	 * replaces a shown notification when another is posted with the same id.
	 */
	public static final int TTS_DOWNLOAD_NOTIFICATION = 99;		//TTS 通知ID
	public static final int MAP_DOWNLOAD_NOTIFICATION = 100;	//地图下载通知ID
	

    /**
     * Mutable statics with no initialiser, so both read 0 until some code assigns them.
     */
    public static int dayTime;
    public static int nightTime;

	/**
	 * Fixed conversion factors that are never refreshed at runtime. Following the names, 100 USD
	 * times USD2CNY 6.9175 gives 691.75 CNY.
	 */
	public static final float USD2CNY = 6.9175f;
	public static final float EUR2CNY = 7.2834f;
	public static final float GBP2CNY = 8.6022f;
	public static final float EUR2USD = 1.061571f;
	public static final float GBP2EUR = 1.1574f;
	public static final float GBP2USD = 1.2488f;
	
	public static final String ISO_EUR = "EUR";

	/**
	 * RATE_TYPE_ALL is the two single rate types below joined by '|'.
	 */
	public static final String RATE_TYPE_ALL = "MerchantStandard|DirectAgency";
	public static final String RATE_TYPE_MERCHANTSTANDARD = "MerchantStandard";
	public static final String RATE_TYPE_DIRECT = "DirectAgency";

    /**
     * The language ids 4, 8 and 10 are not consecutive, so loop over LANGUAGE_LIST rather than
     * counting through a range.
     */
    public static final int langChinese = 4;
    public static final int langEnglish = 8;
    public static final int langFrench = 10;
    public static final int[] LANGUAGE_LIST={langChinese, langEnglish, langFrench};
    public static final float giftRatio = (float) 0.6;

    /**
     * Not final, so the version file location can be changed at runtime.
     */
    public static String VERSION_FILE_URL = "http://192.168.16.231/Version_11.json";

    public static final int NOTIFICATION_ID = 6;

    public static final int TRIP_PAGE_RECOMMENDATION = 2;
    public static final int TRIP_PAGE_PARTNER = 3;
    public static final int TRIP_PAGE_FRIEND = 4;

	//time format dd.mm.yyyy
	public static String TIME_FORMAT_TWO =  "dd.MM.yyyy";

    /* recommend title type */

    /*****	获取推荐的poi所需的data   begin *****/
    //行程
    public static final int REC_POI_TITLE_TYPE_MY_TRIP = 4;	//行程页－我的行程
    public static final int REC_POI_TITLE_TYPE_TRIP = 3;	//行程页－远近总览



    /**
     * The recommendation title types are not declared in numeric order. Travel book is 2, trip 3,
     * my trip 4, restaurant 5, hotel 6, attraction 7 and shopping 9.
     */
    public static final int REC_POI_TITLE_TYPE_HOTEL = 6;
    public static final int REC_POI_TITLE_TYPE_RESATURANT = 5;
    public static final int REC_POI_TITLE_TYPE_SHOPPING = 9;
    public static final int REC_POI_TITLE_TYPE_ATTRACTION = 7;


    //TRAVELBOOK
    public static final int REC_POI_TITLE_TYPE_TRAVELBOOK = 2;	//旅游本页面－存在TravelBook的情况(接口判断有无)
    /*****	获取推荐的poi所需的data   end*****/

    /*****	行为分析的点击标识   begin*****/
    public static final String CLICK_REC_POI_JUMP = "click_rec_poi_jump";		//完善行为分析，点击推荐按钮
    public static final String CLICK_REC_SHOW_MORE_JUMP = "click_rec_show_more_jump";	//完善行为分析，点击推荐展开

    public static final String CLICK_ADD_TRIP_JUMP = "click_add_trip_jump";	//完善行为分析，点击添加行程
    public static final String CLICK_MOMENT_JUMP = "click_moment_jump";	//完善行为分析，点击瞬间
    public static final String CLICK_BOOKING_JUMP = "click_booking_jump";	//完善行为分析，点击Boobuz【Booking】
    public static final String CLICK_BOOBUZ_JUMP = "click_boobuz_jump";	//完善行为分析，点击Boobuz顶部入口

    public static final String CLICK_BOOBUZ_NEARBY_JUMP = "click_boobuz_nearby_jump";
    public static final String CLICK_NAV_JUMP = "click_nav_jump";	//完善行为分析，点击导航按钮
    public static final String CLICK_SHARE_JUMP = "click_share_jump"; //完善行为分析,点击分享按钮
    public static final String CLICK_TRIP_SHARE_JUMP = "click_trip_share_jump"; //完善行为分析,点击行程分享按钮
    public static final String CLICK_JUMP_TRIP_TRAVELBOOK = "click_jump_trip_travelbook";//点击行程中的旅游本跳转标识
	public static final String CLICK_JUMP_HELICOPTER = "click_trip_helicopter_jump";
    public static final String CLICK_MAP_DOWNLOAD_JUMP = "click_map_download_jump";	//完善行为分析，点击地图下载
    public static final String CLICK_MAP_ROUTE_PLAN_JUMP = "click_map_route_plan_jump";
    public static final String CLICK_MAP_PURCHASE_JUMP = "click_map_purchase_jump";
    /*****	行为分析的点击标识  end*****/
    public static final String CLICK_CALL_CENTER_JUMP = "click_call_center_jump";	//call center,viator/expedia
    public static final String CLICK_CALL_CENTER_EXPEDIA_JUMP = "click_call_center_expedia_jump";
    public static final String CLICK_CALL_CENTER_VIATOR_JUMP = "click_call_center_viator_jump";
    //调用接口时代表四个模块的常量
    public static final int SEARCH_JUMP_DEFAULT = 0;					//新的跳转标识，默认0，不是四大模块跳转，展示数据时直接跳转到booking
    /**
     * Values repeat here: CHANGE_CENTER and BOOKING_MAIN are both 1, and TRIP_RESTAURANT_LIST and
     * BOOBUZ_MAIN are both 7. A comparison against one member of a pair therefore also matches the
     * other, and the two cannot sit as separate case labels in one switch.
     */
    public static final int SEARCH_JUMP_CHANGE_CENTER = 1;				//地图界面修改中心点，需实时刷新
    public static final int SEARCH_JUMP_BOOKING_MAIN = 1;				//Booking Main
    public static final int SEARCH_JUMP_BOOKING_HOTEL_LIST = 2;			//Booking主界面  hotel 热门更多（地图或列表）
    public static final int SEARCH_JUMP_BOOKING_ATTRACTION_LIST = 3;	//Booking主界面  attraction 热门更多（地图或列表）
    public static final int SEARCH_JUMP_BOOKING_TRIP_LIST = 4;			//Booking主界面  trip 热门更多（地图或列表）
    public static final int SEARCH_JUMP_TRIP_TRAVEL_LIST = 5;			//行程界面 travel 热门更多（地图或列表）
    public static final int SEARCH_JUMP_TRIP_SHOPPING_LIST = 6;			//行程界面 shopping 热门更多（地图或列表）
    public static final int SEARCH_JUMP_TRIP_RESTAURANT_LIST = 7;		//行程界面 restaurent 热门更多（地图或列表）
    public static final int SEARCH_JUMP_BOOBUZ_MAIN = 7;				//Buzz主界面
    public static final int SEARCH_JUMP_BOOBUZ_LIST = 8;				//Buzz主界面更多（地图或列表）
    public static final int SETTING_BOOBUZ_APP_TYPE = 10;				//设置选择的Booking/Trip/Buzz，注意此项没有界面刷新，其他改变就刷新

    public static final String TEL_NUMBER_EXPEDIA_CHN= "+86 4006002870";
    public static final String TEL_NUMBER_EXPEDIA_ENG= "+33 157324416";
    public static final String TEL_NUMBER_VIATOR= "+1 (702) 648-5873";
    public final static int ONLINE_SEARCH_GROUP_SIZE = 3;
    public final static int ONLINE_NEARBY_SEARCH_RADIUS = 50000;
    public final static int ONLINE_NEARBY_SEARCH_PAGESIZE = 20;
    public final static int MAINPAGE_LIST_REFRESH_DIST= 50000;			//每次列表刷新的最小距离（单位100米）
    public final static int MAINPAGE_TOPPHOTO_REFRESH_DIST= 100;		//每次头部照片大图刷新的最小距离（单位100米）
    public final static int MAINPAGE_HOLTEL_RELOAD_TIME= 5*60;


    /**
     * The main page item types run from 1 to 5, top to bottom.
     */
    public static final int MAIN_PAGE_COMMON_TYPE_TOP = 1;
    public static final int MAIN_PAGE_COMMON_TYPE_TITLE = 2;
    public static final int MAIN_PAGE_COMMON_TYPE_TRAVELBOOK = 3;
    public static final int MAIN_PAGE_COMMON_TYPE_HOTEL = 4;
    public static final int MAIN_PAGE_COMMON_TYPE_BOTTOM = 5;

    public static final String yelpPicLink = "http://partner.travelmaps.example:8011/";

    //排序字段
    public static final int sortField_Popularity = 0;
    /**
     * The sort field codes run from 0 to 7 without gaps.
     */
    public static final int sortField_Rank = 1;
    public static final int sortField_Nearby = 2;
    public static final int sortField_Discount = 3;
    public static final int sortField_PriceUp = 4;
    public static final int sortField_PriceDown = 5;
    public static final int sortField_Star = 6;
    public static final int sortField_Name = 7;

	/**
	 * Returns the shared folder under the external storage root with a trailing '/'. mkdirs
	 * creates any missing parent folders first, and the path is returned whether or not creation
	 * succeeded.
	 */
	public static String getShareDataPath() {
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/Android/data/com.synoria/");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath() + "/";
	}

	/**
	 * The whole argument becomes a directory. For example, "tts" gives
	 * ".../Android/data/com.synoria/tts". The result has no trailing '/', unlike the overload
	 * above.
	 */
	public static String getShareDataPath(String path) {
		// An argument containing '/' yields nested folders, because mkdirs creates every missing
		// level.
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/Android/data/com.synoria/" + path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}



	public static final int TRIP_TOP_VIEW_TYPE = 1;
	//常量5-23是viator的trip type
	public static final boolean isViatorTripType(int nTripType) {
		// The range is inclusive: 5 and 23 pass, while 4, 24 and TRIP_eTripAll (30) do not.
		return nTripType >= 5 && nTripType <= 23;
	}


	/**
	 * The list text spells out 5 to 23, the same range isViatorTripType accepts, so a new trip
	 * type id has to be added to both.
	 */
	public static final String TRIP_eTripAllTypes = "5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23";
	public static final int TRIP_eTripAir = 5;
	public static final int TRIP_eTripClasses = 6;
	public static final int TRIP_eTripCruises = 7;
	public static final int TRIP_eTripCultural = 8;
	public static final int TRIP_eTripDayTrip = 9;
	public static final int TRIP_eTripFriendly = 10;
	public static final int TRIP_eTripFood = 11;
	public static final int TRIP_eTripHoliday = 12;
	public static final int TRIP_eTripLuxury = 13;
	public static final int TRIP_eTripMultiDay = 14;
	public static final int TRIP_eTripPrivate = 15;
	public static final int TRIP_eTripTypeShopping = 16;
	public static final int TRIP_eTripShow = 17;
	public static final int TRIP_eTripTickets = 18;
	public static final int TRIP_eTripParks = 19;
	public static final int TRIP_eTripTours = 20;
	public static final int TRIP_eTripTransfert = 21;
	public static final int TRIP_eTripVip = 22;
	public static final int TRIP_eTripWalkBike = 23;
	public static final int TRIP_eTripAll = 30;


}
