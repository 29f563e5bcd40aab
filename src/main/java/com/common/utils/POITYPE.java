/*
 * Holds the integer code tables that classify points of interest, plus helpers that sort those
 * codes into groups. Guide codes run from 10 to 32, recommended codes fill 15001 to 15019 and
 * 15241 to 15252, sponsor codes lie in 15000 to 20000, and trip-sharing codes are 2001 to 2014.
 * Each IsRecom_ predicate tests one group, and IsRecommendedPoiType ORs them together.
 * isSponsorType and ConverOnlineResultSponsorType build on that union, while
 * MatchTouristType2GuideType translates a tourist code into its guide code. The comma-joined
 * String fields are compile-time constants built from these same codes.
 */
package com.common.utils;

public class POITYPE {
	/*
•Attraction：名胜古迹（10），夜总会（23），公园（24）
•Food：Restaurant（12），Snack Bar（25），Brunch & Cafe（26），NightBars（27）
•Amusement：（13）
•Shopping：Famous brand（20）, Traditional Shopping（21）,Dutyfree（22）
•Sport：（15）
•Sleep：酒店（11），Package（16），Apartment（17），B2B（18）,Camping（19）
*/
	public static final int eSights = 10;
	public static final int eSleep = 11;
	public static final int eEat = 12;
	public static final int ePlay = 13;
	public static final int eShopping = 14;
	public static final int eSports = 15;
	public static final int eHotel_Package = 16;
	public static final int eHotel_Apartment = 17;
	public static final int eHotel_B2B = 18;
	public static final int eHotel_Camping = 19;
	public static final int eShopping_Famous = 20;
	public static final int eShopping_Tradition = 21;
	public static final int eShopping_Dutyfree = 22;
	public static final int eAttraction_Night = 23;
	public static final int eAttraction_Park = 24;
	public static final int eEat_Snackbar = 25;
	public static final int eEat_Brunch = 26;
	public static final int eEat_Nightbars = 27;
	public static final int eTripAdvisorEat = 28;
    public static final int eViatorAttraction = 29;
    /**
     * eHotel_Vacation feeds ALLHOTEL_GUIDETYPES below, while in this class eHotel_ALL is reached
     * only through the TOURIST_ALLHOTEL case of MatchTouristType2GuideType.
     */
    public static final int eHotel_Vacation = 31;
    public static final int eHotel_ALL = 32;

	public static final int TOURIST_APARTMENT	= 15002;
	public static final int TOURIST_B2B         = 15003;
	public static final int TOURIST_CAMPING     = 15004;
	public static final int TOURIST_SNACKBAR	= 15005;
	public static final int TOURIST_BRUNCH	    = 15006;
	public static final int TOURIST_NIGHTBARS	= 15007;
	public static final int TOURIST_FAMOUSE	    = 15008;
	public static final int TOURIST_TRADITION	= 15009;
	public static final int TOURIST_DUTYFEE	    = 15010;
	public static final int TOURIST_VACATION	= 15251;
	public static final int TOURIST_ALLHOTEL	= 15252;

	/**
	 * Evaluates to "11,16,17,18,19,31", the hotel-family guide codes; eHotel_ALL (32) is left out.
	 */
	public static final String ALLHOTEL_GUIDETYPES = eSleep + "," +
            eHotel_Package + "," +
            eHotel_Apartment + "," +
            eHotel_B2B + "," +
            eHotel_Camping + "," +
            eHotel_Vacation;
	
	/**
	 * The TOURIST_ codes from 15241 to 15252 form the second contiguous block that
	 * IsRecommendedPoiType accepts, alongside 15001 to 15019.
	 */
	public static final int TOURIST_ATTRACTION	= 15241;
	public static final int TOURIST_NIGHT	    = 15242;
    public static final int TOURIST_RESTAURANT	    = 15243;
	public static final int TOURIST_HOTEL	    = 15244;
    public static final int TOURIST_PLAY	    = 15245;
	public static final int TOURIST_SHOPPING	= 15246;
	public static final int TOURIST_SPORTS	    = 15247;
	public static final int TOURIST_PARK	    = 15248;
	public static final int TOURIST_TripAdvisorEat	= 15249;
    public static final int TOURIST_ViatorAttraction	= 15250;

    /**
     * TOURIST_PACKAGE opens RECOM_HOTEL_TYPES just below, which evaluates to
     * "15001,15002,15003,15004,15244,15251". IsRecom_HOTEL additionally accepts TOURIST_ALLHOTEL
     * (15252), which that string does not list.
     */
    public static final int TOURIST_PACKAGE	    = 15001;

