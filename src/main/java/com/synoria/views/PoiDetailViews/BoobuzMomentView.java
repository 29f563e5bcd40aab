/*
 * Shows one user's moments in a vertical LRecyclerView that this LinearLayout inflates and hosts.
 * initView wraps a BoobuzMomentAdapter in an LRecyclerViewAdapter. getData fetches the moment list
 * over HTTP and posts the outcome to mHandler as one of three message codes. The handler then
 * replaces the adapter's whole data list with the fetched beans plus one marker bean, whose view
 * type tells the adapter which row to draw. The adapter reports clicks back through clickCallBack,
 * and position 0 starts a new fetch; recyclerView() drops both adapters, after which the null
 * checks make later messages and calls do nothing.
 */
package com.synoria.views.PoiDetailViews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.map.adapters.BoobuzMomentAdapter;
import com.synoria.map.adapters.ClickCallBack;
import com.synoria.map.bean.MomentBean;
import com.synoria.map.logics.MomentUtils;
import com.synoria.utils.HttpServicesImp;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoobuzMomentView extends LinearLayout{

    private Context mContext;
    private LRecyclerView recyclerView;
    private BoobuzMomentAdapter momentDataAdapter;
    private long userId;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Handed to the adapter in initView. A click reported at position 0 reruns getData, which
     * first resets the list to the type-4 marker and then reloads it from scratch.
     */
    public ClickCallBack clickCallBack = new ClickCallBack() {
        @Override
        public void onCallBack(int pos) {
            if(pos==0){
                getData();
            }
        }
    };

    /**
     * Page size sent with the request and the threshold for the trailing marker: a result shorter
     * than this ends with a type-2 marker, a full one with a type-5 marker.
     */
    private int count=10;

    /**
     * Message codes posted by getData and its HTTP callback; mHandler switches on them to decide
     * what the list becomes.
     */
    private final int INIT_ONLINE_DATA = 1;
    private final int NO_DATA = 2;
    private final int LOAD_FAILED = 3;
    /**
     * Created with no Looper argument, so it is bound to the thread that built the view, and every
     * list change after the request is applied there.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_ONLINE_DATA: {
                    // Unchecked cast; only the INIT_ONLINE_DATA sender puts a List<MomentBean> in
                    // obj.
                    List<MomentBean> momentBeanList = (List<MomentBean>) msg.obj;
                    if (momentDataAdapter != null) {
                        momentDataAdapter.getDataList().clear();
                        momentDataAdapter.getDataList().addAll(momentBeanList);
                        // With count 10, a reply of 7 beans leaves 8 rows (7 plus a type-2
                        // marker), while a reply of 10 leaves 11 rows ending in a type-5 marker.
                        if (momentBeanList.size()<count) {
                            MomentBean momentBean = new MomentBean();
                            momentBean.setViewType(2);
                            momentDataAdapter.getDataList().add(momentBean);
                        }else {
                            MomentBean momentBean=new MomentBean();
                            momentBean.setViewType(5);
                            momentDataAdapter.getDataList().add(momentBean);
                        }
                        // The wrapper is notified rather than the inner adapter, since the
                        // recycler view is bound to the wrapper.
                        lRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    break;
                    }
                // An empty result is shown as a single type-2 marker, the same marker a short page
                // ends with.
                case NO_DATA: {
                    MomentBean momentBean = new MomentBean();
                    momentBean.setViewType(2);
                    if (momentDataAdapter != null) {
                        momentDataAdapter.getDataList().clear();
                        momentDataAdapter.getDataList().add(momentBean);
                        lRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // An HTTP failure or a reply flagged unsuccessful reduces the list to one type-3
                // marker.
                case LOAD_FAILED: {
                    MomentBean momentBean = new MomentBean();
                    momentBean.setViewType(3);
                    if (momentDataAdapter != null) {
                        momentDataAdapter.getDataList().clear();
                        momentDataAdapter.getDataList().add(momentBean);
                        lRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Does not call initView, so mContext, the recycler and both adapters stay null, and the null
     * checks below skip their work.
     */
    public BoobuzMomentView(Context context, AttributeSet attrs, int defStyleAttr)  {
        super(context, attrs, defStyleAttr);
    }

    /**
     * userId is set before initView because initView hands it to the adapter and fetches only when
     * it is non-zero.
     */
    public BoobuzMomentView(Context context, long userId) {
        super(context);
        this.userId = userId;
        mContext = context;
        initView();
    }

    /**
     * userId keeps its default of 0 here, so initView builds the list but starts no fetch.
     */
    public BoobuzMomentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Headers go to the wrapping adapter; before initView or after recyclerView() the call does
     * nothing.
     */
    public void addHeaderView(View headerView) {
        if (lRecyclerViewAdapter != null) {
            lRecyclerViewAdapter.addHeaderView(headerView);
        }
    }

    public void removeHeaderView() {
        if (lRecyclerViewAdapter != null) {
            lRecyclerViewAdapter.removeHeaderView();
        }
    }

    private void initView() {
        View momentView = LayoutInflater.from(mContext).inflate(R.layout.boobuz_moment_layout, null, false);
        recyclerView = (LRecyclerView) momentView.findViewById(com.dorlanor.R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives userId at construction, so the field must already be set when this
        // runs.
        momentDataAdapter = new BoobuzMomentAdapter(mContext, userId);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(momentDataAdapter);
        momentDataAdapter.setRecyclerAdapter(lRecyclerViewAdapter, clickCallBack);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        // Pull-to-refresh and load-more are both off, so the list changes only when getData runs.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        addView(momentView);
        if(userId!=0){
            getData();
        }
    }

    /**
     * Clears the list to a single type-4 marker at once, then delivers the outcome through
     * mHandler. Even the no-request NO_DATA case is posted rather than applied directly, so every
     * result takes the same route.
     */
    public void getData() {
        MomentBean momentBean = new MomentBean();
        momentBean.setViewType(4);
        if (momentDataAdapter != null) {
            momentDataAdapter.getDataList().clear();
            momentDataAdapter.getDataList().add(momentBean);
            lRecyclerViewAdapter.notifyDataSetChanged();
        }
        // The result is compared with the text of an empty JSON array; when they match, no request
        // is sent.
        String personalUserString = MomentUtils.getPersonalUserString(userId, true);
        if (personalUserString.equals("[]")) {
            Message message = mHandler.obtainMessage();
            message.what = NO_DATA;
            mHandler.sendMessage(message);
        } else {
            // Requests up to count moments, passing 0L and 1 with them. The callback only builds
            // beans and posts messages, leaving all list changes to mHandler.
            HttpServicesImp.getInstance().getNewMomentsByUserlist(personalUserString, 0L, 1, count, new HttpServicesImp.HttpRequestCallBack2() {
                @Override
                public void onSuccess(String t, boolean isSuccess) {
                    if (isSuccess)
                        try {
                            // The raw reply passes through CTopWnd.RevertJSONPhotoSequence before
                            // it is parsed as JSON.
                            String addressString = CTopWnd.RevertJSONPhotoSequence(t);
                            JSONObject allObj = new JSONObject(addressString);
                            // optJSONArray returns null when the key is missing, so length() then
                            // throws and the catch below reports NO_DATA, as it does for any JSON
                            // or Gson error.
                            JSONArray momentObjs = allObj.optJSONArray("momentObjs");
                            if (momentObjs.length() != 0) {
                                List<MomentBean> momentBeans = new Gson().fromJson(momentObjs.toString(), new TypeToken<List<MomentBean>>() {
                                }.getType());
                                Message message = mHandler.obtainMessage();
                                message.what = INIT_ONLINE_DATA;
                                message.obj = momentBeans;
                                mHandler.sendMessage(message);
                            } else {
                                Message message = mHandler.obtainMessage();
                                message.what = NO_DATA;
                                mHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            Message message = mHandler.obtainMessage();
                            message.what = NO_DATA;
                            mHandler.sendMessage(message);
                        }
                    else {
                        Message message = mHandler.obtainMessage();
                        message.what = LOAD_FAILED;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Message message = mHandler.obtainMessage();
                    message.what = LOAD_FAILED;
                    mHandler.sendMessage(message);
                }
            });
        }
    }
    /**
     * Clears the list and nulls both adapter fields but leaves the recycler view as it is.
     * Afterwards handler messages, getData's list updates and header calls are skipped by their
     * null checks, though getData still sends its request.
     */
    public void recyclerView() {
        if (momentDataAdapter != null) {
            momentDataAdapter.getDataList().clear();
            momentDataAdapter = null;
        }
        if (lRecyclerViewAdapter != null) {
            lRecyclerViewAdapter = null;
        }
    }
}
