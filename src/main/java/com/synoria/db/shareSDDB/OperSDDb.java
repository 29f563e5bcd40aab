package com.synoria.db.shareSDDB;

import com.common.CommonApplication;
import com.common.utils.POITYPE;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.synoria.bean.CommUseAddrBean;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.db.BaseOperDb;
import com.synoria.map.bean.AdressHistoryRecordBean;
import com.synoria.map.bean.FavoriteBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.HistoryLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The user's places kept in the shared database: home and work addresses, the search history,
 * the favourites and the place types listed nearby. Errors of the database are logged and
 * answered empty.
 */
public class OperSDDb extends BaseOperDb {
    private static final String DB_NAME = "share.db";
    /** Recommendation categories of the search screens (see getHistoryRecordsByType). */
    private static final int CATEGORY_HOTEL = 3;
    private static final int CATEGORY_RESTAURANT = 4;
    private static final int CATEGORY_ATTRACTION = 5;
    private static final int CATEGORY_TRIP = 8;
    private static final int TRIP_POI_TYPE = 901;

    private static OperSDDb instance;

    /** A place type the user listed nearby and when (see savePoiHistory). */
    public static class PoiHistoryBean {
        private int id;
        private int poiType;
        private long recordTime;
    }

    public static synchronized OperSDDb getInstance() {
        if (instance == null) {
            instance = new OperSDDb();
        }
        return instance;
    }

    @Override
    protected DbUtils db() {
        return DbUtils.create(CommonApplication.mContext, DB_NAME);
    }

    /**
     * The address of the kind type (1 work, 2 home), or null when none is set.
     */
    public CommUseAddrBean getCommUserAddr(int type) {
        return findFirst(Selector.from(CommUseAddrBean.class).where("type", "=", type));
    }

    /**
     * Stores the address as the one of its kind, in place of the one set before.
     */
    public void addCommUseAddr(CommUseAddrBean bean) {
        delCommUseAddr(bean.getType());
        save(bean);
    }

    /**
     * Forgets the address of the kind type (1 work, 2 home).
     */
    public void delCommUseAddr(int type) {
        delete(CommUseAddrBean.class, WhereBuilder.b("type", "=", type));
    }

    /**
     * Forgets the address of the bean's kind; nothing for null.
     */
    public void delCommUseAddr(CommUseAddrBean bean) {
        if (bean != null) {
            delCommUseAddr(bean.getType());
        }
    }

    /**
     * Stores a picked place in the history: a place already there (same id, or same name and
     * position when it has no id) only gets the new record; then the history listeners are told.
     */
    public void saveOrUpdateAdressHistory(AdressHistoryRecordBean bean) {
        try {
            DbUtils db = db();
            WhereBuilder same = bean.getPoiId() != 0 ? WhereBuilder.b("poiId", "=", bean.getPoiId())
                    : WhereBuilder.b("poiId", "=", 0).and("sPlaceName", "=", String.valueOf(bean.getsPlaceName()))
                            .and("pointx", "=", bean.getPointx()).and("pointy", "=", bean.getPointy());
            db.delete(AdressHistoryRecordBean.class, same);
            db.save(bean);
        } catch (DbException e) {
            e.printStackTrace();
            return;
        }
        HistoryLogic.getInstance().notifyChange(bean);
    }

    /**
     * The whole history, most recent first.
     */
    public List<AdressHistoryRecordBean> getAllHistoryRecords() {
        List<AdressHistoryRecordBean> list = findAll(Selector.from(AdressHistoryRecordBean.class));
        Collections.sort(list, new Comparator<AdressHistoryRecordBean>() {
            @Override
            public int compare(AdressHistoryRecordBean a, AdressHistoryRecordBean b) {
                return Long.compare(b.getRecordTime(), a.getRecordTime());
            }
        });
        return list;
    }

