package com.synoria.map.bean;

/**
 * One row of the star filter: the star count, its list position and whether it is checked.
 */
public class StarBean {
    private int starNum;
    private int listViewPos;
    private boolean isChecked;

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public void setListViewPos(int listViewPos) {
        this.listViewPos = listViewPos;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
