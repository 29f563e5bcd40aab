package com.synoria.bean;

/**
 * What the engine tells of the route being driven: the distance (metres) and time (seconds) left,
 * -1 when it has no value.
 */
public class GuidanceInfoBean {
    public int nRemainDis = -1;
    public int nRemainTime = -1;
}
