package com.synoria.utils;

import com.common.utils.CommonConstant;
import com.common.utils.POITYPE;

/**
 * The app's constants; the shared ones come from CommonConstant.
 */
public class Constant extends CommonConstant {

    /**
     * Radii (metres) of the moments around the map position, one per step of the moments list's
     * slider (index = map level - 18, levels 18 to 27); trip sharing uses the first. No file of
     * the app gives them: they double from step to step as the map's scale does from level to
     * level, from 1 km, this build's own choice.
     */
    public static final int[] RADIUS_WORLDSNAPSHOT = {1000, 2000, 4000, 8000, 16000, 32000, 64000, 128000, 256000, 512000};

    /**
     * The miles from which a user wears each hat, hat 1 to 5 (one picture each, see
     * Tools.getBoobuzHatPicRes). No file of the app gives them: this build's own choice.
     */
    private static final int[] BOOBUZ_HAT_MILES = {0, 100, 500, 2000, 5000};

    /**
     * The hat (1 to 5) a user wears for their miles.
     */
    public static int GetBoobuzHatByMile(int miles) {
        int hat = 1;
        for (int i = 1; i < BOOBUZ_HAT_MILES.length; i++) {
            if (miles >= BOOBUZ_HAT_MILES[i]) {
                hat = i + 1;
            }
        }
        return hat;
    }

    /** Engine place ids with this bit set are places of the online map. */
    public static final long ONLINE_POI_ID_FLAG = 0x80000000L;
    /** Zoom level of a jump to a place inside a city map package, and outside of one. */
    public static final float POI_JUMP_LEVEL_CITY = 6;
    public static final float POI_JUMP_LEVEL_WORLD = 10;
    /** Set once the navigation system (the map engine) is started, by CTopWnd.initNavSystem. */
    public static boolean bInitNavSystem;
    /** Set when the last WeChat share went to friends rather than to the moments. */
    public static boolean bShareWechatFriends;
    /** Types of search results that are no place: a trip, a travel book, a moment, a user, a snapshot. */
    private static final int[] NOT_A_PLACE_TYPES = {POITYPE.POITYPE_TRIP, POITYPE.POITYPE_TRAVELBOOK,
            POITYPE.POITYPE_EXPERIENCE, POITYPE.POITYPE_BOOBUZ, POITYPE.POITYPE_NAVI_SNAP,
            POITYPE.POITYPE_SHARE_SNAP, POITYPE.POITYPE_SHARE_PHOTO};

    /**
     * True for a place of the online map (its engine id carries ONLINE_POI_ID_FLAG).
     */
    public static boolean IsOnlinePOI(long poiId) {
        return (poiId & ONLINE_POI_ID_FLAG) != 0;
    }

    /**
     * The zoom level the map takes to show a place, by the map package it lies in (0 for none).
     */
    public static float getZoomLevelForPoiJump(int mapId) {
        return mapId != 0 && mapId != BASEPACKAGE_ID ? POI_JUMP_LEVEL_CITY : POI_JUMP_LEVEL_WORLD;
    }

    /**
     * True when a result can be added to a trip: any place, not a trip, travel book, moment,
     * user or snapshot.
     */
    public static boolean isAllowAddToTrip(long poiId, int poiType) {
        return isPlace(poiType);
    }

    /**
     * True when a result can be the home or work address: any place (see isAllowAddToTrip).
     */
    public static boolean isAllowSetCommAddr(long poiId, int poiType) {
        return isPlace(poiType);
    }

    /**
     * True when the user can claim a result as his own place: a place the map knows (with an id).
     */
    public static boolean isAllowOwnByUser(long poiId, int poiType) {
        return poiId != 0 && isPlace(poiType);
    }

    /**
     * The app's name for POITYPE.isSponsorType.
     */
    public static boolean isSponsorType(int poiType) {
        return POITYPE.isSponsorType(poiType);
    }

    /**
     * The app's name for POITYPE.IsRecommendedPoiType.
     */
    public static boolean IsRecommendedPoiType(int poiType) {
        return POITYPE.IsRecommendedPoiType(poiType);
    }

    /** Height of the detail panel at its middle position, in dp. */
    public static final int POI_DEFAULT_SHOW_HEIGHT_MID = 300;
    /** The place types a supermarket list shows (the engine's shopping type). */
    public static final String SUPERMARKET_POI_TYPE = String.valueOf(POITYPE.POITYPE_SHOPPING);

    /**
     * True for a place that is a user's photo with a text: a shared photo, a navigation snapshot
     * or a shared snapshot.
     */
    public static boolean IsPhotoTextPOIType(int poiType) {
        return poiType == POITYPE.POITYPE_SHARE_PHOTO || poiType == POITYPE.POITYPE_NAVI_SNAP
                || poiType == POITYPE.POITYPE_SHARE_SNAP;
    }

    /**
     * True for a photo with a text kept on the app's server (an online place id, or a server id).
     */
    public static boolean IsOnlinePhotoTextPOI(int poiType, long poiId, long onlinePoiId) {
        return IsPhotoTextPOIType(poiType) && (IsOnlinePOI(poiId) || onlinePoiId != 0);
    }

    /**
     * True for a traffic sign, which users vote correct or incorrect instead of liking it.
     */
    public static boolean IsTrafficSignPoi(int poiType) {
        return poiType == POITYPE.POITYPE_TRAFFIC_SIGN;
    }

    /**
     * True for a place of the offline map data: no server id, and not a trip, travel book, moment,
     * user, snapshot or photo.
     */
    public static boolean IsClassicPoiType(long serverPoiId, int poiType) {
        return serverPoiId == 0 && isPlace(poiType) && !IsPhotoTextPOIType(poiType)
                && !POITYPE.isTripSharingType(poiType);
    }

    /**
     * True when the user may add photos and information to a place: a place outside a trip that
     * the app's server knows (serverPoiId) or that has information of its own.
     */
    public static boolean isShowShareInformationBtn(long serverPoiId, int poiType, long tripId, boolean hasInformation) {
        return tripId <= 0 && isPlace(poiType) && !IsPhotoTextPOIType(poiType)
                && (serverPoiId != 0 || hasInformation);
    }

    /**
     * The app's names for the POITYPE tests of recommended types.
     */
    public static boolean IsRecom_HOTEL(int poiType) {
        return POITYPE.IsRecom_HOTEL(poiType);
    }

    public static boolean IsRecom_ATTRACTION(int poiType) {
        return POITYPE.IsRecom_ATTRACTION(poiType);
    }

    public static boolean IsRecom_SHOPPING(int poiType) {
        return POITYPE.IsRecom_SHOPPING(poiType);
    }

    public static boolean IsRecom_RESTAURANT(int poiType) {
        return POITYPE.IsRecom_RESTAURANT(poiType);
    }

    private static boolean isPlace(int poiType) {
        for (int type : NOT_A_PLACE_TYPES) {
            if (type == poiType) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether a list sort (0 popular, 1 discount, 2 and 3 price, 4 stars, 5 rank, 6 nearby, 7 name)
     * works on the places around the centre: all but popular and rank, which page through the
     * whole area.
     */
    public static boolean isNearbyKindSort(int sortType) {
        return sortType != 0 && sortType != 5;
    }
}
