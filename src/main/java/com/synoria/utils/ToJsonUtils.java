package com.synoria.utils;

import com.common.utils.POITYPE;
import com.google.gson.reflect.TypeToken;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.taxi.bean.ProductInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Turns the app's objects into the JSON other parties read, and JSON of the app's server into
 * objects.
 */
public class ToJsonUtils {

    /**
     * The bookable products in a server reply ({"products": [...]}); null when the reply has none
     * or cannot be read.
     */
    public static List<ProductInfoBean> parseProductInfo(String json) {
        return HttpServicesImp.read(json, "products", new TypeToken<List<ProductInfoBean>>() {
        }.getType());
    }

    /**
     * The content of a chat message sharing a place: a user (type 171), a travel book (902), a trip
     * (901) or a place, with the fields the chat lists read back to open it.
     */
    public static String getShareMsgJson(InfoBarItem item) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("m_fx", item.m_fx);
            obj.put("m_fy", item.m_fy);
            obj.put("m_poiType", item.m_OrigPoitype);
            obj.put("photoId", item.m_nSmallPicId);
            if (item.m_OrigPoitype == POITYPE.POITYPE_BOOBUZ) {
                obj.put("type", "msg_type_boobuz");
                obj.put("userId", item.m_lBoobuzUserId);
                obj.put("nickName", item.nickName);
            } else if (item.m_OrigPoitype == POITYPE.POITYPE_TRAVELBOOK) {
                obj.put("type", "msg_type_travelbook");
                obj.put("travelBookId", item.m_nPoiId);
                obj.put("travelBookName", item.m_strSimpleName);
            } else if (item.m_OrigPoitype == POITYPE.POITYPE_TRIP) {
                obj.put("type", "msg_type_trip");
                obj.put("tripId", item.m_lTripId);
                obj.put("tripName", item.m_strSimpleName);
                obj.put("tripContent", item.m_strResultText);
            } else {
                obj.put("type", "msg_type_poi");
                obj.put("m_nStaticLat", item.m_nStaticLat);
                obj.put("m_nStaticLng", item.m_nStaticLng);
                obj.put("m_sStaticName", item.m_sStaticName);
                obj.put("m_strSimpleName", item.m_strSimpleName);
                obj.put("m_strResultText", item.m_strResultText);
                obj.put("address", item.poiAddress);
                obj.put("userId", item.m_lBoobuzUserId);
                obj.put("nickName", item.nickName);
                obj.put("userAvatar", item.userAvatar);
                obj.put("photoString", item.photoString);
                obj.put("snapshotId", item.snapShotId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
