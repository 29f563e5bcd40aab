package com.synoria.map.logics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synoria.map.SearchChildActivity;
import com.synoria.utils.Tools;

/**
 * Opens the list of places of one type, or of one brand, around the search centre
 * (SearchChildActivity, action "search_child").
 */
public class PoiFragmentLogic {
    private static PoiFragmentLogic instance;

    public static synchronized PoiFragmentLogic getInstance() {
        if (instance == null) {
            instance = new PoiFragmentLogic();
        }
        return instance;
    }

    /**
     * Lists the places of poitype nearby, titled with the type's name. The recommendation
     * category and sub type the callers map the type to do not change the list.
     */
    public void JumpToPoiListPage(Context context, int poitype, int category, int subType) {
        String name = "";
        int textId = Tools.getPoiTypeTextId(context.getResources(), poitype, context.getPackageName());
        if (textId != 0) {
            name = context.getString(textId);
        }
        Intent intent = new Intent(context, SearchChildActivity.class);
        intent.setAction("search_child");
        intent.putExtra("poitype", poitype);
        intent.putExtra("poiname", name);
        intent.putExtra("isBrand", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Lists the places of one brand (brandtype) of poitype nearby, titled with the brand name.
     */
    public void ClickBrandJump(Activity activity, int poitype, int origPoitype, int brandtype, String brandName) {
        Intent intent = new Intent(activity, SearchChildActivity.class);
        intent.setAction("search_child");
        intent.putExtra("poitype", poitype);
        intent.putExtra("poiname", brandName);
        intent.putExtra("isBrand", true);
        intent.putExtra("brandtype", brandtype);
        activity.startActivity(intent);
    }
}