    /**
     * The history records of one recommendation category (3 hotels, 4 restaurants, 5 sights,
     * 8 trips), most recent first.
     */
    public List<AdressHistoryRecordBean> getHistoryRecordsByType(int category) {
        List<AdressHistoryRecordBean> list = new ArrayList<AdressHistoryRecordBean>();
        for (AdressHistoryRecordBean bean : getAllHistoryRecords()) {
            int type = bean.getM_poiRecommendedType();
            boolean match;
            switch (category) {
                case CATEGORY_HOTEL:
                    match = POITYPE.IsRecom_HOTEL(type);
                    break;
                case CATEGORY_RESTAURANT:
                    match = POITYPE.IsRecom_RESTAURANT(type);
                    break;
                case CATEGORY_ATTRACTION:
                    match = POITYPE.IsRecom_ATTRACTION(type);
                    break;
                case CATEGORY_TRIP:
                    match = bean.getM_OrigPoitype() == TRIP_POI_TYPE;
                    break;
                default:
                    match = false;
                    break;
            }
            if (match) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Adds a place to the favourites.
     */
    public void addFavorite(FavoriteBean bean) {
        save(bean);
    }

    /**
     * The favourites whose name contains the key (ignoring case), most recent first; none for an
     * empty key.
     */
    public List<FavoriteBean> searchFavoriteByKey(String key) {
        List<FavoriteBean> list = new ArrayList<FavoriteBean>();
        if (key == null || key.trim().length() == 0) {
            return list;
        }
        String lowerKey = key.trim().toLowerCase(Locale.getDefault());
        for (FavoriteBean bean : getAllFavorites()) {
            if (bean.getsPlaceName() != null && bean.getsPlaceName().toLowerCase(Locale.getDefault()).contains(lowerKey)) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * True when the online place (its server id) is a favourite.
     */
    public boolean isExistFavorite(InfoBarItem item, long serverPoiId) {
        return findFavorite(serverPoiId) != null;
    }

    /**
     * True when the offline place (its static name and position) is a favourite.
     */
    public boolean isExistFavorite(InfoBarItem item, StaticPOIInfo staticInfo) {
        return findFavorite(item, staticInfo) != null;
    }

    /**
     * Removes the online place (its server id) from the favourites.
     */
    public void delFavorite(InfoBarItem item, long serverPoiId) {
        deleteFavorite(findFavorite(serverPoiId));
    }

    /**
     * Removes the offline place (its static name and position) from the favourites.
     */
    public void delFavorite(InfoBarItem item, StaticPOIInfo staticInfo) {
        deleteFavorite(findFavorite(item, staticInfo));
    }

    /**
     * Records that the places of poiType were listed now.
     */
    public void savePoiHistory(int poiType) {
        PoiHistoryBean bean = new PoiHistoryBean();
        bean.poiType = poiType;
        bean.recordTime = System.currentTimeMillis();
        replace(bean, PoiHistoryBean.class, WhereBuilder.b("poiType", "=", poiType));
    }

    /**
     * Every favourite, most recent first.
     */
    public List<FavoriteBean> getAllFavorites() {
        List<FavoriteBean> list = findAll(Selector.from(FavoriteBean.class));
        Collections.sort(list, new Comparator<FavoriteBean>() {
            @Override
            public int compare(FavoriteBean a, FavoriteBean b) {
                return Long.compare(b.getRecordTime(), a.getRecordTime());
            }
        });
        return list;
    }

    private FavoriteBean findFavorite(long serverPoiId) {
        for (FavoriteBean bean : getAllFavorites()) {
            if (bean.isbOnlinePOI() && bean.getM_lServerPoiId() == serverPoiId) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The favourite with the static name and position of staticInfo, else (without static info)
     * the one with the item's place id.
     */
    private FavoriteBean findFavorite(InfoBarItem item, StaticPOIInfo staticInfo) {
        for (FavoriteBean bean : getAllFavorites()) {
            if (staticInfo != null) {
                if (staticInfo.m_sStaticName != null && staticInfo.m_sStaticName.equals(bean.getM_sStaticName())
                        && staticInfo.m_nStaticLat == bean.getM_nStaticLat()
                        && staticInfo.m_nStaticLng == bean.getM_nStaticLng()) {
                    return bean;
                }
            } else if (item != null && item.m_nPoiId != 0 && item.m_nPoiId == bean.getM_poiId()) {
                return bean;
            }
        }
        return null;
    }

    private void deleteFavorite(FavoriteBean bean) {
        if (bean != null) {
            deleteById(FavoriteBean.class, bean.getId());
        }
    }

    /**
     * Whether a subway station is saved under the type (1 work, 2 home, 3 to 5 favourites) in
     * the map package cityId. The saved stations are OperDb's table CommonSubwayBean.
     */
    public boolean isExistCommonSubway(int type, int cityId) {
        return com.synoria.db.OperDb.getInstance().findCommonSubwayByType(type, cityId) != null;
    }

    /**
     * Removes the subway station saved under the type in the map package cityId.
     */
    public void delSubwayHomeOrComp(int type, int cityId) {
        com.synoria.db.OperDb.getInstance().delCommonSubway(type, cityId);
    }
}
