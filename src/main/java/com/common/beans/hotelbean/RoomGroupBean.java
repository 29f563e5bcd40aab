/*
 * Serializable group holding the list of rooms for a rate, through a getter and setter.
 */
package com.common.beans.hotelbean;

import java.io.Serializable;
import java.util.List;

public class RoomGroupBean implements Serializable {
    private List<RoomInfo> Room;

    public List<RoomInfo> getRoom() {
        return Room;
    }

    public void setRoom(List<RoomInfo> room) {
        Room = room;
    }
}
