/*
 * Serves map grid tiles and landmark files to native code from a local xUtils database, and
 * fetches missing or stale data in the background. GetDataFlow reads the stored tile for x, y and
 * z on the shared executor, blocking until the query ends, and returns it at once. When the caller
 * passes version 0 and the tile is missing or older than the stored last update version, it starts
 * an asynchronous fetch. The fetch writes its result back through OnlineMapOperDb and, for a full
 * tile, tells native code through onNewGetDataFlow. GetLandMarkFile uses the same pattern: it
 * returns a cached unzip path, or returns null and later reports the downloaded path through
 * onLandMarkFileLoaded.
 */
package com.dorlanor;

import android.os.Environment;
import android.text.TextUtils;

import com.common.CommonApplication;
import com.common.file.FileUtil;
import com.common.jnibean.GridData;
import com.common.utils.CommonSynoriaHttpUtils;
import com.common.utils.CommonUtils;
import com.common.utils.tools.CommonVersionDef;
import com.common.utils.tools.Debuglog;
import com.common.utils.tools.OkHttpclientManager;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.dorlanor.tablebean.Landmark;
import com.dorlanor.tablebean.OnlineMapUpdateViersion;
import com.dorlanor.tablebean.Onlinemap;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Request;

public class OnlineMapJniMethods {


    /**
     * Native callback that is posted on CommonApplication.zorroHandler after a full tile has been
     * fetched and saved, carrying the tile's coordinates and its new map version.
     */
    public static native void onNewGetDataFlow(int x, int y, int z, int iVersion);

    /**
     * Native callback run after a landmark archive has been unzipped and recorded, carrying the
     * unzip directory, which ends with a separator.
     */
    public static native void onLandMarkFileLoaded(int version, int adminId, String objName, String unzipFilePath);



    /**
     * Cached pool shared by both database lookups in GetDataFlow; it creates threads as needed and
     * reuses idle ones, and the caller still waits on each future.
     */
    static  ExecutorService executor = Executors.newCachedThreadPool();


