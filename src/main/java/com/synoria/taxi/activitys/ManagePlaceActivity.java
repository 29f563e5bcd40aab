/*
 * Shows the signed-in user's own places fetched from the server and lets the user add a place,
 * edit one, or open the owner info or registration screen. Each onResume shows the progress bar,
 * hides the list and empty view, and calls getMyPOIs. The network callback refills poiLists in
 * place and posts a status code to mHandler, which switches the views and refreshes the adapter.
 * Places added or edited in child screens are patched into poiLists in onActivityResult, which
 * Android runs before the onResume that then fetches again.
 */
package com.synoria.taxi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.bean.Identify;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.taxi.adapters.OwnPlaceAdapter;
import com.synoria.taxi.bean.MyPoisBean;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.views.CustomListView;
import com.synoria.views.SwipeBackActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagePlaceActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private List<MyPoisBean> poiLists = new ArrayList<>();
	private CustomListView mListView;
	private View progressBarView, noResultView;
	private TextView title;

	private OwnPlaceAdapter adapter;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_place);
		initView();
	}
	
	private void initView() {
		progressBarView = findViewById(com.dorlanor.R.id.progressbar);
		noResultView = findViewById(com.dorlanor.R.id.no_result_view);
		title = (TextView) findViewById(com.dorlanor.R.id.top_bar_title);
		title.setText(com.dorlanor.R.string.sManageMyOwnPlace);
		findViewById(R.id.img_add_place).setOnClickListener(this);
		findViewById(R.id.layout_owner).setOnClickListener(this);
		findViewById(com.dorlanor.R.id.btnBack).setOnClickListener(this);
		
		mListView = (CustomListView)findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);
		// The adapter keeps this same list object, so later code changes poiLists with clear,
		// addAll and add and never assigns a new list; otherwise notifyDataSetChanged would show
		// stale data.
		adapter = new OwnPlaceAdapter(this, poiLists);
		mListView.setAdapter(adapter);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();

		// Every resume, including a return from a child screen, hides the old result while the new
		// request runs.
		progressBarView.setVisibility(View.VISIBLE);
		noResultView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		getMyPOIs();
	}

    @Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case com.dorlanor.R.id.btnBack:
			finish();
			break;
		case R.id.layout_owner:
			// Owners open the owner info screen; all others open owner registration.
			if (SettingUtil.getInstance().isUserType(SettingUtil.USER_TYPE_OWNER)) {
				startActivity(new Intent(ManagePlaceActivity.this, OwnerInfoActivity.class));
			}else {
				startActivity(new Intent(ManagePlaceActivity.this, OwnerRegisterActivity.class));
			}
			break;
		case R.id.img_add_place:
			startActivityForResult(new Intent(this, OwnNewPlaceActivity.class),ADD_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * These are Message.what codes for mHandler, separate from the request codes MODIFY_CODE and
	 * ADD_CODE.
	 */
	public final int GET_SUCCESS = 203;
	public final int NO_DATA = 201;
	public final int GET_FAIL = 202;

    public void getMyPOIs() {
		HttpServicesImp.getInstance().getMyOfflinePois(SettingUtil.getInstance().getUserId(), new HttpServicesImp.HttpRequestCallBack2() {
			@Override
			public void onSuccess(String result, boolean isSuccess) {
				if (isSuccess) {
					List<MyPoisBean> newList = null;
					// A malformed body or a missing "pois" key leaves newList null, and the next
					// check then reports NO_DATA.
					try {
						JSONObject json = new JSONObject(result);
						JSONArray jsonArray = json.getJSONArray("pois");
						newList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MyPoisBean>>(){}.getType());

					} catch (Exception e) {
						e.printStackTrace();
					}
					// On this path poiLists keeps its earlier entries, but the list view stays
					// hidden because onResume hid it.
					if (null == newList || newList.size() == 0) {
						mHandler.sendMessage(mHandler.obtainMessage(NO_DATA));
						return;
					}
					if (null != poiLists) {
						poiLists.clear();
						poiLists.addAll(newList);
					}
					// Gson turns JSON null elements into null entries; for example, [{...}, null]
					// gives two entries, one is removed here, and one row is shown.
					poiLists.removeAll(Collections.singleton(null));
					if (null == poiLists || poiLists.size() == 0) {
						mHandler.sendMessage(mHandler.obtainMessage(NO_DATA));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(GET_SUCCESS));
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(GET_FAIL));
				}
			}
            @Override
			public void onFailure(HttpException exception, String result) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_FAIL));
			}
		});
	}

	/**
	 * A Handler made with no Looper argument uses the Looper of the thread that builds it, here
	 * the thread that creates the activity, so all view changes happen in handleMessage.
	 */
	public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress bar is hidden for every code, and NO_DATA and GET_FAIL both end in the
            // same empty view.
            progressBarView.setVisibility(View.GONE);
            switch (msg.what) {
                case NO_DATA:
                    noResultView.setVisibility(View.VISIBLE);
                    break;
                case GET_FAIL:
                    noResultView.setVisibility(View.VISIBLE);
                    break;
                case GET_SUCCESS:
                    if (poiLists.size() == 0) {
                        noResultView.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

    @Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
		Intent intent = new Intent(this, OwnPlaceEditActivity.class);
		// The row position indexes poiLists directly, and the same index is kept in modifyPosition
		// so onActivityResult can update that entry.
		MyPoisBean myPoisBean = poiLists.get(postion);
		intent.putExtra("poiId", myPoisBean.getPoiId());
		Identify identify = myPoisBean.getIdentify();
		// The extras from identify are added only when the place has one; the edit screen gets
		// poiId and poiName in every case.
		if (identify!=null) {
			intent.putExtra("staticPoiName", identify.getPoiName());
			intent.putExtra("staticLng", identify.getPoiLng());
			intent.putExtra("staticLat", identify.getPoiLat());
		}
		intent.putExtra("poiName", myPoisBean.getPoiName());
		modifyPosition = postion;
		startActivityForResult(intent, MODIFY_CODE);
	}
	
	private int modifyPosition;
	private int MODIFY_CODE = 204;
	private int ADD_CODE = 205;

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (MODIFY_CODE == requestCode && resultCode == RESULT_OK) {
			if (null != data) {
				String summary = data.getStringExtra("summary");
				PhotoInfo photo = (PhotoInfo) data.getSerializableExtra("photo");
				// The summary is replaced only when it is non-empty, but the photo is always
				// replaced, so a result without a "photo" extra sets it to null.
				MyPoisBean myPoisBean = poiLists.get(modifyPosition);
				if (!TextUtils.isEmpty(summary))
					myPoisBean.setSummary(summary);
				myPoisBean.setPhoto(photo);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}else if (requestCode == ADD_CODE && resultCode == RESULT_OK) {
			if (null != data) {
				MyPoisBean bean = (MyPoisBean) data.getSerializableExtra("data");
				if (null != bean) {
					// The new place is added at the end for now; the fetch in the onResume that
					// follows replaces the list with the server's data.
					poiLists.add(bean);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
