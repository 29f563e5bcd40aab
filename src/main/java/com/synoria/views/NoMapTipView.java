/*
 * Shows a card describing the map with a given id: country flag, country and city names, city list
 * and map size, with a button that opens MapDownloadActivity for that map. setData fills the card
 * from DownloadMapUtils and refreshes only when the id changes. lastId is shared between setData
 * and the button's click listener. Both constructors inflate the card once through initView.
 */
package com.synoria.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.beans.DownloadInfo;
import com.common.download.DownloadMapUtils;
import com.synoria.booking.R;
import com.synoria.utils.UnitConvert;
import com.synoria.worldlist.MapDownloadActivity;

public class NoMapTipView extends LinearLayout {
    private Context mContext;
    /**
     * Id of the last map passed to setData; -1 means none yet.
     */
    private int lastId=-1;
    private ImageView countryFlag;
    private TextView countryName;
    private TextView cityName;
    private TextView cityList;
    private TextView mapSize;
    private View downloadView;


    public NoMapTipView(Context context,AttributeSet set) {
        super(context,set);
        mContext = context;
        initView();
    }

    public NoMapTipView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.map_no_map_tip_dialog,null,false);
        countryFlag = (ImageView) view.findViewById(com.dorlanor.R.id.country_flag);
        countryName = (TextView) view.findViewById(com.dorlanor.R.id.country_name);
        cityName =  (TextView) view.findViewById(com.dorlanor.R.id.city_name);
        cityList =  (TextView) view.findViewById(R.id.city_list);
        mapSize =  (TextView) view.findViewById(R.id.map_size);
        downloadView =  view.findViewById(R.id.download_btn);
        addView(view);
    }


    public void setData(int currentMapId){
        // An id of -1, or the same id as last time, does nothing. lastId is updated before the
        // lookup, so a repeat of an id whose lookup found nothing is also skipped.
        if(currentMapId !=-1 && lastId != currentMapId){
            lastId = currentMapId;
            DownloadInfo downloadInfo = DownloadMapUtils.getDownloadInfoById(currentMapId);
            if (downloadInfo != null) {
                DownloadMapUtils.addCountryIcon(mContext, countryFlag, DownloadMapUtils.getCountryIcon(downloadInfo.getCityId()));
            }
            // The flag may already be set when this returns, while the other fields keep the
            // previous map's text.
            if (downloadInfo == null || downloadInfo.getCityItemInfo() == null) {
                return;
            }
            try {
                // The size string is scaled by 1024 before formatting, so "2048" becomes 2097152.
                // A non-numeric value empties the size text.
                long size = Long.parseLong(downloadInfo.getCityItemInfo().getMapSize());
                String result = UnitConvert.getFileSizeStr(size * 1024, false);
                mapSize.setText(result);
            } catch (Exception e) {
                mapSize.setText("");
            }
            // When the country name equals the city item title, the country row is hidden and that
            // name is shown as the city name instead.
            if (downloadInfo.getCountryName().equals(downloadInfo.getCityItemInfo().getTitle())) {
                countryName.setVisibility(GONE);
                cityName.setText(downloadInfo.getCountryName());
                cityList.setText(downloadInfo.getCityItemInfo().getCityList());
            } else {
                countryName.setVisibility(VISIBLE);
                countryName.setText(downloadInfo.getCountryName());
                cityName.setText(downloadInfo.getCityItemInfo().getTitle());
                cityList.setText(downloadInfo.getCityItemInfo().getCityList());
            }
            // downloadView already has the id download_btn, and View.findViewById returns the view
            // itself when its own id matches, so the listener lands on downloadView. Each id
            // change replaces the previous listener.
            downloadView.findViewById(R.id.download_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mapIntent = new Intent(mContext, MapDownloadActivity.class);
                    // lastId is read at click time, so the button opens the most recently set map.
                    mapIntent.putExtra("mapId",lastId);
                    mapIntent.putExtra("isSearchDownload",true);
                    mContext.startActivity(mapIntent);
                }
            });
        }
    }
}
