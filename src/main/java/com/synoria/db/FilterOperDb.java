package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.map.bean.FilterConditionBean;

/**
 * The filters the list screens save per city (DBFilterBean rows, one per cityId and type).
 */
public class FilterOperDb extends BaseOperDb {
    /** The type of the hotel lists' filter record. */
    public static final int TYPE_HOTEL = 2;
    private static FilterOperDb instance;

    public static synchronized FilterOperDb getInstance() {
        if (instance == null) {
            instance = new FilterOperDb();
        }
        return instance;
    }

    /**
     * The filter saved for the city and screen type, or null when there is none.
     */
    public DBFilterBean getRecord(int cityId, int type) {
        return findFirst(Selector.from(DBFilterBean.class).where("cityId", "=", cityId).and("type", "=", type));
    }

    /**
     * Saves the record, replacing the one saved before for its city and type.
     */
    public void insert(DBFilterBean bean) {
        DBFilterBean saved = getRecord(bean.getCityId(), bean.getType());
        if (saved == null) {
            save(bean);
        } else {
            bean.setId(saved.getId());
            update(bean);
        }
    }

    /**
     * Saves the hotel dates and guests of the filter for its city.
     */
    public void insertFilterBean(FilterConditionBean filterBean) {
        DBFilterBean bean = getRecord(filterBean.getCityId(), TYPE_HOTEL);
        if (bean == null) {
            bean = new DBFilterBean();
            bean.setCityId(filterBean.getCityId());
            bean.setType(TYPE_HOTEL);
        }
        bean.setCheckIn(filterBean.getCheckIn());
        bean.setCheckOut(filterBean.getCheckOut());
        bean.setAdultCount(filterBean.getAdultCount());
        bean.setChildCount(filterBean.getChildCount());
        bean.setRoomGroup(filterBean.getRoomGroup());
        insert(bean);
    }
}
