package com.synoria.jnibean;

import java.io.Serializable;

/**
 * One administrative area (city, district...) around the map centre, as the map engine lists
 * it: its id and its name. Two entries with the same id are the same area.
 */
public class AdminInfo implements Serializable {
    public int m_nAdminId;
    public String m_sAdminName;

    @Override
    public boolean equals(Object o) {
        return o instanceof AdminInfo && ((AdminInfo) o).m_nAdminId == m_nAdminId;
    }

    @Override
    public int hashCode() {
        return m_nAdminId;
    }
}
