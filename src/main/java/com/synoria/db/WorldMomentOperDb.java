package com.synoria.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.synoria.bean.DbWorldMomentBean;
import com.synoria.bean.MPoint;
import com.synoria.bean.MRect;
import com.synoria.utils.Constant;
import com.synoria.utils.MathLib;

import java.util.List;

/**
 * The world moments last shown (DbWorldMomentBean rows, one per moment id) in the common
 * database. Database errors are printed and swallowed.
 */
public class WorldMomentOperDb extends BaseOperDb {
    private static WorldMomentOperDb instance;

    private WorldMomentOperDb() {
    }

    public static synchronized WorldMomentOperDb getInstance() {
        if (instance == null) {
            instance = new WorldMomentOperDb();
        }
        return instance;
    }

    /**
     * Keeps each moment: a new row, or in place of the row of the same moment id.
     */
    public void saveOrUpdateAll(List<DbWorldMomentBean> beans) {
        for (DbWorldMomentBean bean : beans) {
            replace(bean, DbWorldMomentBean.class, WhereBuilder.b("momentId", "=", bean.getMomentId()));
        }
    }

    /**
     * The kept moments within the widest moments radius of point; an empty list on a database
     * error.
     */
    public List<DbWorldMomentBean> findAroundMoment(MPoint point) {
        MRect rect = MathLib.GetRectByPtRadius(point, Constant.RADIUS_WORLDSNAPSHOT[Constant.RADIUS_WORLDSNAPSHOT.length - 1]);
        return findAll(Selector.from(DbWorldMomentBean.class)
                .where("posX", ">=", rect.m_xMin).and("posX", "<=", rect.m_xMax)
                .and("posY", ">=", rect.m_yMin).and("posY", "<=", rect.m_yMax));
    }
}
