package com.synoria.bean;

import com.synoria.map.bean.SubwayBean;

/**
 * A subway station of the current city, as the map engine lists it.
 */
public class SubwayStationItemBean extends SubwayBean {
    public int m_nId;
    public String strName;

    @Override
    public String getSubwayName() {
        return strName;
    }
}
