package com.synoria.map.bean;

import com.synoria.bean.MPoint;

/**
 * A new map centre and its name, as MapCenterLogic hands it to its listeners.
 */
public class CenterMapBean {
    public String centerMapName;
    public MPoint mPoint;
}
