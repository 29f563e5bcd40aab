package com.synoria.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.jnibean.PublicRouteBean;

/**
 * A page of the public transport routes panel: one route the engine planned, with arrows to the
 * routes before and after it. Taps on the page and its arrows go to the
 * PublicTransportItemClickCallback; the route's data is shown once initDataList runs (after the
 * engine switched to the route).
 */
public class PublicTransportInfoItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Told when a page or one of its arrows is tapped (the view's id tells which).
     */
    public interface PublicTransportItemClickCallback {
        void onItemClick(int viewId, PublicRouteBean routeItem);
    }

    private final PublicTransportItemClickCallback itemClickCallback;
    private final PublicRouteBean routeItem;
    private final TextView routeTitle;

    public PublicTransportInfoItemView(Context context, PublicTransportItemClickCallback itemClickCallback,
                                       PublicRouteBean routeItem, boolean isShowLeftBtn, boolean isShowRightBtn) {
        super(context);
        this.itemClickCallback = itemClickCallback;
        this.routeItem = routeItem;
        View view = LayoutInflater.from(context).inflate(R.layout.public_transport_info_item, this, true);
        routeTitle = (TextView) view.findViewById(R.id.route_title);
        ImageView leftBtn = (ImageView) view.findViewById(R.id.route_left_btn);
        ImageView rightBtn = (ImageView) view.findViewById(R.id.route_right_btn);
        leftBtn.setVisibility(isShowLeftBtn ? VISIBLE : GONE);
        rightBtn.setVisibility(isShowRightBtn ? VISIBLE : GONE);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    /**
     * The panel the page is shown in. The page has no scrolling part of its own that the panel's
     * slide would have to give way to, so there is nothing to hand it to.
     */
    public void setInnerScrollParent(UpAndDownRelativeLayout parentView) {
    }

    /**
     * Shows the route (the engine has switched to it).
     */
    public void initDataList() {
        // called on the engine's thread, maybe before the page is attached
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                routeTitle.setText(getContext().getString(R.string.sRouteNumber, routeItem.nPathId + 1));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (itemClickCallback != null) {
            itemClickCallback.onItemClick(v.getId(), routeItem);
        }
    }
}
