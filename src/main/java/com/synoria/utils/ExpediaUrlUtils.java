package com.synoria.utils;

import com.synoria.map.bean.FilterConditionBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the address of a partner's booking page for a place, carrying the dates and people the
 * user chose in the detail panel's filter.
 */
public class ExpediaUrlUtils {

    /**
     * url with the filter's stay (checkIn, and checkOut for hotels) as yyyy-MM-dd and its adults
     * and children added as query parameters; url as it is without a filter.
     */
    public static String getExpediaUrl(int poiRecommendedType, FilterConditionBean filterBean, String url) {
        if (filterBean == null || url == null) {
            return url;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        StringBuilder builder = new StringBuilder(url);
        builder.append(url.contains("?") ? '&' : '?');
        if (filterBean.getCheckIn() != 0) {
            builder.append("checkIn=").append(format.format(new Date(filterBean.getCheckIn()))).append('&');
        }
        if (Constant.IsRecom_HOTEL(poiRecommendedType) && filterBean.getCheckOut() != 0) {
            builder.append("checkOut=").append(format.format(new Date(filterBean.getCheckOut()))).append('&');
        }
        builder.append("adults=").append(filterBean.getAdultCount());
        builder.append("&children=").append(filterBean.getChildCount());
        return builder.toString();
    }
}
