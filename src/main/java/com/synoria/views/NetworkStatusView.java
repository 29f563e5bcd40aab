/*
 * Shows a status strip inside this LinearLayout while the device is connecting or offline, and
 * hides it once a connection is reported. Each constructor runs initView, which inflates the strip
 * hidden and registers a connectivity receiver on the given context. The receiver then switches
 * the strip's text and visibility on every broadcast. Tapping the view opens the system settings
 * screen, and recycle must be called to unregister the receiver.
 */
package com.synoria.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlanor.R;

public class NetworkStatusView extends LinearLayout {

    private View view;
    private TextView mTextView;
    private ImageView mImageView;
    private Context mContext;

    public NetworkStatusView(Context context) {
        super(context);
        initView(context);
    }

    public NetworkStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NetworkStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated without a parent, so the layout's own root parameters are dropped; the width
        // and height come from the params passed to addView below.
        view = LayoutInflater.from(mContext).inflate(com.synoria.booking.R.layout.view_network_status, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
        view.setVisibility(View.GONE);
        mTextView = (TextView) view.findViewById(com.synoria.booking.R.id.textview_status);
        mImageView = (ImageView) view.findViewById(com.synoria.booking.R.id.imageview_icon);
        // Registered once per view on the constructor's context; recycle is the only place it is
        // removed.
        mContext.registerReceiver(mConnectivityChanged, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        });
    }

    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo network = intent.getParcelableExtra("networkInfo");//获取到当前的网络信息
            // A connecting state shows the connecting text and returns early, so it is not treated
            // as offline below.
            if (network != null && network.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTING)) {
                mTextView.setText(R.string.sConnecting);
                view.setVisibility(View.VISIBLE);
                return;
            }

            // A broadcast without network info counts as offline and shows the closed-connection
            // text.
            boolean isOnline = (network != null && network.isConnected());
            if (isOnline) {
                view.setVisibility(View.GONE);
            } else {
                mTextView.setText(R.string.sInternetClosed);
                view.setVisibility(View.VISIBLE);
            }
        }
    };

    public void recycle() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so call
        // this once per view.
        mContext.unregisterReceiver(mConnectivityChanged);
    }

}
