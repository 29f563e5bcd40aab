package com.common.beans;

/**
 * Common type of the items shown in search result and search history lists.
 */
public class BaseSearchItem {
}
