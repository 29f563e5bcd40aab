package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.synoria.map.bean.CommonSubwayBean;
import com.synoria.map.bean.SubwayHistoryBean;
import com.synoria.utils.GPSDataDef;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Access to the app's own tables in the common database.
 */
public class OperDb extends BaseOperDb {
    private static OperDb instance;

    public static synchronized OperDb getInstance() {
        if (instance == null) {
            instance = new OperDb();
        }
        return instance;
    }

    /**
     * Keeps a posted experience on the phone (a new row).
     */
    public void saveExperienceBean(com.synoria.chat.bean.ExperienceSaveBean bean) {
        save(bean);
    }

    /**
     * Sets the send state of the kept experience with this flag time.
     */
    public void updateExperienceSendState(long flagTime, int sendState) {
        com.synoria.chat.bean.ExperienceSaveBean bean = new com.synoria.chat.bean.ExperienceSaveBean();
        bean.setSendState(sendState);
        update(bean, WhereBuilder.b("flagTime", "=", flagTime), "sendState");
    }

    /**
     * Returns the last saved position fix, or null when there is none.
     */
    public GPSDataDef getGPSData() {
        return findFirst(Selector.from(GPSDataDef.class));
    }

    /**
     * Keeps the fix as the last one, in place of the one kept before.
     */
    public void saveGPSData(GPSDataDef bean) {
        replace(bean, GPSDataDef.class, null);
    }

    /**
     * The subway stations picked before in the map package cityId, the latest first.
     */
    public List<SubwayHistoryBean> getAllSubwayHistorys(int cityId) {
        List<SubwayHistoryBean> list = findAll(Selector.from(SubwayHistoryBean.class).where("mapPackageId", "=", cityId));
        Collections.sort(list, new Comparator<SubwayHistoryBean>() {
            @Override
            public int compare(SubwayHistoryBean lhs, SubwayHistoryBean rhs) {
                return Long.compare(rhs.getRecordTime(), lhs.getRecordTime());
            }
        });
        return list;
    }

    /**
     * Saves a picked station in the history; a station already there (same package and station)
     * gets the new time and name instead of a second row.
     */
    public void updateOrSaveSubway(SubwayHistoryBean bean) {
        if (findFirst(Selector.from(SubwayHistoryBean.class).where("mapPackageId", "=", bean.getMapPackageId())
                .and("stationId", "=", bean.getStationId())) == null) {
            save(bean);
        } else {
            update(bean, WhereBuilder.b("mapPackageId", "=", bean.getMapPackageId())
                    .and("stationId", "=", bean.getStationId()), "recordTime", "subwayName");
        }
    }

    /**
     * Removes a station (same package and station) from the history.
     */
    public void delHistorySubway(SubwayHistoryBean bean) {
        delete(SubwayHistoryBean.class, WhereBuilder.b("mapPackageId", "=", bean.getMapPackageId())
                .and("stationId", "=", bean.getStationId()));
    }

    /**
     * Saves the station as the home, work or favourite entry of its type in its map package,
     * replacing the one saved before.
     */
    public void saveCommonSubway(CommonSubwayBean bean) {
        delCommonSubway(bean.getType(), bean.getMapPackageId());
        save(bean);
    }

    /**
     * Removes the station saved under the type (1 work, 2 home, 3 to 5 favourites) in the map
     * package cityId.
     */
    public void delCommonSubway(int type, int cityId) {
        delete(CommonSubwayBean.class, WhereBuilder.b("type", "=", type).and("mapPackageId", "=", cityId));
    }

    /**
     * The station saved under the type (1 work, 2 home, 3 to 5 favourites) in the map package
     * cityId, or null.
     */
    public CommonSubwayBean findCommonSubwayByType(int type, int cityId) {
        return findFirst(Selector.from(CommonSubwayBean.class).where("type", "=", type).and("mapPackageId", "=", cityId));
    }

    /**
     * Removes every saved station (home, work and favourites) of the map package cityId.
     */
    public void delAllSubwayFavByCityId(int cityId) {
        delete(CommonSubwayBean.class, WhereBuilder.b("mapPackageId", "=", cityId));
    }

    /**
     * The user's trips, in the order they were made.
     */
    public List<com.synoria.map.bean.TripRecordBean> geTripRecordBeans() {
        return findAll(Selector.from(com.synoria.map.bean.TripRecordBean.class));
    }

    /**
     * The trip with the id, or null.
     */
    public com.synoria.map.bean.TripRecordBean getOneTripRecordBean(int id) {
        return findFirst(Selector.from(com.synoria.map.bean.TripRecordBean.class).where("id", "=", id));
    }

    /**
     * Saves a new trip and returns its id (-1 when it could not be saved).
     */
    public long saveTripRecord(com.synoria.map.bean.TripRecordBean bean) {
        try {
            db().save(bean);
            return bean.getId();
        } catch (DbException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Writes the trip's name and day over the trip with the id.
     */
    public void saveTripRecord(com.synoria.map.bean.TripRecordBean bean, int id) {
        bean.setId(id);
        update(bean);
    }

    public void delTripRecord(com.synoria.map.bean.TripRecordBean bean) {
        deleteById(com.synoria.map.bean.TripRecordBean.class, bean.getId());
    }

    /**
     * The places of the trip, in their order in the trip.
     */
    public List<com.synoria.map.bean.TripDetailBean> getTripDetailBeans(int parentId) {
        List<com.synoria.map.bean.TripDetailBean> list = findAll(
                Selector.from(com.synoria.map.bean.TripDetailBean.class).where("parentID", "=", parentId));
        Collections.sort(list, new Comparator<com.synoria.map.bean.TripDetailBean>() {
            @Override
            public int compare(com.synoria.map.bean.TripDetailBean lhs, com.synoria.map.bean.TripDetailBean rhs) {
                return lhs.getRank() - rhs.getRank();
            }
        });
        return list;
    }

    public void saveTripDetail(com.synoria.map.bean.TripDetailBean bean) {
        save(bean);
    }

    /**
     * Saves the places (each with its parentID and rank set).
     */
    public void saveAllTripDetail(List<com.synoria.map.bean.TripDetailBean> list) {
        for (com.synoria.map.bean.TripDetailBean bean : list) {
            saveTripDetail(bean);
        }
    }

    /**
     * Deletes every place of the trip.
     */
    public void delAllTripDetail(int parentId) {
        delete(com.synoria.map.bean.TripDetailBean.class, WhereBuilder.b("parentID", "=", parentId));
    }

    /**
     * Deletes the moments (snapshots and experiences) kept on the phone.
     */
    public void clearExperience() {
        delete(com.synoria.map.bean.MomentBean.class, null);
    }
}
