/*
 * Wraps the xUtils database from OnlineMapDbUtilDao for tile rows and the update version row, and
 * logs DbExceptions instead of throwing them. Tile rows are found by matching x, y and z, while
 * the update version row is read as the first row of its table.
 */
package com.dorlanor;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.dorlanor.tablebean.OnlineMapUpdateViersion;
import com.dorlanor.tablebean.Onlinemap;

public class OnlineMapOperDb {

    /**
     * Created lazily by getInstance, which locks on OnlineMapLogic.class.
     */
    private static OnlineMapOperDb instance;
    private OnlineMapOperDb(){

    }
    public static OnlineMapOperDb getInstance(){
        if(instance==null){
            synchronized (OnlineMapLogic.class) {
                if (instance == null) {
                    instance = new OnlineMapOperDb();
                }
            }
        }
        return instance;
    }

    /**
     * Rewrites only the updateVersion column of rows matching the given coordinates; other columns
     * and non-matching rows are untouched.
     */
    public void modifyUpdateVersion(Context context,Onlinemap onlinemap){
        try {
            OnlineMapDbUtilDao.getDb(context).update(onlinemap, WhereBuilder.b("x", "=", onlinemap.getX()).and("y", "=", onlinemap.getY()).and("z", "=", onlinemap.getZ()),"updateVersion");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks for a row with the same x, y and z, then updates the matching rows from the given
     * object if one exists, or inserts the object as a new row.
     */
    public void saveOrUpdate(Context context,Onlinemap onlinemap){
        try {
            Onlinemap tempOnlinemap=OnlineMapDbUtilDao.getDb(context).findFirst(Selector.from(Onlinemap.class).where("x", "=", onlinemap.getX()).and("y", "=", onlinemap.getY()).and("z", "=", onlinemap.getZ()));
            if(tempOnlinemap!=null){
                OnlineMapDbUtilDao.getDb(context).update(onlinemap, WhereBuilder.b("x", "=", onlinemap.getX()).and("y", "=", onlinemap.getY()).and("z", "=", onlinemap.getZ()));
            }else{
                OnlineMapDbUtilDao.getDb(context).save(onlinemap);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first update version row, or null when the table has none or the query fails.
     */
    public OnlineMapUpdateViersion getLastUpdateVirsion(Context context){
        OnlineMapUpdateViersion viersion=null;
        try {
            viersion= OnlineMapDbUtilDao.getDb(context).findFirst(OnlineMapUpdateViersion.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return viersion;
    }

    /**
     * Keeps a single update version row. The existing row's id is copied so that only its
     * updateVersion column is rewritten, and a row is inserted only when none exists.
     */
    public void saveOrUpdateUpdateVersion(Context context,int updateVersion){
        try {
            OnlineMapUpdateViersion viersion= OnlineMapDbUtilDao.getDb(context).findFirst(OnlineMapUpdateViersion.class);
            OnlineMapUpdateViersion  onlineMapUpdateViersion=new OnlineMapUpdateViersion();
            onlineMapUpdateViersion.setUpdateVersion(updateVersion);
            if(viersion!=null){
                onlineMapUpdateViersion.setId(viersion.getId());
                OnlineMapDbUtilDao.getDb(context).update(onlineMapUpdateViersion, "updateVersion");
            }else{
                OnlineMapDbUtilDao.getDb(context).save(onlineMapUpdateViersion);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
