package com.synoria.map.bean;

import java.io.Serializable;

/**
 * One entry of the server's index of the moments in a map rectangle: the moment's id and
 * position (Gson, by these field names). requested marks that its details were already asked for.
 */
public class MomentObj implements Serializable {
    private long momentId;
    private float posX;
    private float posY;
    private transient boolean requested;

    public long getMomentId() {
        return momentId;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }
}
