/*
 * Serializable wrapper for a list of room rate detail entries; the list is read and replaced whole
 * through its getter and setter.
 */
package com.common.beans.hotelbean;

import java.io.Serializable;
import java.util.List;

public class RoomRateDetailsListBean implements Serializable {
    private List<RoomRateDetails> RoomRateDetails;

    public List<RoomRateDetails> getRoomRateDetails() {
        return RoomRateDetails;
    }

    public void setRoomRateDetails(List<RoomRateDetails> roomRateDetails) {
        RoomRateDetails = roomRateDetails;
    }
}
