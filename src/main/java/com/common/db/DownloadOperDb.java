package com.common.db;

import com.common.beans.DownloadInfo;
import com.common.beans.DownloadRecord;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the download queue (maps and voice packages) in the common database, one DownloadRecord
 * row per city id. Database errors are printed and swallowed.
 */
public class DownloadOperDb {
    private static DownloadOperDb instance;

    private DownloadOperDb() {
    }

    public static synchronized DownloadOperDb getInstance() {
        if (instance == null) {
            instance = new DownloadOperDb();
        }
        return instance;
    }

    /**
     * Writes the queue entry: a new row for a city not stored yet, else its state and version.
     */
    public void saveDownloadInfo(DownloadInfo downloadInfo) {
        try {
            DownloadRecord record = findRecord(downloadInfo.getCityId());
            if (record == null) {
                record = new DownloadRecord();
                record.setCityId(downloadInfo.getCityId());
                record.setDownloadState(downloadInfo.getDownloadState());
                record.setPackageVersion(downloadInfo.getPackageVersion());
                if (downloadInfo.getCityItemInfo() != null) {
                    record.setTitle(downloadInfo.getCityItemInfo().getTitle());
                    record.setCompleteSize(downloadInfo.getCityItemInfo().getCompleteSize());
                    record.setTotalSize(downloadInfo.getCityItemInfo().getTotalSize());
                }
                CommonDbUtilDao.getDb().save(record);
            } else {
                record.setDownloadState(downloadInfo.getDownloadState());
                record.setPackageVersion(downloadInfo.getPackageVersion());
                CommonDbUtilDao.getDb().update(record, byCity(downloadInfo.getCityId()), "downloadState", "packageVersion");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the download state of the city; nothing happens when the city has no row.
     */
    public void changeDownloadState(int cityId, int state) {
        DownloadRecord record = new DownloadRecord();
        record.setDownloadState(state);
        try {
            CommonDbUtilDao.getDb().update(record, byCity(cityId), "downloadState");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores how many bytes of the city's package are downloaded and how big it is.
     */
    public void updateDownloadSize(int cityId, long completeSize, long totalSize) {
        DownloadRecord record = new DownloadRecord();
        record.setCompleteSize(completeSize);
        record.setTotalSize(totalSize);
        try {
            CommonDbUtilDao.getDb().update(record, byCity(cityId), "completeSize", "totalSize");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the city's row.
     */
    public void deleteDownloadData(int cityId) {
        try {
            CommonDbUtilDao.getDb().delete(DownloadRecord.class, byCity(cityId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every stored row, in the order they were added; an empty list on a database error.
     */
    public List<DownloadRecord> getDownloadList() {
        try {
            return CommonDbUtilDao.getDb().findAll(DownloadRecord.class);
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<DownloadRecord>();
        }
    }

    private DownloadRecord findRecord(int cityId) throws DbException {
        return CommonDbUtilDao.getDb().findFirst(Selector.from(DownloadRecord.class).where("cityId", "=", cityId));
    }

    private static WhereBuilder byCity(int cityId) {
        return WhereBuilder.b("cityId", "=", cityId);
    }
}
