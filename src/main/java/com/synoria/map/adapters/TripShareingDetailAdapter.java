package com.synoria.map.adapters;

import android.content.Context;

import com.synoria.map.bean.InfoBarItem;

/**
 * The rows of a trip sharing's page (TripSharingItemView) below its header, shown as on a
 * place's page.
 */
public class TripShareingDetailAdapter extends DetailInfoItemAdapter {

    public TripShareingDetailAdapter(Context context, InfoBarItem infoItem) {
        super(context, infoItem);
    }
}
