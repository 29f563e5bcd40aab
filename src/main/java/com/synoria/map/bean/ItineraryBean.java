package com.synoria.map.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A hotel booking's itinerary: its id and one confirmation per booked room (capitalised field
 * name as in the JSON).
 */
public class ItineraryBean implements Serializable {
    private long itineraryId;
    private List<HotelConfirmationBean> HotelConfirmation;

    public long getItineraryId() {
        return itineraryId;
    }

    public List<HotelConfirmationBean> getHotelConfirmation() {
        return HotelConfirmation;
    }
}
