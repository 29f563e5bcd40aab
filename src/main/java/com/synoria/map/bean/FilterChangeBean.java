package com.synoria.map.bean;

import java.io.Serializable;

/**
 * Posted on the EventBus after the hotel filter (dates, people) of a city was saved, so every
 * screen showing that city reloads it from FilterOperDb.
 */
public class FilterChangeBean implements Serializable {
	public int cityId;
}
