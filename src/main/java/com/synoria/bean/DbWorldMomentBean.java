package com.synoria.bean;

import com.google.gson.Gson;
import com.synoria.map.bean.MomentBean;

/**
 * A world moment kept on the phone (table row) so the moments list can show it before the
 * server answers: the moment as JSON, with its id and Mercator position as columns.
 */
public class DbWorldMomentBean {
    private int id;
    private long momentId;
    private float posX;
    private float posY;
    private String momentJson;

    public long getMomentId() {
        return momentId;
    }

    public void setMomentBean(MomentBean momentBean) {
        momentId = momentBean.getMomentId();
        posX = momentBean.getPosX();
        posY = momentBean.getPosY();
        momentJson = new Gson().toJson(momentBean);
    }

    public MomentBean getMoment() {
        return new Gson().fromJson(momentJson, MomentBean.class);
    }
}
