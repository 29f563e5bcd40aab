package com.synoria.map.bean;

import java.io.Serializable;

/**
 * Identifies a moment: its id and its type.
 */
public class MomentId implements Serializable {
	public long momentId;
	public int momentType;
}
