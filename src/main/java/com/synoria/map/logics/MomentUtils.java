package com.synoria.map.logics;

import com.synoria.bean.DbWorldMomentBean;
import com.synoria.db.WorldMomentOperDb;
import com.synoria.map.bean.MomentBean;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;

import org.json.JSONArray;

import java.util.Collections;

/**
 * Helpers for moments shared by the moment pages.
 */
public class MomentUtils {

    /**
     * Puts a changed moment (new counts, rank or text) in place of the one with the same id in
     * the moments kept in memory (SynoriaApplication.momentBeanList) and on the phone.
     */
    public static void updateMomentCacheAndDb(MomentBean momentBean) {
        if (momentBean == null) {
            return;
        }
        if (SynoriaApplication.momentBeanList != null) {
            for (int i = 0; i < SynoriaApplication.momentBeanList.size(); i++) {
                if (SynoriaApplication.momentBeanList.get(i).getMomentId() == momentBean.getMomentId()) {
                    SynoriaApplication.momentBeanList.set(i, momentBean);
                }
            }
        }
        DbWorldMomentBean dbBean = new DbWorldMomentBean();
        dbBean.setMomentBean(momentBean);
        WorldMomentOperDb.getInstance().saveOrUpdateAll(Collections.singletonList(dbBean));
    }

    /**
     * The users whose moments a user's page lists, as the JSON array of user ids the server
     * takes: the user alone when isPersonal, else the user and the signed-in user; "[]" when
     * there is no user.
     */
    public static String getPersonalUserString(long userId, boolean isPersonal) {
        JSONArray users = new JSONArray();
        if (userId != 0) {
            users.put(userId);
            long signedIn = SettingUtil.getInstance().getUserId();
            if (!isPersonal && signedIn != 0 && signedIn != userId) {
                users.put(signedIn);
            }
        }
        return users.toString();
    }
}
