package com.synoria.chat.bean;

/**
 * A recently used emoji (table row): its text and when it was last used (milliseconds).
 */
public class ExpressionBean {
    private int id;
    private String encoding;
    private long time;

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
