package com.synoria.taxi.interfaces;

import com.synoria.taxi.bean.OrderBean;

/**
 * Receives an order loaded from the server.
 */
public interface OrderBeanListener {
    OrderBean setOrderBean(OrderBean orderBean);
}
