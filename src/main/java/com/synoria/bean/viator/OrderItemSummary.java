package com.synoria.bean.viator;

import java.io.Serializable;

/**
 * One product of a tour booking (field names are the JSON names): its title, the day it is for,
 * how many travel, and the booking status as text (e.g. "Confirmed").
 */
public class OrderItemSummary implements Serializable {
    private String productTitle;
    private String travelDate;
    private int travellerCount;
    private BookingStatus bookingStatus;

    /**
     * The status of the booked product.
     */
    public static class BookingStatus implements Serializable {
        private String text;

        public String getText() {
            return text;
        }
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public int getTravellerCount() {
        return travellerCount;
    }

    public BookingStatus getBookingStatus() {
        return bookingStatus;
    }
}
