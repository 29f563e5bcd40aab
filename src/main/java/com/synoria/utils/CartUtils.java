package com.synoria.utils;

import com.synoria.db.CartOperDb;
import com.synoria.map.bean.CartBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * The shopping cart while the app runs: its entries, how many units they hold in all and what
 * they cost in all (in the current currency). The screens change these directly and save the
 * list with CartOperDb.
 */
public class CartUtils {
    public static List<CartBean> cartBeanList;
    public static int cartCount;
    public static float cartPrice;

    /**
     * Loads the cart saved on the device and sums its units and prices: a hotel entry (type 1)
     * costs its price, a tour entry (type 2) its display price, per unit.
     */
    public static void getCartList() {
        cartBeanList = CartOperDb.getInstance().findAll();
        int count = 0;
        BigDecimal price = new BigDecimal("0");
        for (CartBean bean : cartBeanList) {
            count += bean.getCount();
            float unitPrice = 0;
            if (bean.getType() == 1) {
                unitPrice = bean.getPrice();
            } else if (bean.getType() == 2) {
                unitPrice = bean.getViatorDisplayPrice();
            }
            price = price.add(new BigDecimal(Float.toString(unitPrice)).multiply(new BigDecimal(bean.getCount())));
        }
        cartCount = count;
        cartPrice = price.floatValue();
    }
}