    /**
     * Returns the stored tile for x, y and z, or null when there is none, the tag is already
     * reported, or the lookup fails. A refresh is only considered when version is 0, and that
     * refresh never changes the value returned by this call.
     */
    public static GridData GetDataFlow(final int x, final int y, final int z, int version) {
        long startTime=System.currentTimeMillis();
        Debuglog.i("onlinedata","startTime=="+startTime);
        // The tag joins all four arguments, so x=3, y=5, z=12, version=0 gives "3_5_12_0"; it is
        // also handed to asyncGetOnlineMapGrid.
        final String tag = String.valueOf(x) + "_" + String.valueOf(y) + "_" + String.valueOf(z) + "_" + String.valueOf(version);
        boolean istrue= CommonSynoriaHttpUtils.isExistTagRequest(tag);
        Debuglog.i("onlinedata", "-------------- " + (System.currentTimeMillis() - startTime));
        GridData gridData = null;
        Debuglog.i("onlinedata", "params==x=" + x + ",y=" + y + ",z=" + z + ",version=" + version);
        // When the helper reports this tag, the method returns null before touching the database
        // or the network.
        if (istrue) {
            return gridData;
        }
        Debuglog.i("onlinedata", "istrue==true,tag==" + tag);
        int dbVersion = 0;
        int mapDataUpdateVersion=0;
        try {
            // The query runs on the executor, and any failure is rethrown as a generic Exception
            // that future.get wraps in an ExecutionException.
            FutureTask<Onlinemap> future = new FutureTask<>(new Callable<Onlinemap>() {
                @Override
                public Onlinemap call() throws Exception {
                    try {
                        Onlinemap onlinemaps = OnlineMapDbUtilDao.getDb(CommonApplication.getContext()).findFirst(
                                Selector.from(Onlinemap.class).where("x", "=", x)
                                        .and("y", "=", y)
                                        .and("z", "=", z));
                        return onlinemaps;
                    } catch (Exception e) {
                        throw new Exception("Callable terminated with Exception!");
                    }
                }
            });
            executor.execute(future);
            // Blocks the calling thread until the lookup finishes; any exception lands in the
            // catch below, which leaves gridData null and dbVersion 0.
            Onlinemap onlinemap=future.get();
            // GridData carries the stored map version and bytes; length stays at its default when
            // mapData is null.
            if(onlinemap!=null){
                dbVersion=onlinemap.getV();
                byte[] mapData=onlinemap.getMapData();
                mapDataUpdateVersion= onlinemap.getUpdateVersion();
                gridData=new GridData();
                gridData.version =dbVersion;
                gridData.data=mapData;
                if(mapData!=null){
                    gridData.length=mapData.length;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a version of 0 can trigger a refresh; with any other value the cached result is
        // returned without further work.
        if (version == 0) {
            final int finalDbVersion = dbVersion;
            int lastUpdateVersion=0;
            FutureTask<OnlineMapUpdateViersion> future = new FutureTask<>(new Callable<OnlineMapUpdateViersion>() {
                @Override
                public OnlineMapUpdateViersion call() throws Exception {
                    try {
                        OnlineMapUpdateViersion onlineMapUpdateViersions = OnlineMapOperDb.getInstance().getLastUpdateVirsion(CommonApplication.getContext());
                        return onlineMapUpdateViersions;
                    } catch (Exception e) {
                        throw new Exception("Callable terminated with Exception!");
                    }
                }
            });
            executor.execute(future);
            OnlineMapUpdateViersion onlineMapUpdateViersion=null;
            try {
                onlineMapUpdateViersion= future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            if(onlineMapUpdateViersion!=null){
                lastUpdateVersion=onlineMapUpdateViersion.getUpdateVersion();
            }
            Debuglog.i("onlinedata", "endTime------" + (System.currentTimeMillis() - startTime)+",startTime="+startTime);
            // Fetches when no usable tile was found or when the tile lags the global update
            // version; for example, a stored updateVersion of 4 against a last update of 6
            // refetches, and equal values do not.
            if(finalDbVersion ==0||mapDataUpdateVersion<lastUpdateVersion){
                try {
                    OnlineMapLogic.getInstance().asyncGetOnlineMapGrid(finalDbVersion, "" + z, x, y, tag, new OnlineMapLogic.OnlineMapDataCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            if(object!=null){
                                // The payload starts with a 4-byte code read by
                                // CommonUtils.bytesToInt, and only codes 1, 2 and 3 are acted on;
                                // any other code is ignored.
                                byte[] results= (byte[]) object;
                                byte[] codeByte = new byte[4];
                                System.arraycopy(results, 0, codeByte, 0, 4);
                                int code = CommonUtils.bytesToInt(codeByte);
                                if (code == 1) {
                                    byte[] updateVersionByte = new byte[4];
                                    System.arraycopy(results, 4, updateVersionByte, 0, 4);
                                    final int mapUpdateVersion = CommonUtils.bytesToInt(updateVersionByte);
                                    byte[] versionByte = new byte[4];
                                    System.arraycopy(results, 8, versionByte, 0, 4);
                                    final int mapVersion = CommonUtils.bytesToInt(versionByte);
                                    // Code 1 layout: bytes 4–7 hold the update version, bytes 8–11
                                    // the map version, and the rest is tile data, so a 112-byte
                                    // reply yields 100 map bytes.
                                    byte[] mapByte = new byte[results.length - 12];
                                    System.arraycopy(results, 12, mapByte, 0, results.length - 12);
                                    Onlinemap saveOnlineMap = new Onlinemap();
                                    saveOnlineMap.setMapData(mapByte);
                                    saveOnlineMap.setV(mapVersion);
                                    saveOnlineMap.setUpdateVersion(mapUpdateVersion);
                                    saveOnlineMap.setX(x);
                                    saveOnlineMap.setY(y);
                                    saveOnlineMap.setZ(z + "");
                                    /**保存当前地图*/
                                    OnlineMapOperDb.getInstance().saveOrUpdate(CommonApplication.getContext(), saveOnlineMap);
                                    /**保存最后更新版本*/
                                    OnlineMapOperDb.getInstance().saveOrUpdateUpdateVersion(CommonApplication.getContext(), mapUpdateVersion);
                                    // Native code is notified only in the code 1 case, after both
                                    // database writes, and the call runs on zorroHandler rather
                                    // than on the callback's thread.
                                    CommonApplication.zorroHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onNewGetDataFlow(x, y, z, mapVersion);
                                        }
                                    });
                                } else if (code == 2) {
                                    // Code 2 reads only the update version and saves a record that
                                    // has coordinates and updateVersion but no map data or
                                    // version, then advances the global update version.
                                    byte[] updateVersionByte = new byte[4];
                                    System.arraycopy(results, 4, updateVersionByte, 0, 4);
                                    final int mapUpdateVersion = CommonUtils.bytesToInt(updateVersionByte);
                                    Onlinemap saveOnlineMap = new Onlinemap();
                                    saveOnlineMap.setUpdateVersion(mapUpdateVersion);
                                    saveOnlineMap.setX(x);
                                    saveOnlineMap.setY(y);
                                    saveOnlineMap.setZ(z + "");
                                    /**保存当前地图*/
                                    OnlineMapOperDb.getInstance().saveOrUpdate(CommonApplication.getContext(), saveOnlineMap);
                                    /**保存最后更新版本*/
                                    OnlineMapOperDb.getInstance().saveOrUpdateUpdateVersion(CommonApplication.getContext(), mapUpdateVersion);
                                } else if (code == 3) {
                                    // Code 3 changes only the updateVersion column of the matching
                                    // x, y, z rows through modifyUpdateVersion, so stored map
                                    // bytes and version stay as they are.
                                    byte[] updateVersionByte = new byte[4];
                                    System.arraycopy(results, 4, updateVersionByte, 0, 4);
                                    final int mapUpdateVersion = CommonUtils.bytesToInt(updateVersionByte);
                                    Onlinemap saveOnlineMap = new Onlinemap();
                                    saveOnlineMap.setUpdateVersion(mapUpdateVersion);
                                    saveOnlineMap.setX(x);
                                    saveOnlineMap.setY(y);
                                    saveOnlineMap.setZ(z + "");
                                    /**更新地图数据版本*/
                                    OnlineMapOperDb.getInstance().modifyUpdateVersion(CommonApplication.getContext(), saveOnlineMap);
                                    /**保存最后更新版本*/
                                    OnlineMapOperDb.getInstance().saveOrUpdateUpdateVersion(CommonApplication.getContext(), mapUpdateVersion);
                                }
                            }
                        }
                        // Failures are ignored: nothing is stored and native code is not called.
                        @Override
                        public void onFailure(Exception e, String fatal) {
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        Debuglog.i("onlinedata", "endTime------" + (System.currentTimeMillis() - startTime)+",startTime="+startTime);
        return gridData;
    }



    /**
     * Returns the stored unzip path when a Landmark row for this version, adminId and objName has
     * a non-empty path. Otherwise it starts a download and returns null, and the path later
     * arrives through onLandMarkFileLoaded. A DbException during the lookup also leads to the
     * download.
     */
    public static String GetLandMarkFile(int version, int adminId, String objName) {
        try {
            Landmark landmark = OnlineMapDbUtilDao.getDb(CommonApplication.getContext()).findFirst(Selector.from(Landmark.class)
                    .where("version", "=", version).and("adminId", "=", adminId).and("objName", "=", objName));
            String s = "";
            if (landmark != null) {
                s = landmark.getNativeFilePath();
            }
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // For version 2 and adminId 110000, files go under the external storage path plus
        // /mapapp/landmark/2/110000, and the archive is fetched from LANDMARK_URL + "110000/" +
        // objName + ".ldk".
        final String desPath = Environment.getExternalStorageDirectory().getPath() + "/mapapp/landmark/" + version + "/" + adminId;
        String url = CommonVersionDef.LANDMARK_URL + adminId + "/" + objName + ".ldk";
        //landmark/{adminId} /{objName} .ldk
        OkHttpclientManager.downloadAsyn(url, desPath, new OkHttpclientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Download errors are only logged, so native code gets no callback and no Landmark
                // row is written.
                Debuglog.i("dd","ee="+e.getMessage());
            }
            @Override
            public void onResponse(String response) {
                try {
                    File zipFile = new File(response);
                    // Each object gets its own folder under desPath; this exact string, with its
                    // trailing slash, is what gets stored and passed to native code.
                    String unzipFilePath=desPath+"/"+objName+"/";;
                    // Runs before unZipFiles; if any entry resolves outside unzipFilePath, the
                    // IOException skips the unzip, the zip deletion, the database save and the
                    // native callback.
                    checkZipEntries(zipFile, unzipFilePath);
                    FileUtil.unZipFiles(zipFile,unzipFilePath);
                    // Removes the downloaded archive once it has been extracted, leaving only the
                    // unzipped files.
                    if(zipFile.exists()){
                        zipFile.delete();
                    }
                    // Records the path so that later calls with the same version, adminId and
                    // objName return it directly. A failed save is logged, and native code is
                    // still notified.
                    Landmark saveOnlineMap=new Landmark();
                    saveOnlineMap.setVersion(version);
                    saveOnlineMap.setAdminId(adminId);
                    saveOnlineMap.setObjName(objName);
                    saveOnlineMap.setNativeFilePath(unzipFilePath);
                    try {
                        OnlineMapDbUtilDao.getDb(CommonApplication.getContext()).save(saveOnlineMap);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    onLandMarkFileLoaded(version, adminId, objName, unzipFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        return null;
    }

    /**
     * Throws IOException if any entry's canonical path lies neither at the canonical destDir nor
     * under it, so names such as "../b/x" are rejected before extraction.
     */
    private static void checkZipEntries(File zipFile, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath();
        // Adding the separator keeps a sibling directory with the same prefix from passing;
        // "/a/landmark2/f" does not start with "/a/landmark/".
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String path = new File(destDir, entry.getName()).getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(basePrefix)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
            }
        } finally {
            // Closes the archive on both paths, including when an entry is rejected.
            zip.close();
        }
    }
}
