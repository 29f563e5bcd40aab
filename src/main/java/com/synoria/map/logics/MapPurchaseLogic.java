package com.synoria.map.logics;

import android.provider.Settings;

import com.common.CommonApplication;
import com.common.utils.CommonSynoriaHttpUtils;
import com.common.utils.tools.CommonVersionDef;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.synoria.map.bean.PriceDataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the map purchase server (CommonVersionDef.MAPPURCHASEURL, read at each call) about the
 * maps of a country. Both requests are form POSTs answered with JSON:
 * <pre>
 * MAPPURCHASEURL + "checkPurchase"   countryId, deviceId
 *     {"status":"purchased" | "not_purchased" | "trial" | "not_supported"}
 * MAPPURCHASEURL + "getMapPrices"    countryId
 *     {"prices":[{"productId":"map_33","price":"30","extendParam":"33-France"}]}
 * </pre>
 * deviceId is the device's ANDROID_ID; the server keeps purchases per device. "trial" means the
 * country's navigation can still be tried for free, "not_supported" that the map is not sold in
 * the app. Only the server's "purchased" makes a map count as bought.
 */
public class MapPurchaseLogic {

    /** Not bought: the purchase page can be opened. */
    public static final int RESULT_NOT_PURCHASED = 0;
    /** The server's answer could not be read. */
    public static final int RESULT_FAILED = 1;
    /** Not bought, navigation can still be tried. */
    public static final int RESULT_TRIAL = 3;
    /** The server could not be reached. */
    public static final int RESULT_NET_ERROR = 4;
    /** The map is not sold in the app. */
    public static final int RESULT_NOT_SUPPORTED = 5;
    /** Bought: the map can be opened. */
    public static final int RESULT_PURCHASED = 6;

    private static MapPurchaseLogic instance;

    public interface CallBack {
        void callback(int result);
    }

    public interface PricesCallBack {
        /**
         * prices is null when the server could not be reached or answered unreadably.
         */
        void onPrices(List<PriceDataBean> prices);
    }

    public static synchronized MapPurchaseLogic getInstance() {
        if (instance == null) {
            instance = new MapPurchaseLogic();
        }
        return instance;
    }

    /**
     * Asks the server whether the country's map is bought on this device and reports one of the
     * RESULT_ codes.
     */
    public void jumpToPurchasePage(int countryId, final CallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("countryId", String.valueOf(countryId));
        params.put("deviceId", getDeviceId());
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.MAPPURCHASEURL + "checkPurchase", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!response.isSuccessful()) {
                    callBack.callback(RESULT_NET_ERROR);
                    return;
                }
                PurchaseReply reply = parse(response.body(), PurchaseReply.class);
                callBack.callback(reply == null ? RESULT_FAILED : reply.toResult());
            }

            @Override
            public void onError(Response<String> response) {
                callBack.callback(RESULT_NET_ERROR);
            }
        });
    }

    /**
     * Fetches the map products of the country with their prices.
     */
    public void getMapPrices(int countryId, final PricesCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("countryId", String.valueOf(countryId));
        CommonSynoriaHttpUtils.executePost(CommonVersionDef.MAPPURCHASEURL + "getMapPrices", params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                PricesReply reply = response.isSuccessful() ? parse(response.body(), PricesReply.class) : null;
                callBack.onPrices(reply == null ? null : reply.prices);
            }

            @Override
            public void onError(Response<String> response) {
                callBack.onPrices(null);
            }
        });
    }

    /**
     * The device's ANDROID_ID, "" when the system has none.
     */
    private static String getDeviceId() {
        String id = Settings.Secure.getString(CommonApplication.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The reply as the given type, null when it is empty or not JSON of that shape.
     */
    private static <T> T parse(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static class PurchaseReply {
        private String status;

        int toResult() {
            if ("purchased".equals(status)) {
                return RESULT_PURCHASED;
            } else if ("not_purchased".equals(status)) {
                return RESULT_NOT_PURCHASED;
            } else if ("trial".equals(status)) {
                return RESULT_TRIAL;
            } else if ("not_supported".equals(status)) {
                return RESULT_NOT_SUPPORTED;
            }
            return RESULT_FAILED;
        }
    }

    private static class PricesReply {
        private List<PriceDataBean> prices;
    }
}
