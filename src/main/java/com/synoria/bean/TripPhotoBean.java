package com.synoria.bean;

import java.io.Serializable;

/**
 * A photo of a trip: the picture id inside the place archive m_sZipFullPath.
 */
public class TripPhotoBean implements Serializable {
    private long id;
    private String m_sZipFullPath;

    public long getId() {
        return id;
    }

    public String getM_sZipFullPath() {
        return m_sZipFullPath;
    }
}
