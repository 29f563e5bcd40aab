package com.synoria.map.bean;

import java.io.Serializable;

/**
 * The text the users gave a place on the app's server: a short summary and the full content.
 */
public class ProfileBean implements Serializable {

	private String summary;
	private String content;

	public String getSummary() {
		return summary;
	}

	public String getContent() {
		return content;
	}
}
