/*
 * Keeps picture ids and online paths in two lists and turns each list into an array.
 */
package com.common.beans;

import java.util.LinkedList;
import java.util.List;

/**
 * 该类保存photoId 和 onlinePath
 */
public class OnLinePicInfo {

    private List<Long> picIds = new LinkedList<>();
    private List<String> onlinePaths = new LinkedList<>();

    /**
     * Copies the ids into a new long array in list order. An empty list gives an empty array, a
     * null list gives null, and a null element throws when it is unboxed.
     */
    public long[] getPhotoArray() {
        long[] photoArray = null;
        if (picIds != null) {
            photoArray = new long[picIds.size()];
            for (int i = 0; i < picIds.size(); i++) {
                photoArray[i] = picIds.get(i);
            }
        }
        return photoArray;
    }

    /**
     * Copies the paths into a new array in list order, and returns null if the list was set to
     * null.
     */
    public String[] getPathArray() {
        String[] photoArray = null;
        if (onlinePaths != null) {
            photoArray = new String[onlinePaths.size()];
            for (int i = 0; i < onlinePaths.size(); i++) {
                photoArray[i] = onlinePaths.get(i);
            }
        }
        return photoArray;
    }

    public List<Long> getPicIds() {
        return picIds;
    }

    /**
     * The given list replaces the default empty list, and a null list is accepted.
     */
    public void setPicIds(List<Long> picIds) {
        this.picIds = picIds;
    }

    public List<String> getOnlinePaths() {
        return onlinePaths;
    }

    public void setOnlinePaths(List<String> onlinePaths) {
        this.onlinePaths = onlinePaths;
    }
}
