package com.synoria.map;

/**
 * The filter screen of the restaurant list (its tabs of restaurants, snack bars, brunch places and night bars): the price range and the admin area of TicketFilterActivity.
 */
public class RestaurantFilterActivity extends TicketFilterActivity {
}
