package com.common.beans.hotelbean;

import java.io.Serializable;

/**
 * One room of a rate's room group, as the hotel server sends it, with the key that books it.
 */
public class RoomInfo implements Serializable {
    private String rateKey;

    public String getRateKey() {
        return rateKey;
    }
}
