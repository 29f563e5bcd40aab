/*
 * Hosts a BoobuzPlaceView for the user given by the "userId" extra, titled sReviews or sPlaces
 * according to the "isReview" extra. The intent is read first, then the title and view are bound,
 * and the user id is passed with mode 1 when isReview is true and 0 otherwise.
 */
package com.synoria.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.views.PoiDetailViews.BoobuzPlaceView;
import com.synoria.views.SwipeBackActivity;

public class NewDiscoveryActivity extends SwipeBackActivity {
	private BoobuzPlaceView placeView;
	private long userId;
	private boolean isReview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_discovery);
		// Must come first, because both initView and initData read isReview.
		getIntentData();
		initView();
		initData();

	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(com.dorlanor.R.id.top_bar_title);
		if (isReview) {
			titleTv.setText(com.dorlanor.R.string.sReviews);
		}else{
			titleTv.setText(com.dorlanor.R.string.sPlaces);
		}
		placeView = (BoobuzPlaceView) findViewById(R.id.placeview);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		isReview = intent.getBooleanExtra("isReview", false);
		// Defaults to 0 when the extra is missing.
		userId = intent.getLongExtra("userId", 0);
	}

	private void initData() {
		if (isReview) {
			placeView.setUserId(userId, 1);
		} else {
			placeView.setUserId(userId, 0);
		}

	}

}
