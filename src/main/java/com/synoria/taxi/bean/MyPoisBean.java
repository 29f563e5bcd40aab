package com.synoria.taxi.bean;

import com.synoria.map.bean.Identify;
import com.synoria.map.bean.PhotoInfo;

import java.io.Serializable;

/**
 * A place the user owns, as the server lists it (Gson fills the fields by name): its id on the
 * server, the name the owner gives it, its description and photo, and the map place it is.
 */
public class MyPoisBean implements Serializable {
    private long poiId;
    private String poiName;
    private String summary;
    private PhotoInfo photo;
    private Identify identify;

    public long getPoiId() {
        return poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public PhotoInfo getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoInfo photo) {
        this.photo = photo;
    }

    public Identify getIdentify() {
        return identify;
    }
}
