package com.synoria.map;

/**
 * The filter screen of the list of places with discounts: the price range and the admin area of TicketFilterActivity.
 */
public class CouponFilterActivity extends TicketFilterActivity {
}
