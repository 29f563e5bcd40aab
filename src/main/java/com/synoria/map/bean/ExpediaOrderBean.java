package com.synoria.map.bean;

import android.content.Context;

import com.dorlanor.R;

import java.io.Serializable;

/**
 * A hotel booking as the order server lists it (field names are the JSON names). An itineraryId
 * of 0 or -1 means the booking was never paid. chargeableRate is the amount charged, in
 * chargeableCurrency; arrivalDate and departureDate are written MM/dd/yyyy. additionalInfo is
 * what the app sent along when booking; itinerary holds the booked rooms.
 */
public class ExpediaOrderBean implements Serializable {
    private long itineraryId;
    private String hotelName;
    private String hotelAddress;
    private String bookingStatus;
    private float chargeableRate;
    private String chargeableCurrency;
    private float grossProfitOnline;
    private String arrivalDate;
    private String departureDate;
    private int numberOfAdults;
    private AdditionalInfo additionalInfo;
    private ItineraryBean itinerary;

    /**
     * The place the hotel is on the map and its picture, as the app sent them when booking.
     */
    public static class AdditionalInfo implements Serializable {
        private String staticName;
        private double staticLat;
        private double staticLng;
        private String hotelImgURL;

        public String getStaticName() {
            return staticName;
        }

        public double getStaticLat() {
            return staticLat;
        }

        public double getStaticLng() {
            return staticLng;
        }

        public String getHotelImgURL() {
            return hotelImgURL;
        }
    }

    public long getItineraryId() {
        return itineraryId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public float getChargeableRate() {
        return chargeableRate;
    }

    public String getChargeableCurrency() {
        return chargeableCurrency;
    }

    public float getGrossProfitOnline() {
        return grossProfitOnline;
    }

    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public ItineraryBean getItinerary() {
        return itinerary;
    }

    /**
     * The stay and the guests in one line, e.g. "03/12/2025 - 03/14/2025, 2 adults".
     */
    public String getSimpleOrderInfo(Context context) {
        String adults = numberOfAdults == 1 ? context.getString(R.string.s1Adult)
                : String.format(context.getString(R.string.sSeveralAdults), numberOfAdults);
        return arrivalDate + " - " + departureDate + ", " + adults;
    }
}
