package com.synoria.map.logics;

import com.common.jnibean.RecommendPOIBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.utils.Constant;
import com.synoria.utils.SettingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a list screen's filter conditions to the places it has loaded. Prices are compared in
 * the current currency; the top of the price range (2000 for currency 0, 300 for the others) and
 * a maxPrice of 0 set no upper limit.
 */
public class FilterLogic {

    /**
     * Attractions and tickets within the price range.
     */
    public static List<RecommendPOIBean> filterTicket(List<RecommendPOIBean> list, FilterConditionBean bean) {
        return filterPrice(list, bean);
    }

    /**
     * Tours within the price range.
     */
    public static List<RecommendPOIBean> filterTrip(List<RecommendPOIBean> list, FilterConditionBean bean) {
        return filterPrice(list, bean);
    }

    /**
     * Hotels with one of the chosen star ratings, within the price range, and, unless the filter
     * shows them, with a free room.
     */
    public static List<RecommendPOIBean> filterHotel(List<RecommendPOIBean> list, FilterConditionBean bean) {
        List<RecommendPOIBean> result = new ArrayList<RecommendPOIBean>();
        for (RecommendPOIBean poi : filterPrice(list, bean)) {
            List<Integer> stars = bean == null ? null : bean.getSelectStar();
            if (stars != null && !stars.isEmpty() && !stars.contains(poi.m_nStarCuisine)) {
                continue;
            }
            if (bean != null && !bean.isShowNoVancy() && poi.bNoVacancy) {
                continue;
            }
            result.add(poi);
        }
        return result;
    }

    /**
     * Whether the filter narrows the prices at all.
     */
    public static boolean isPriceFilterSet(FilterConditionBean bean) {
        return bean != null && (bean.getMinPrice() > 0 || hasMaxPrice(bean));
    }

    public static boolean isValidFilterdPrice(int price, FilterConditionBean bean) {
        return price >= bean.getMinPrice() && (!hasMaxPrice(bean) || price <= bean.getMaxPrice());
    }

    private static boolean hasMaxPrice(FilterConditionBean bean) {
        int top = SettingUtil.getInstance().getCurrency() == Constant.CHNCURRENCYCODE ? 2000 : 300;
        return bean.getMaxPrice() > 0 && bean.getMaxPrice() < top;
    }

    /**
     * A new list of the places whose price passes the filter (all of them when no price filter is
     * set); never null.
     */
    private static List<RecommendPOIBean> filterPrice(List<RecommendPOIBean> list, FilterConditionBean bean) {
        List<RecommendPOIBean> result = new ArrayList<RecommendPOIBean>();
        if (list == null) {
            return result;
        }
        boolean filter = isPriceFilterSet(bean);
        for (RecommendPOIBean poi : list) {
            if (!filter || isValidFilterdPrice(poi.GetIntPrice(), bean)) {
                result.add(poi);
            }
        }
        return result;
    }
}
