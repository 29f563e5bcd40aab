package com.common.beans.hotelbean;

import java.io.Serializable;

/**
 * One bed type a room can be booked with, as the hotel server sends it (field names are the JSON
 * names): its id and its description, e.g. "1 king bed".
 */
public class BedTypeBean implements Serializable {
    private String id;
    private String description;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
