package com.synoria.map.logics;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.bean.FollowerBean;
import com.synoria.booking.R;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;

import java.util.List;

/**
 * The Boobuz side of an account: whom the user follows, and the category users present themselves
 * under.
 */
public class BoobuzLogic {
    private static BoobuzLogic instance;

    public interface FollowCallBack {
        /** obj is the list of FollowerBean, or null when it could not be had. */
        void onCallback(Object obj);
    }

    public static synchronized BoobuzLogic getInstance() {
        if (instance == null) {
            instance = new BoobuzLogic();
        }
        return instance;
    }

    /**
     * Asks the server whom the signed-in user follows.
     */
    public void getMyFollowers(final FollowCallBack callBack) {
        HttpServicesImp.getInstance().getMyFollowers(SettingUtil.getInstance().getUserId(), new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                List<FollowerBean> followers = isSuccess ? HttpServicesImp.<List<FollowerBean>>read(result, "followers",
                        new TypeToken<List<FollowerBean>>() {
                        }.getType()) : null;
                callBack.onCallback(followers);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                callBack.onCallback(null);
            }
        });
    }

    /**
     * The name of a user category (the index into the array boobuz_categories); an unknown one
     * gives the first.
     */
    public String getCategoryStr(Context context, int category) {
        String[] names = context.getResources().getStringArray(R.array.boobuz_categories);
        return names[category >= 0 && category < names.length ? category : 0];
    }
}
