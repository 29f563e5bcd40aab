package com.synoria.map.bean;

import com.common.beans.hotelbean.RateInfo;
import com.dorlanor.R;

import java.io.Serializable;
import java.util.List;

/**
 * One booked room of a hotel itinerary, as the hotel server sends it (capitalised field names
 * are the JSON names). status is "CF" confirmed, "PS" pending, "CX" cancelled, "DT" deleted or
 * "ER" failed; smokingPreference is "NS", "S" or "E" (either).
 */
public class HotelConfirmationBean implements Serializable {
    private String confirmationNumber;
    private String status;
    private String roomDescription;
    private int numberOfAdults;
    private int numberOfChildren;
    private String smokingPreference;
    private RateInfo RateInfos;
    private List<ReservationInfo> ReservationGuest;

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public int getNumberOfAdults() {
        return numberOfAdults;
    }

    public int getNumberOfChildren() {
        return numberOfChildren;
    }

    public RateInfo getRateInfos() {
        return RateInfos;
    }

    public List<ReservationInfo> getReservationGuest() {
        return ReservationGuest;
    }

    /**
     * The text of the status as a string resource id.
     */
    public int getBookingStatus() {
        if ("CF".equals(status)) {
            return R.string.sConfirmed;
        } else if ("CX".equals(status) || "DT".equals(status)) {
            return R.string.sCanceled;
        } else if ("ER".equals(status)) {
            return R.string.sFailed;
        }
        return R.string.sPending;
    }

    /**
     * The text of the smoking preference as a string resource id.
     */
    public int getSmokingStringResource() {
        if ("NS".equals(smokingPreference)) {
            return R.string.sNonSmoking;
        } else if ("S".equals(smokingPreference)) {
            return R.string.sSmoking;
        }
        return R.string.sSmokingEither;
    }
}
