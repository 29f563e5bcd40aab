package com.common.beans;

/**
 * EventBus event about a picked search result: the position picked (Mercator) and whether the
 * open search screens should close.
 */
public class SearchResultClickEvent {
    private float x;
    private float y;
    private boolean finish;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
