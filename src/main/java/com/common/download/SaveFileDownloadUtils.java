package com.common.download;

import com.common.CommonApplication;
import com.common.utils.CommonConstant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Records which maps each Boobuz app (by package name) is downloading, in a JSON file in the
 * folder the apps share, so each app can show the downloads of the others.
 */
public class SaveFileDownloadUtils {

    private static final String FILE_NAME = "map_download_info.json";

    /**
     * Adds the map to this app's entry, replacing an earlier record of the same city.
     */
    public static synchronized void addFileDownloadInfo(MapDownloadFileInfo mapDownloadFileInfo) {
        List<ApkDownloadMapInfo> apkInfos = read();
        if (apkInfos == null) {
            return;
        }
        ApkDownloadMapInfo own = getOwnInfo(apkInfos);
        removeCity(own, mapDownloadFileInfo.getCityId());
        own.getMapInfos().add(mapDownloadFileInfo);
        write(apkInfos);
    }

    /**
     * Removes the city from this app's entry.
     */
    public static synchronized void deleteFileDownloadInfo(int cityId) {
        List<ApkDownloadMapInfo> apkInfos = read();
        if (apkInfos != null && removeCity(getOwnInfo(apkInfos), cityId)) {
            write(apkInfos);
        }
    }

    /**
     * The entries of the other apps.
     */
    public static synchronized List<ApkDownloadMapInfo> getOtherApkDownloadMap() {
        List<ApkDownloadMapInfo> others = new ArrayList<ApkDownloadMapInfo>();
        String ownPackage = CommonApplication.mContext.getPackageName();
        List<ApkDownloadMapInfo> apkInfos = read();
        if (apkInfos == null) {
            return others;
        }
        for (ApkDownloadMapInfo info : apkInfos) {
            if (!ownPackage.equals(info.getPackageName())) {
                others.add(info);
            }
        }
        return others;
    }

    /**
     * This app's entry in apkInfos, added to the list when it has none.
     */
    private static ApkDownloadMapInfo getOwnInfo(List<ApkDownloadMapInfo> apkInfos) {
        String ownPackage = CommonApplication.mContext.getPackageName();
        for (ApkDownloadMapInfo info : apkInfos) {
            if (ownPackage.equals(info.getPackageName())) {
                return info;
            }
        }
        ApkDownloadMapInfo own = new ApkDownloadMapInfo(ownPackage);
        apkInfos.add(own);
        return own;
    }

    private static boolean removeCity(ApkDownloadMapInfo apkInfo, int cityId) {
        boolean removed = false;
        for (int i = apkInfo.getMapInfos().size() - 1; i >= 0; i--) {
            if (apkInfo.getMapInfos().get(i).getCityId() == cityId) {
                apkInfo.getMapInfos().remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private static File getFile() {
        return new File(CommonConstant.getShareDataPath() + FILE_NAME);
    }

    /**
     * The file's entries; an empty list when there is no file, null when it cannot be read.
     */
    private static List<ApkDownloadMapInfo> read() {
        List<ApkDownloadMapInfo> apkInfos = null;
        File file = getFile();
        if (file.exists()) {
            try {
                Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                try {
                    apkInfos = new Gson().fromJson(reader, new TypeToken<List<ApkDownloadMapInfo>>() {
                    }.getType());
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return apkInfos == null ? new ArrayList<ApkDownloadMapInfo>() : apkInfos;
    }

    private static void write(List<ApkDownloadMapInfo> apkInfos) {
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(getFile()), "UTF-8");
            try {
                new Gson().toJson(apkInfos, writer);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
