/*
 * Records app start events. Each event is built into a bean on a new background thread and stored
 * in the local database first. It is then posted to the stats server, but only when the caller
 * reports Wi‑Fi as available. updateRecord turns a bean into a flat parameter map and signs it
 * with an MD5 over the key-sorted pairs wrapped in a fixed salt; a non-error callback then deletes
 * the stored row keyed by the bean's device id. sendAllRecords replays every stored row through
 * the same path, so records saved while offline are sent later. The singleton is created lazily
 * with double-checked locking.
 */
package com.common.staticrecord;

import com.common.beans.StaticStartRecordBean;
import com.common.callback.SynoriaStringBack;
import com.common.db.StaticStartRecordDb;
import com.common.utils.CommonSynoriaHttpUtils;
import com.common.utils.Md5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 冷启动的记录
 */
public class StaticStartRecordLogic {
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile StaticStartRecordLogic instance;
    public static StaticStartRecordLogic getInstance() {
        if (instance == null) {
            synchronized (StaticStartRecordLogic.class) {
                if (instance == null) {
                    instance = new StaticStartRecordLogic();
                }
            }
        }
        return instance;

    }

    private String TAG = "StaticRecordLogic";



    //添加一条记录，1.插入数据库，2.尝试去服务器更新
    public synchronized void addRecord(final boolean isWifiOk, final String deviceId, final Double lat, final Double lng, final int cityId, final int countryId,
                    final String appChannel, final String appVersion, final int platform, final String phoneBrand, final String phoneModel,
                    final long createDate, final int type) {

        // The lock held by addRecord is released as soon as this thread starts, so the insert and
        // upload below run outside it. The parameters are final so this anonymous Runnable can
        // capture them.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final StaticStartRecordBean bean = new StaticStartRecordBean();
                bean.setDeviceId(deviceId);
                bean.setLat(lat);
                bean.setLng(lng);
                bean.setCityId(cityId);
                bean.setCountryId(countryId);
                bean.setAppChannel(appChannel);
                bean.setAppVersion(appVersion);
                bean.setPlatform(platform);
                bean.setPhoneBrand(phoneBrand);
                bean.setPhoneModel(phoneModel);
                bean.setCreateDate(createDate);
                bean.setType(type);
                // The insert comes before the upload attempt so the record survives when Wi‑Fi is
                // off or the post fails; the row is removed only in the success callback of
                // updateRecord.
                StaticStartRecordDb.getInstance().insert(bean);

                //更新到服务器
                updateRecord(isWifiOk, bean);
            }
        }).start();


    }



    //将数据库未上传的内容全部上传
    public void sendAllRecords(boolean isWifiOk) {
        // Each row is posted separately. With no Wi‑Fi, updateRecord returns at once for every
        // row, so all rows stay stored.
        List<StaticStartRecordBean> mList = StaticStartRecordDb.getInstance().getAllRecords();
        if (mList == null || mList.size() == 0) return;

        for (int i = 0; i < mList.size(); i++) {
            updateRecord(isWifiOk, mList.get(i));
        }
    }



    /**
     * Static, so it works for a freshly built bean and for rows read back from the database alike.
     * Without Wi‑Fi it does nothing, and the stored row waits for a later sendAllRecords.
     */
    public static void updateRecord(boolean isWifiOk, final StaticStartRecordBean bean) {
        //是否处于无线状态
        if (!isWifiOk) return;

        String sign = null;
        Map<String,String> params = new HashMap<String,String>();
        params.put("deviceId",bean.getDeviceId());
        // Boxed Double values go through string concatenation, so a null lat or lng is sent as the
        // text "null" rather than being left out.
        params.put("lat",bean.getLat()+"");
        params.put("lng",bean.getLng()+"");
        params.put("cityId",bean.getCityId()+"");
        params.put("countryId",bean.getCountryId()+"");
        params.put("appChannel",bean.getAppChannel());
        params.put("appVersion",bean.getAppVersion());
        params.put("platform",bean.getPlatform()+"");
        params.put("phoneBrand",bean.getPhoneBrand());
        params.put("phoneModel",bean.getPhoneModel());
        params.put("createDate",bean.getCreateDate()+"");
        params.put("type",bean.getType()+"");


        // The signed text is the salt, then each key@value pair joined by '&', then the salt
        // again. For example, entries a=1 and b=2 give salt + "a@1&b@2" + salt before hashing.
        sign = "SIGN_SALT";
        List<Map.Entry<String, String>> infoIds = new ArrayList<>(params.entrySet());
        //根据key值排序,根据首字母排序： a,b,c...
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).toString().compareTo(o2.getKey());
            }
        });
        for (Map.Entry<String, String> m : infoIds) {
            sign += m.getKey() + "@" + m.getValue() + "&";
        }
        // Drops the '&' left after the last pair. The map always holds twelve entries at this
        // point, so there is always a trailing '&' to remove.
        sign = sign.substring(0, sign.length() - 1);
        sign += "SIGN_SALT";

        sign = Md5.md5(sign);
        // The sign entry is added only after hashing, so it is never part of the text it signs.
        params.put("sign",sign);

        CommonSynoriaHttpUtils.queryaddStartRecord(params, new SynoriaStringBack() {
            @Override
            public void onComplete(String result, boolean isError) {
                // Only a non-error result removes the row. On error the row stays in the database
                // and is retried by the next sendAllRecords.
                if (!isError) {
                    //说明更新成功,然后从本地删除
                    StaticStartRecordDb.getInstance().deleteById(bean.getDeviceId());
                }

            }
        });

    }




}
