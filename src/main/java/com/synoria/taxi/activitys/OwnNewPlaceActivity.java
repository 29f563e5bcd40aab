/*
 * Adds a place to the user's own places. The button sets the global search state to 4 and opens
 * SearchActivity. The place chosen there reaches onChange because onCreate registered this screen
 * with OwnPlaceLogic, and onDestroy unregisters it. onChange sends the place to addOwnPlace while
 * a progress dialog shows. If the reply's "poi" parses to a MyPoisBean, it is returned as the
 * result and the screen closes; any other outcome keeps the screen open and shows a toast.
 */
package com.synoria.taxi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.utils.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.map.SearchActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.DataChangeListener;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.OwnPlaceLogic;
import com.synoria.taxi.bean.MyPoisBean;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a place the user owns: the place is picked with the search screen (in its "own place"
 * state, 4), which hands it over through OwnPlaceLogic; once the server has it, it comes back as
 * "data" (a MyPoisBean).
 */
public class OwnNewPlaceActivity extends SwipeBackActivity implements DataChangeListener {

    /** The search screen's state for picking one's own place. */
    private static final int SEARCH_STATE_OWN_PLACE = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_own_new_place);
        SetTitleText(R.string.sAddOwnPlace);
        // Registered before any pick can happen. The matching removeListener in onDestroy stops
        // the shared OwnPlaceLogic from calling a finished activity.
        OwnPlaceLogic.getInstance().addListener(this);
        findViewById(com.synoria.booking.R.id.btn_choose_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SearchActivity reads this global state, so it is set before the activity starts.
                SynoriaApplication.currState = SEARCH_STATE_OWN_PLACE;
                startActivity(new Intent(OwnNewPlaceActivity.this, SearchActivity.class));
            }
        });
    }

    /**
     * The place picked in the search screen.
     */
    @Override
    public void onChange(Object changeObject) {
        // Any other change object that OwnPlaceLogic passes on is ignored.
        if (!(changeObject instanceof InfoBarItem)) {
            return;
        }
        InfoBarItem item = (InfoBarItem) changeObject;
        // Uses the simple name when there is no static name. The simple name is also sent as its
        // own argument below.
        String staticName = item.m_sStaticName == null ? item.m_strSimpleName : item.m_sStaticName;
        DialogShowLogic.showDialog(this, getString(R.string.sAlertSubmiting), false);
        HttpServicesImp.getInstance().addOwnPlace(SettingUtil.getInstance().getUserId(), staticName,
                item.m_nStaticLat, item.m_nStaticLng, item.m_strSimpleName, new HttpServicesImp.HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String result, boolean isSuccess) {
                        DialogShowLogic.dimissDialog();
                        // Stays null if the reply failed or its "poi" object is missing or
                        // unreadable, and both cases get the same toast.
                        MyPoisBean place = null;
                        if (isSuccess) {
                            try {
                                place = new Gson().fromJson(new JSONObject(result).getJSONObject("poi").toString(), MyPoisBean.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (place == null) {
                            Tools.showToast(R.string.sAlertSubmitFail);
                            return;
                        }
                        // The caller reads the new place from the "data" extra.
                        setResult(RESULT_OK, new Intent().putExtra("data", place));
                        finish();
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        DialogShowLogic.dimissDialog();
                        Tools.showToast(R.string.sAlertNetError);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        OwnPlaceLogic.getInstance().removeListener(this);
        super.onDestroy();
    }
}
