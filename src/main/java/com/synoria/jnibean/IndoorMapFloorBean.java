package com.synoria.jnibean;

import java.io.Serializable;

/**
 * A floor of an indoor map, as the map engine returns it.
 */
public class IndoorMapFloorBean implements Serializable {
	public String strFloorName = "";
}
