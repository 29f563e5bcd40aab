package com.synoria.bean;

/**
 * An axis-aligned rectangle on the map in Mercator metres.
 */
public class MRect {
    public float m_xMin;
    public float m_xMax;
    public float m_yMin;
    public float m_yMax;

    public MRect(float xMin, float xMax, float yMin, float yMax) {
        m_xMin = xMin;
        m_xMax = xMax;
        m_yMin = yMin;
        m_yMax = yMax;
    }
}
