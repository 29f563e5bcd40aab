package com.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.common.callback.MainPageClickBack;
import com.common.utils.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;

/**
 * The top of the home page: a photo of a place near the map position and the buttons of the
 * lists (hotels, attractions, to-do list, tours, trip sharing). A click on one is handed to the
 * home's MainPageClickBack with the view's id. The hotel button is shown on the booking home
 * (layout type 2) only.
 */
public class BookingTripTopView extends LinearLayout implements View.OnClickListener {
    private static final int[] BUTTONS = {R.id.book_trip_top_photo, R.id.hotel_btn, R.id.attrcation_btn,
            R.id.todo_list_btn, R.id.tour_btn, R.id.ll_trip_sharing};
    private final SimpleDraweeView topPhoto;
    private MainPageClickBack clickBack;

    public BookingTripTopView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.book_trip_top_view, this, true);
        topPhoto = (SimpleDraweeView) findViewById(R.id.book_trip_top_photo);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setLayoutType(int layoutType) {
        findViewById(R.id.hotel_btn).setVisibility(layoutType == 2 ? VISIBLE : GONE);
    }

    public void setClickBack(MainPageClickBack clickBack) {
        this.clickBack = clickBack;
    }

    /**
     * Shows the photo at url, with the picture defaultResId until it has loaded.
     */
    public void setTopPhoto(String url, int defaultResId) {
        ImageLoader.loadImage(topPhoto, url, defaultResId);
    }

    public void setDefaultPhoto(int resId) {
        ImageLoader.loadDrawable(topPhoto, resId);
    }

    @Override
    public void onClick(View v) {
        if (clickBack != null) {
            clickBack.clickBack(v.getId(), 0);
        }
    }
}
