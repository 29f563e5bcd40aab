/*
 * Shows the driver of a cab order passed in the launching Intent, with a header card of car and
 * contact details above a paged list of that driver's comments. onCreate reads the order, builds
 * the list and an empty header container, requests page 1, then inflates the driver card into the
 * header. Each server reply sets the rating bar and review count, hands the parsed comments to the
 * adapter, and adds the per-star score breakdown once the card is in place. Further pages are
 * requested when the adapter reports the last row was reached, guarded by shared loading and
 * end-of-data flags.
 */
package com.synoria.taxi.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.BaseActivity;
import com.synoria.taxi.adapters.ECabCommentListAdapter;
import com.synoria.taxi.bean.ECabCommentBean;
import com.synoria.taxi.ecabbean.ECabOrderBean;
import com.synoria.taxi.logic.ECabUtils;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.PhoneUtils;
import com.synoria.utils.Tools;
import com.lidroid.xutils.exception.HttpException;
import com.dorlanor.R;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECabCommentListActivity extends BaseActivity implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ListView> {
    private Context mContext;
    private PullToRefreshListView refreshListView;
    private ListView refreshableView;
    private ECabCommentListAdapter adapter;
    /**
     * Tag used to detect whether the footer is already attached to the list, so it is added at
     * most once.
     */
    private String footerTag = "footerview";
    /**
     * isScrollBottom turns true once a page comes back empty and stops further requests;
     * isLoadingMore blocks a second request while one is pending.
     */
    private boolean isScrollBottom = false, isLoadingMore = false;
    private View footerView,driverInfoView;
    private LinearLayout headerView;
    private List<ECabCommentBean> beans = new LinkedList<>();
    /**
     * pageCount is the page size sent with each request, page is the 1-based page last requested,
     * and rank1 to rank5 hold the per-star counts from the latest reply.
     */
    private int pageCount = 5, page = 1,rank1,rank2,rank3,rank4,rank5;
    private ECabOrderBean mEcabOrderBean;
    private TextView carBrand,carColor,driverNameTv,driverScoreTv,driverLicensePlateTv,driverCarryPassCountTv;
    private float avisScore;
    private RatingBar driverStarRatingBar;
    /**
     * Set once the score breakdown is in the card so later pages do not add a second copy.
     */
    private boolean isAddScoreView =false;
    private static final String TAG = "ECabCommentListActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_ecab_comment_list);
        mContext = this;
        // The order must be read before loadData uses its driver id, and initView must run before
        // addDriverView because the card goes into the header built there.
        getIntentData();
        initView();
        initData();
        addDriverView();
    }

    public void addDriverView(){
        driverInfoView = LayoutInflater.from(mContext).inflate(com.synoria.booking.R.layout.driver_info_layout_ecab,null);
        driverInfoView.setOnClickListener(this);
        carBrand = (TextView) driverInfoView.findViewById(com.synoria.booking.R.id.car_brand);
        carColor = (TextView) driverInfoView.findViewById(com.synoria.booking.R.id.car_color);
        driverStarRatingBar = (RatingBar) driverInfoView.findViewById(com.synoria.booking.R.id.show_star);
        driverScoreTv = (TextView) driverInfoView.findViewById(com.synoria.booking.R.id.score_tv);
        driverLicensePlateTv = (TextView) driverInfoView.findViewById(com.synoria.booking.R.id.license_plate_tv);
        driverCarryPassCountTv = (TextView) driverInfoView.findViewById(com.synoria.booking.R.id.carry_passenger_count_tv);
        // Without an order the card is inflated but never added to the header.
        if (mEcabOrderBean!=null){
            //司机电话
            if (null != mEcabOrderBean.getDriverPhone()&&!TextUtils.isEmpty(mEcabOrderBean.getDriverPhone())&&!mEcabOrderBean.getDriverPhone().equals("null")){
                driverInfoView.findViewById(com.synoria.booking.R.id.rl_call).setOnClickListener(this);
                driverInfoView.findViewById(com.synoria.booking.R.id.rl_send_msg).setOnClickListener(this);
            }else {
                //司机电话为空,隐藏司机电话聊天和打电话
                driverInfoView.findViewById(com.synoria.booking.R.id.rl_call).setVisibility(View.GONE);
                driverInfoView.findViewById(com.synoria.booking.R.id.rl_send_msg).setVisibility(View.GONE);
            }
            //车牌号
            driverLicensePlateTv.setText(mEcabOrderBean.getCarRegistration());
            carBrand.setText(ECabUtils.getECabCarBrand(mContext,mEcabOrderBean.getCarBrand()));
            carColor.setText(ECabUtils.getECabCarColor(mContext,mEcabOrderBean.getCarColor()));
            headerView.addView(driverInfoView);
        }
    }

    public void initData(){
        loadData(page);
    }

    public void loadData(int pageNumber){
        // Asks for page pageNumber with pageCount comments for the order's driver.
        HttpServicesImp.getInstance().getECabDriverComment(mEcabOrderBean.getDriverId(),pageNumber,pageCount,new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                // Clearing the flag on both outcomes lets the scroll callback ask again.
                isLoadingMore = false;
                parseCommentJson(result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isLoadingMore = false;
                // Rolling the page back makes the next scroll retry the same page, e.g. page 2
                // fails, page returns to 1, and the next scroll requests 2 again.
                page--;
            }
        });
    }

    public void parseCommentJson(String result){
        List<ECabCommentBean> commentBeen = new LinkedList<>();
        try {
            JSONObject json = new JSONObject(result);
            String code = json.optString("code");
            // Only code "00" is read; any other code or unparsable text leaves the list empty and
            // falls into the no-more-data path below.
            if (code.equals("00")){
                JSONArray jsonArray = json.optJSONArray("comments");
                float avgRank = (float)json.optDouble("avgRank");
                driverStarRatingBar.setRating(avgRank);
                rank1 = json.optInt("rank1");
                rank2 = json.optInt("rank2");
                rank3 = json.optInt("rank3");
                rank4 = json.optInt("rank4");
                rank5 = json.optInt("rank5");
                // The review count is the sum of the five star counts, e.g. 2+0+1+3+4 gives 10,
                // shown as 10 followed by the review label.
                int totalRank = rank1+rank2+rank3+rank4+rank5;
                driverScoreTv.setText(totalRank+mContext.getString(R.string.sAvis));
                if (jsonArray!=null&&jsonArray.length()>0){
                    for (int i=0;i<jsonArray.length();i++){
                        ECabCommentBean eCabCommentBean = new ECabCommentBean();
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        String content = obj.optString("content");
                        // createDate, fromUserId and oid use getString and getInt, which throw
                        // when the key is missing; the catch below then ends the loop, and
                        // comments parsed before that point are still handed to the adapter.
                        String createDate = obj.getString("createDate");
                        int fromUserId = obj.getInt("fromUserId");
                        int oid = obj.getInt("oid");
                        String orderId = obj.optString("orderId");
                        String resouce = obj.optString("resouce");
                        String toUserId = obj.optString("toUserId");
                        int grade = obj.optInt("grade");
                        eCabCommentBean.setGrade(grade);
                        eCabCommentBean.setContent(content);
                        eCabCommentBean.setCreateDate(createDate);
                        eCabCommentBean.setFromUserId(fromUserId);
                        eCabCommentBean.setOid(oid);
                        eCabCommentBean.setOrderId(orderId);
                        eCabCommentBean.setResource(resouce);
                        eCabCommentBean.setToUserId(toUserId);
                        commentBeen.add(eCabCommentBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.setData(commentBeen);
        // An empty page marks the end of data, so the scroll callback stops requesting and the
        // footer shows the no-more-data text.
        if (commentBeen==null||commentBeen.size()==0){
            isScrollBottom = true;
            addFooterView(mContext.getString(R.string.sNoMoreData));
        }
        // Runs after every reply until the breakdown has been added.
        if (!isAddScoreView){
            addScoreView();
        }
    }

    public void addScoreView(){
        if (driverInfoView!=null){
            // The flag is set only when the card exists, so a reply handled before addDriverView
            // leaves it unset and a later reply adds the breakdown.
            isAddScoreView = true;
            LinearLayout scoreContainer = (LinearLayout) driverInfoView.findViewById(com.synoria.booking.R.id.reviews_score_container);
            View scoreView = Tools.getScoreView(mContext,rank1,rank2,rank3,rank4,rank5,false);
            // Listeners cleared and background made transparent so the score view sits inside the
            // card as display only.
            scoreView.setOnClickListener(null);
            View inner = scoreView.findViewById(com.synoria.booking.R.id.score_layout);
            inner.setOnClickListener(null);
            inner.setBackgroundColor(Color.TRANSPARENT);
            inner.setPadding(0, Tools.dip2px(mContext,5),0,0);
            scoreContainer.addView(scoreView);
        }
    }

    public void initView(){
        TextView titleTv = (TextView) findViewById(R.id.top_bar_title);
        titleTv.setText(mContext.getString(R.string.sDriver));
        refreshListView = (PullToRefreshListView) findViewById(com.synoria.booking.R.id.refresh_list_view);
        footerView = LayoutInflater.from(mContext).inflate(com.synoria.booking.R.layout.list_footer_view, null);
        footerView.setTag(footerTag);
        footerView.setOnClickListener(null);
        // Pull gestures are turned off; paging comes from the adapter's scroll callback, which is
        // why both refresh handlers are empty.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setOnRefreshListener(this);
        refreshableView = refreshListView.getRefreshableView();
        adapter = new ECabCommentListAdapter(mContext,beans);
        refreshableView.setAdapter(adapter);
        adapter.setCallback(callback);
        adapter.setListView(refreshableView);
        // Empty vertical container added as the list header now; addDriverView later puts the
        // driver card inside it.
        headerView = new LinearLayout(mContext);
        headerView.setOrientation(LinearLayout.VERTICAL);
        refreshableView.addHeaderView(headerView);
    }

    private void addFooterView(String text) {
        View view = refreshableView.findViewWithTag(footerTag);
        if (view == null) {
            refreshableView.addFooterView(footerView);
        }
        TextView moreText = (TextView) footerView
                .findViewById(com.synoria.booking.R.id.more_text);
        // A null text keeps whatever the footer showed before.
        if (text != null){
            moreText.setText(text);
        }
    }

    public void getIntentData(){
        Intent intent = getIntent();
        if (intent!=null){
            // The order arrives as a Serializable extra under "eCabOrderBean"; without it
            // mEcabOrderBean stays null.
            mEcabOrderBean = (ECabOrderBean) intent.getSerializableExtra("eCabOrderBean");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the call and message ids act; other clicks, such as on the card itself, match no
        // case.
        switch (v.getId()){
            case com.synoria.booking.R.id.rl_send_msg:
                // The phone is checked again before dialing or messaging.
                if (mEcabOrderBean!=null&&!TextUtils.isEmpty(mEcabOrderBean.getDriverPhone())){
                    PhoneUtils.sendSMS(mContext, mEcabOrderBean.getDriverPhone());
                }
                break;
            case com.synoria.booking.R.id.rl_call:
                if (mEcabOrderBean!=null&&!TextUtils.isEmpty(mEcabOrderBean.getDriverPhone())){
                    PhoneUtils.callPhoneNumber(mContext, mEcabOrderBean.getDriverPhone());
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    ScrollToLastCallback callback= new ScrollToLastCallback() {

        @Override
        public void onScrollToLast(Integer pos) {
            // Ignored while a page is loading or after an empty page ended the list.
            if (!isLoadingMore && !isScrollBottom) {
                isLoadingMore = true;
                // The footer shows the loading text until the reply arrives.
                addFooterView(mContext.getString(R.string.loading));
                page++;
                loadData(page);
            }
        }
    };

}
