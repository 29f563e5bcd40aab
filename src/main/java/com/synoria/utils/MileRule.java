/*
 * Credits mileage to the logged-in user and uploads it, keeping any amount the server did not
 * accept in SettingUtil so it is sent again with the next award.
 */
package com.synoria.utils;

import android.content.Context;
import android.widget.Toast;

import com.synoria.booking.login.beans.UserInfoBean;
import com.lidroid.xutils.exception.HttpException;
import com.dorlanor.R;

public class MileRule {

    /**
     * 加里程
     */
    public static void addMiles(final int milesValue, final int milesType, final Context context, long userId) {
        if (userId <= 0) {
            return;
        }
        final UserInfoBean userInfoBean = SettingUtil.getInstance().getUserInfoBean();
        if (userInfoBean == null) {
            return;
        }
        // nAdd includes miles left from earlier failed uploads. With 20 pending and an award of
        // 10, 30 are uploaded, and the in-memory total rises by 30 before any reply arrives.
        final int nOldTotalMiles = userInfoBean.getMiles();
        final int nUnSendMiles = SettingUtil.getInstance().getMiles();
        final int nAdd = milesValue + nUnSendMiles;
        final int nNewTotalMiles = nOldTotalMiles + nAdd;
        userInfoBean.setMiles(nNewTotalMiles);
        HttpServicesImp.getInstance().upLoadMiles(userId, nAdd, (short) milesType, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                // Success stores the new total and clears the pending count; only a milesType
                // above 1 shows the toast with the amount.
                if (isSuccess) {
                    SettingUtil.getInstance().setUserMiles(nNewTotalMiles);//把完整的里程写进去
                    SettingUtil.getInstance().setMiles(0);
                    if (milesType > 1) {
                        Toast.makeText(context, context.getString(R.string.sGetMileTip) + nAdd, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Replaces the pending count with nAdd, which already includes the earlier
                    // pending miles.
                    SettingUtil.getInstance().setMiles(nAdd);
                }

            }

            @Override
            public void onFailure(HttpException exception, String result) {
                // A request failure keeps the miles pending in the same way.
                SettingUtil.getInstance().setMiles(nAdd);
            }
        });
    }

}
