package com.synoria.jnibean;

import java.io.Serializable;

/**
 * A public transport route that serves a place, as the map engine returns it; nPathId is its
 * index for CTopWnd.SetPublicRouteByIndex.
 */
public class PublicRouteBean implements Serializable {
	public int nPathId;
}
