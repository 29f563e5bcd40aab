package com.common.beans.hotelbean;

import java.io.Serializable;

/**
 * An extra that comes with a room rate (e.g. "Free breakfast"), as the hotel server sends it.
 */
public class ValueAdd implements Serializable {
    private String description;

    public String getDescription() {
        return description;
    }
}