	//热门旅馆
	public static final String RECOM_HOTEL_TYPES = TOURIST_PACKAGE + "," +
			TOURIST_APARTMENT + "," +
			TOURIST_B2B + "," +
			TOURIST_CAMPING + "," +
			TOURIST_HOTEL + "," +
			TOURIST_VACATION;
	/**
	 * Accepts seven codes: 15001 to 15004, 15244, 15251 and 15252. For example, 15252 passes and
	 * 15005 fails.
	 */
	public static boolean IsRecom_HOTEL(int nPoiType)
	{
		if(nPoiType == TOURIST_HOTEL || nPoiType == TOURIST_PACKAGE || nPoiType == TOURIST_APARTMENT
                ||nPoiType == TOURIST_B2B||nPoiType == TOURIST_CAMPING || nPoiType == TOURIST_VACATION || nPoiType == TOURIST_ALLHOTEL)
		{
			return true;
		}
		return false;
	}
	/**
	 * Accepts six codes: 15241, 15242, 15245, 15247, 15248 and 15250.
	 */
	public static boolean IsRecom_ATTRACTION(int nPoiType)
	{
		if(nPoiType == TOURIST_ATTRACTION || nPoiType == TOURIST_NIGHT|| nPoiType == TOURIST_PARK || nPoiType == TOURIST_PLAY|| nPoiType == TOURIST_SPORTS || nPoiType == TOURIST_ViatorAttraction)
		{
			return true;
		}
		return false;
	}

	/**
	 * Accepts four codes: 15008 to 15010 and 15246.
	 */
	public static boolean IsRecom_SHOPPING(int nPoiType)
	{
		if(nPoiType == TOURIST_FAMOUSE || nPoiType == TOURIST_TRADITION|| nPoiType == TOURIST_DUTYFEE ||nPoiType == TOURIST_SHOPPING)
		{
			return true;
		}
		return false;
	}

	/**
	 * Accepts five codes: 15005 to 15007, 15243 and 15249.
	 */
	public static boolean IsRecom_RESTAURANT(int nPoiType)
	{
		if(nPoiType == TOURIST_SNACKBAR || nPoiType == TOURIST_NIGHTBARS || nPoiType == TOURIST_BRUNCH || nPoiType == TOURIST_RESTAURANT || nPoiType == TOURIST_TripAdvisorEat)
		{
			return true;
		}
		return false;
	}

	// 推荐分类poi取值范围
	public static final int eRecomCountry = 15011;
	public static final int eRecomProvince = 15012;
	public static final int eRecomDistrict = 15013;
	public static final int eRecomCity = 15014;
	public static final int eRecomNeighborhood = 15015;
	public static final int eRecomVillage = 15016;
	public static final int eRecomIndustrial = 15017;
	public static final int eRecomAirport = 15018;
	public static final int eRecomTrain = 15019;

	/**
	 * Inclusive range check that relies on eRecomCountry through eRecomTrain staying contiguous.
	 * For example, 15011 and 15019 pass and 15020 fails.
	 */
	public static boolean IsRecom_Other(int nPoiType)
	{
		if(nPoiType >= eRecomCountry && nPoiType <= eRecomTrain)
		{
			return true;
		}
		return false;
	}

	/**
	 * Together the five predicates accept exactly 15001 to 15019 and 15241 to 15252. The groups do
	 * not overlap, so the order of the checks only changes which one short-circuits first.
	 */
	public static boolean IsRecommendedPoiType(int nPoiType)
	{
		return IsRecom_ATTRACTION(nPoiType) || IsRecom_SHOPPING(nPoiType) 
				|| IsRecom_RESTAURANT(nPoiType) || IsRecom_HOTEL(nPoiType)
				|| IsRecom_Other(nPoiType);
	}

	//赞助poi type
	public static final int SPONSOR_POI_RANGE_START = 15000;
	public static final int SPONSOR_POI_RANGE_END = 20000;

	/**
	 * A code is a sponsor code when it lies in the inclusive 15000 to 20000 window and is not
	 * recommended. For example, 15000, 15100 and 20000 are sponsor codes, 15244 is not because it
	 * is a hotel code, and 20001 falls outside the window.
	 */
	public static boolean isSponsorType(int poitype)
	{
		return poitype >= SPONSOR_POI_RANGE_START && poitype <= SPONSOR_POI_RANGE_END && !IsRecommendedPoiType(poitype);
	}

    //如果是推荐类型，把类型清0
	public static int ConverOnlineResultSponsorType(int sponsorType)
	{
		// Recommended codes become 0 (15243 gives 0). Every other value comes back unchanged
		// whether or not it is a sponsor code, so 15100 stays 15100 and 10 stays 10.
		return IsRecommendedPoiType(sponsorType) ? 0 : sponsorType;
	}

	//景点的特别对待
	public static final String RECOM_ATTRACTION_TYPES = TOURIST_ATTRACTION + "," +
			TOURIST_NIGHT + "," +
			TOURIST_PLAY + "," +
			TOURIST_SPORTS + "," +
			TOURIST_PARK + "," +
			TOURIST_ViatorAttraction;

	//餐厅的特别对待
	public static final String RECOM_RESTAURANT_TYPES = TOURIST_SNACKBAR + "," +
			TOURIST_BRUNCH + "," +
			TOURIST_NIGHTBARS + "," +
			TOURIST_RESTAURANT + "," +
			TOURIST_TripAdvisorEat;

