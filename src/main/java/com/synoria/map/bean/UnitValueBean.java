package com.synoria.map.bean;

/**
 * A distance or time as shown: the number and its unit apart.
 */
public class UnitValueBean {
    public String m_strNumber;
    public String m_strUnit;
}
