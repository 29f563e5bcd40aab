package com.synoria.bean;

import java.io.Serializable;

/**
 * What identifies an offline place across map versions, as the engine gives and takes it: its
 * static name and its static coordinates (integers, as the engine keeps them).
 */
public class StaticPOIInfo implements Serializable {
    public String m_sStaticName;
    public int m_nStaticLat;
    public int m_nStaticLng;
}