	//购物的特别对待
	public static final String RECOM_SHOPPING_TYPES = TOURIST_FAMOUSE + "," +
			TOURIST_TRADITION + "," +
			TOURIST_DUTYFEE + "," +
			TOURIST_SHOPPING;

    //大图类型
	public static final int POIIMG_STREET = 801;
	public static final int POIIMG_ONMAP = 802;
    // poi分享图片的注释（仅一张照片）
    public static final int POITYPE_SHARE_PHOTO = 0xb7;
    // 导航分享额快照
    public static final int POITYPE_NAVI_SNAP = 0xad;
    // 导航分享额快照
    public static final int POITYPE_SHARE_SNAP = 0xae;
    //美丽广告的类型
	public static final int POITYPE_BOOBUZ = 0xab;
	//收藏夹类型
	public static final int POITYPE_FOOTPRINT = 0x384;
	public static final int POITYPE_TRIP = 0x385;
	public static final int POITYPE_TRAVELBOOK = 0x386;
	//旅游相关poi大类
	public static final int POITYPE_TOUR = 0x64;
	public static final int POITYPE_EXPERIENCE = 0x387;
	//餐饮
	public static final int POITYPE_CUSINE = 0xf9f;
	public static final int POITYPE_CITY_CENTER = 0x8d;
	public static final int POITYPE_OPENPARKING = 2;
    public static final int POITYPE_RESTAURANT = 0x33;
    public static final int POITYPE_HOTEL = 0x32;
    public static final int POITYPE_SHOPPING = 0x47;
    public static final int POITYPE_THEATRE = 0x3e;
    public static final int POITYPE_INCIDENT = 0xcf;
    public static final int POITYPE_TRAFFIC_SIGN = 0xc9;
    public static final int POIGROUP_SPORT = 0x1131;

    public static final int TRIPSHARING_BASE = 2000;
    public static final int TRIPSHARING_MAX = TRIPSHARING_BASE + 14;
    public static final boolean isTripSharingType(int nPoiType)
    {
        // The lower bound is exclusive, so trip-sharing types are 2001 through 2014 and 2000
        // itself is rejected.
        return nPoiType > TRIPSHARING_BASE && nPoiType <= TRIPSHARING_MAX;
    }

    /**
     * Maps each tourist code to the guide code of the same category. For example, 15244 gives
     * eSleep (11) and 15252 gives eHotel_ALL (32). Codes with no case, including the 15011 to
     * 15019 recommended codes and TOURIST_TripAdvisorEat (15249), fall to the default and return
     * 0, so callers should read 0 as no match.
     */
    public static int MatchTouristType2GuideType(int nTouristType)
    {
        int nGuideType=0;
        switch (nTouristType) {
            case TOURIST_ATTRACTION:
                nGuideType = POITYPE.eSights;
                break;
            case TOURIST_NIGHT:
                nGuideType = POITYPE.eAttraction_Night;
                break;
            case TOURIST_PARK:
                nGuideType = POITYPE.eAttraction_Park;
                break;
            case TOURIST_PLAY:
                nGuideType = POITYPE.ePlay;
                break;
            case TOURIST_SPORTS:
                nGuideType = POITYPE.eSports;
                break;
            case TOURIST_FAMOUSE:
                nGuideType = POITYPE.eShopping_Famous;
                break;
            case TOURIST_TRADITION:
                nGuideType = POITYPE.eShopping_Tradition;
                break;
            case TOURIST_DUTYFEE:
                nGuideType = POITYPE.eShopping_Dutyfree;
                break;
			case TOURIST_SHOPPING:
				nGuideType = POITYPE.eShopping;
				break;
            case TOURIST_SNACKBAR:
                nGuideType = POITYPE.eEat_Snackbar;
                break;
            case TOURIST_BRUNCH:
                nGuideType = POITYPE.eEat_Brunch;
                break;
            case TOURIST_NIGHTBARS:
                nGuideType = POITYPE.eEat_Nightbars;
                break;
			case TOURIST_RESTAURANT:
				nGuideType = POITYPE.eEat;
				break;
            case TOURIST_HOTEL:
                nGuideType = POITYPE.eSleep;
                break;
            case TOURIST_PACKAGE:
                nGuideType = POITYPE.eHotel_Package;
                break;
            case TOURIST_APARTMENT:
                nGuideType = POITYPE.eHotel_Apartment;
                break;
            case TOURIST_B2B:
                nGuideType = POITYPE.eHotel_B2B;
                break;
            case TOURIST_CAMPING:
                nGuideType = POITYPE.eHotel_Camping;
                break;
            case TOURIST_VACATION:
                nGuideType = POITYPE.eHotel_Vacation;
                break;
            case TOURIST_ALLHOTEL:
                nGuideType = POITYPE.eHotel_ALL;
                break;
            case TOURIST_ViatorAttraction:
                nGuideType = POITYPE.eViatorAttraction;
                break;
            default:
                break;
        }
        return nGuideType;
    }
}
