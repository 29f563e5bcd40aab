package com.synoria.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synoria.CTopWnd;
import com.synoria.bean.OnLineRecBean;
import com.synoria.bean.OnLineRecoJsonBean;
import com.synoria.bean.POIDetailBookInfoBean;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.RecommendationBean;
import com.synoria.bean.RecommendationBeans;
import com.synoria.bean.SendReviewBean;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.db.SendReviewOperDb;
import com.synoria.jnibean.ReviewRankInfo;
import com.synoria.map.adapters.RecommendationListAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.RecommendationItem;
import com.synoria.map.bean.ReviewJumpBean;
import com.synoria.map.logics.RecListener;
import com.synoria.map.logics.RecommendationLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.RecommendationUtils;
import com.synoria.utils.SendReviewUtils;
import com.synoria.utils.SocketServiceImp;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;
import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.exception.HttpException;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.ReviewBean;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshExpandableListView;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import com.common.utils.POITYPE;

/**
 * Acts as the click listener for the back button, both send-review entry points and the sort
 * label. The activity also owns the two anonymous callbacks through which paging and reply loading
 * reach the network.
 */
public class RecommendationsActivity extends SwipeBackActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Message "what" codes for mHandler. getOnlineData sends its flag argument back as the message
     * code, so these values must stay distinct. INIT_ONLINE_DATA, LOAD_MORE_DATA and SORT_DATA are
     * the codes whose obj is cast to RecommendationBeans.
     */
    private static final int NET_NOT_AVAILABLE = 2;
    private static final int NO_OFFLINE_REVIEW = 1;
    private static final int LOAD_MORE_DATA = 8;
    /**初始化联网数据*/
    private static final int INIT_ONLINE_DATA = 4;
    private static final int MORE_REPLY = 5;
    private static final int GET_FAILED = 10;
    private static final int NO_MORE_DATA = 11;
    private static final int SORT_DATA = 9;
    private View contentView;
    private View progressView;
    private View failedView;
    private View textView;
    private View llSendToastView;
    private ImageView sendToastImg;
    private InfoBarItem mInfobarItem;
    private String title;
    private ReviewJumpBean reviewJumpBean;
    private POIDetailInfoBean poiDetailBean;
    private POIDetailBookInfoBean bookInfoBean;
    private PullToRefreshExpandableListView recoListView;
    private RecommendationListAdapter adapter;
    private OnLineRecoJsonBean onLineRecommendations;
    private RatingBar recRatingBar;
    private TextView recoScoreTextView;
    private TextView excellentText;
    private TextView excellentNum;
    private TextView goodText;
    private TextView goodNum;
    private TextView averageText;
    private TextView averageNum;
    private TextView poorText;
    private TextView poorNum;
    private TextView terribleText;
    private TextView terribleNum;
    private ProgressBar excellentRating;
    private ProgressBar goodRating;
    private ProgressBar averageRating;
    private ProgressBar poorRating;
    private ProgressBar terribleRating;
    private boolean isBoobuz = false;
    private boolean isTravelBook = false;
    private boolean isTrip = false;
    private boolean isExperience = false;
    /**
     * The one list handed to the adapter. Handler branches, sort options and send results all
     * mutate this same instance and then call adapter.setData(recList) or notifyDataSetChanged.
     */
    private List<RecommendationItem> recList = new LinkedList<>();
    /**
     * Becomes true once getOnlineData has issued an HTTP request. The sort options only re-query
     * the server when it is true, so without network a sort only reorders the native items.
     */
    private boolean isgetonLineRec = false;
    /**
     * Group index to scroll to after the list is rebuilt. It is seeded from the clicked position
     * in the launch data and moved to the first online item after a successful offline send. A
     * value of 0 means no scroll.
     */
    int selectPos = 0;
    /**
     * Per-star counts (rank 1 to 5), their total and the weighted mean shown in the score header.
     * They are copied from the launch data, then replaced by server counts or adjusted one review
     * at a time in flushScoreView.
     */
    public float m_fRank = 0f;
    public int m_nReviewNum = 0;
    public int m_nRank1Total = 0;
    public int m_nRank2Total = 0;
    public int m_nRank3Total = 0;
    public int m_nRank4Total = 0;
    public int m_nRank5Total = 0;
    private TypedArray typedArray;
    private boolean isOnLine = false;
    private ExpandableListView refreshableView;
    private TextView sortTv;
    private PopupWindow sortPopWindow;
    private int top;
    private TextView popTv;
    private TextView rankDownTv;
    private TextView rankUpTv;
    private TextView recentTv;
    private TextView nameTv;
    /**
     * Index of the highlighted sort option, 0 to 4, mapped to popTv, rankDownTv, rankUpTv,
     * recentTv and nameTv by getTextView. sortPopWindow sets it to 3 (recent) when the popup is
     * first built.
     */
    private int preSortPosition;
    private boolean bProduct = false;
    private long productId;
    private String fullZipPath;
    private long poiId;
    private int poiType;
    private long clickCommentId;
    /**
     * pageNumber, replyNumber and clickCommentId carry the request made in showMoreComment across
     * the asynchronous socket call to loadMoreReply. A second click before the first answer
     * arrives overwrites them.
     */
    private int pageNumber;
    private int replyNumber;
    private int momentType;
    /**
     * Set only in the type 903 branch of fillReview; otherwise it keeps its default of 0. It is
     * passed as "poiId" when an item is opened.
     */
    private long flushPoiId;
    private long tripId;

    /**
     * dataBaseBeanList holds pending replies read from the send database, which are attached under
     * their parent once an online page is in. dataBaseRecList holds the pending top-level reviews
     * as list items, placed first whenever INIT_ONLINE_DATA rebuilds recList.
     */
    private List<RecommendationBean> dataBaseBeanList = new LinkedList<>();
    private List<RecommendationBean> offLineBeanList = new LinkedList<>();
    private List<RecommendationItem> dataBaseRecList = new LinkedList<>();
    /**
     * initView sets Mode.DISABLED on the list, so these pull callbacks are not driven by a gesture
     * there. Paging runs through the ScrollToLastCallback instead.
     */
    PullToRefreshBase.OnRefreshListener2 expandListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Pull-up only schedules an empty Runnable one second later, so it changes no list
            // state.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 1000);
        }

    };

    /**
     * Registered in onCreate and removed in onDestroy. RecommendationLogic uses it to report the
     * outcome of reviews and replies sent from this or another screen.
     */
    RecListener recListener = new RecListener() {

        @Override
        public void flushRecList(long poiId, final boolean isReply) {
        }

        @Override
        public void addSendReview(SendReviewBean reviewBean) {
            // adapter stays null when getIntentData returned before initView, so events are
            // dropped until the views exist.
            if (reviewBean == null || adapter == null) {
                return;
            }
            // Events whose expand8 value is 1 are ignored entirely.
            if (reviewBean.getExpand8() == 1) {
                return;
            }

            // A "noReview" marker in expand2 removes the score header and clears isScoreViewInit,
            // so the next showScore inflates and attaches a fresh header.
            if(!TextUtils.isEmpty(reviewBean.getExpand2()) && reviewBean.getExpand2().equals("noReview")){
                if(refreshableView != null && scoreView != null){
                    refreshableView.removeHeaderView(scoreView);
                    isScoreViewInit = false;
                }
            } else {
                // Finds the item created at the event's send time and calls flushScoreView with
                // isPlus false, taking its stars out of the totals. Example: 4 reviews with rank5
                // = 3 and rank1 = 1; removing the 1-star gives 3 reviews and a mean of 15 / 3 =
                // 5.0.
                if(reviewBean.isExpand10()) {
                    for (int i = 0; i < recList.size(); i++) {
                        if(recList.get(i).getCreateTime() == reviewBean.getSendTime()){
                            RecommendationBean recBean = new RecommendationBean();
                            recBean.m_fRank = recList.get(i).getRank();
                            flushScoreView(recBean, null, false);
                            break;
                        }
                    }
                } else{
                    // A reply is matched to its parent by parentId. A sendStatus of 0 means the
                    // send succeeded; any other status goes to the failure branch below.
                    if (reviewBean.isReply) {  //判断是否是回复的帖子
                        RecommendationBean recommendationBean = SendReviewUtils.sendReviewBean2RecBean(reviewBean);
                        int sendStatus;
                        sendStatus = recommendationBean.sendStatus;
                        if (sendStatus == 0) {

                            // For a manual send, the parent's reply count rises by one, and the
                            // reply created at the event's send time is marked sent and given its
                            // photos and the server reply id, narrowed to int. Only the first
                            // matching parent is touched.
                            if (!reviewBean.isAutoSend()) {
                                for (int i = 0; i < recList.size(); i++) {
                                    if (recList.get(i).getId() == reviewBean.parentId) {
                                        int replyNum = recList.get(i).getReplyNum();
                                        replyNum++;
                                        recList.get(i).setReplyNum(replyNum);
                                        boolean isFinded = false;
                                        List<OnLineRecBean.ReplyBean> replies = recList.get(i).getReplies();
                                        if(replies != null && replies.size() > 0){
                                            for (int j = 0; j < replies.size(); j++) {
                                                if (replies.get(j).getCreateTime() == reviewBean.getSendTime()) {
                                                    recList.get(i).getReplies().get(j).setSendStatus(0);
                                                    recList.get(i).getReplies().get(j).setPhotos(recommendationBean.photoInfos);
                                                    recList.get(i).getReplies().get(j).setId((int) recommendationBean.replyId);
                                                    isFinded = true;
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();

                            } else {

                                // An automatic resend reloads everything from page 1: fillReview
                                // reads the database again and fetches the first online page.
                                recList.clear();
                                currentPage = 0;
                                fillReview();

                            }

                        } else {  //发送失败
                            // On failure the parent gets an empty reply list if it has none. A
                            // reply with the same timestamp has its status updated; otherwise a
                            // ReplyBean built from the send data is appended, so the failed reply
                            // is shown under its parent.
                            for (int i = 0; i < recList.size(); i++) {
                                if (recList.get(i).getId() == reviewBean.parentId) {
                                    if (recList.get(i).getReplies() == null) {
                                        List<OnLineRecBean.ReplyBean> replys = new LinkedList<>();
                                        recList.get(i).setReplies(replys);
                                    }
                                    boolean isReplyExist = false;
                                    for (int j = 0; j < recList.get(i).getReplies().size(); j++) {
                                        if (recList.get(i).getReplies().get(j).getCreateTime() == recommendationBean.m_lDateTime) {
                                            recList.get(i).getReplies().get(j).setSendStatus(recommendationBean.sendStatus);
                                            isReplyExist = true;
                                            break;
                                        }
                                    }

                                    if (!isReplyExist) {
                                        OnLineRecBean.ReplyBean replyBean = SendReviewUtils.sendReview2ReplyBean(recommendationBean);
                                        recList.get(i).getReplies().add(replyBean);
                                    }

                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                    } else if (reviewBean.isOnline) {  //帖子是联网贴
                        // Works out the id and type code of the item this screen shows: trip (6),
                        // product (4), type 903 (momentType), BOOBUZ (3), 902 (7), 901 (2), then
                        // an online POI (2). poiId stays 0 when none of these apply.
                        long poiId = 0;
                        int poiType = 0;
                        if(tripId > 0){
                            poiType = 6;
                            poiId = tripId;
                        } else if (bProduct) {
                            poiType = 4;
                            poiId = productId;
                        } else if (903 == mInfobarItem.m_OrigPoitype) {
                            poiType = momentType;
                            poiId = mInfobarItem.experienceId;
                        } else if (POITYPE.POITYPE_BOOBUZ == mInfobarItem.m_OrigPoitype) {
                            poiType = 3;
                            if (poiDetailBean != null) {
                                poiId = poiDetailBean.m_lBoobuzUserId;
                            }

                        } else if (902 == mInfobarItem.m_OrigPoitype) {
                            poiId = poiDetailBean.m_lServerPoiId;
                            poiType = 7;
                        } else if (901 == mInfobarItem.m_OrigPoitype) {
                            poiId = poiDetailBean.m_lServerPoiId;
                            poiType = 2;
                        } else if (poiDetailBean.m_bOnlinePOI) {
                            poiId = poiDetailBean.m_lServerPoiId;
                            poiType = 2;

                        }
                        // The event is dropped unless id and type both match, so a review sent for
                        // another item never enters this list.
                        if (poiId == 0 || poiId != reviewBean.getPoiId() || poiType != reviewBean.getnType()) {
                            return;
                        }

                        List<RecommendationBean> recs = new LinkedList<RecommendationBean>();
                        RecommendationBean recommendationBean = SendReviewUtils.sendReviewBean2RecBean(reviewBean);
                        recs.add(recommendationBean);
                        // A nonzero status means the review is not yet delivered. An item with the
                        // same timestamp only has its status updated; otherwise the review is
                        // converted and inserted at the top.
                        if (reviewBean.getStatus() != 0) {
                            int position = -1;
                            for (int i = 0; i < recList.size(); i++) {
                                if (recList.get(i).getCreateTime() == recommendationBean.m_lDateTime) {
                                    position = i;
                                    break;
                                }
                            }
                            if (position != -1) {
                                recList.get(position).setSendStatus(reviewBean.getStatus());
                                adapter.notifyDataSetChanged();
                                return;
                            }

                            List<RecommendationItem> items = RecommendationUtils.recoBean2RecoItemBean(recs, poiDetailBean.m_sStaticName, poiDetailBean.m_nStaticLat, poiDetailBean.m_nStaticLng);
                            for (int i = 0; i < recList.size(); i++) {
                                // Only one item should carry the first-online marker, so it is
                                // cleared everywhere before the new items receive it.
                                if (recList.get(i).isFirstOnLine()) {
                                    recList.get(i).setFirstOnLine(false);
                                }
                            }
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).setFirstOnLine(true);
                            }
                            recList.addAll(0, items);
                            adapter.setData(recList);

                            // Each group is expanded after the data change so that replies show
                            // under every review.
                            int count = adapter.getGroupCount();
                            for (int i = 0; i < count; i++) {
                                refreshableView.expandGroup(i);
                            }
                            if (selectPos != 0) {
                                refreshableView.setSelectedGroup(selectPos);
                            }
                        } else if (!reviewBean.isAutoSend()) {
                            for (int i = 0; i < recList.size(); i++) {
                                if (recList.get(i).getCreateTime() == reviewBean.getSendTime()) {
                                    recList.get(i).setSendStatus(0);
                                    recList.get(i).setPhotos(recommendationBean.photoInfos);
                                    recList.get(i).setId(recommendationBean.m_nCommentId);
                                    break;
                                }
                            }
                            adapter.setData(recList);
                            int count = adapter.getGroupCount();
                            for (int i = 0; i < count; i++) {
                                refreshableView.expandGroup(i);
                            }
                            if (selectPos != 0) {
                                refreshableView.setSelectedGroup(selectPos);
                            }
                            if (isFlushScoreView) {
                                flushScoreView(recommendationBean, null, true);
                            }
                        } else {
                            // An automatic send that succeeded clears both paging flags and
                            // reloads from page 1.
                            isLoadingMore = false;
                            isScrollBottom = false;
                            currentPage = 0;
                            fillReview();
                        }
                    } else {
                        // Reviews for offline items have no server id, so they are matched by
                        // static name and exact coordinates instead.
                        if (reviewBean.getPoiName().equals(poiDetailBean.m_sStaticName) && reviewBean.getLat() == poiDetailBean.m_nStaticLat && reviewBean.getLng() == poiDetailBean.m_nStaticLng) {
                            List<RecommendationBean> recs = new LinkedList<RecommendationBean>();
                            RecommendationBean recommendationBean = SendReviewUtils.sendReviewBean2RecBean(reviewBean);
                            recs.add(recommendationBean);
                            // After a successful send the sort goes back to recent and the list is
                            // reloaded. isSendReviewSuccess makes INIT_ONLINE_DATA scroll to the
                            // first online item.
                            if (reviewBean.getStatus() == 0) {
                                isSendReviewSuccess = true;
                                isLoadingMore = false;
                                isScrollBottom = false;
                                resetSort();
                                fillReview();
                            } else {
                                // Same rule as the online branch: update the status of the item
                                // with the same timestamp if one exists, otherwise insert the
                                // converted review at the top.
                                int position = -1;
                                for (int i = 0; i < recList.size(); i++) {
                                    if (recList.get(i).getCreateTime() == recommendationBean.m_lDateTime) {
                                        position = i;
                                        break;
                                    }
                                }
                                if (position != -1) {
                                    recList.get(position).setSendStatus(reviewBean.getStatus());
                                    adapter.setData(recList);
                                    return;
                                }
                                List<RecommendationItem> items = RecommendationUtils.recoBean2RecoItemBean(recs, poiDetailBean.m_sStaticName, poiDetailBean.m_nStaticLat, poiDetailBean.m_nStaticLng);
                                recList.addAll(0, items);
                                adapter.setData(recList);
                            }
                        }
                    }
                }
            }

        }

    };

    /**
     * Has two modes that can run in one call. A recBean moves its stars into (isPlus) or out of
     * the totals one review at a time. A non-null beans resets every total from server counts,
     * read from the recommendationBeans field, which mHandler fills with the same object before
     * calling.
     */
    public void flushScoreView(RecommendationBean recBean,RecommendationBeans beans,boolean isPlus) {

        if (recBean != null) {
            if (isPlus) {
                ++m_nReviewNum;
                // The cast truncates, so a rank of 4.5 counts in the 4-star bucket. A rank outside
                // 1 to 5 changes only m_nReviewNum.
                switch ((int) recBean.m_fRank) {
                    case 1:
                        ++m_nRank1Total;
                        break;

                    case 2:
                        ++m_nRank2Total;
                        break;

                    case 3:
                        ++m_nRank3Total;
                        break;

                    case 4:
                        ++m_nRank4Total;
                        break;

                    case 5:
                        ++m_nRank5Total;
                        break;
                    default:
                        break;
                }
            } else {
                --m_nReviewNum;
                switch ((int) recBean.m_fRank) {
                    case 1:
                        --m_nRank1Total;
                        break;

                    case 2:
                        --m_nRank2Total;
                        break;

                    case 3:
                        --m_nRank3Total;
                        break;

                    case 4:
                        --m_nRank4Total;
                        break;

                    case 5:
                        --m_nRank5Total;
                        break;
                }
            }
            // Weighted mean: rank1 = 1, rank4 = 2 and rank5 = 1 give (5 + 8 + 1) / 4 = 3.5. With
            // no reviews, 0f / 0 evaluates to NaN rather than throwing.
            float rank = m_nRank5Total * 5 + m_nRank4Total * 4 + m_nRank3Total * 3 + m_nRank2Total * 2 + m_nRank1Total * 1;
            m_fRank = rank / m_nReviewNum;
            showScore();
        }
        if(beans != null){
            // The total is the sum of the five server bucket counts. Example: 2, 0, 1, 3 and 4
            // give 10 reviews and a mean of (2 + 3 + 12 + 20) / 10 = 3.7.
            m_nReviewNum = recommendationBeans.getRank1()+recommendationBeans.getRank2()+recommendationBeans.getRank3()+recommendationBeans.getRank4()+recommendationBeans.getRank5();
            m_nRank1Total = recommendationBeans.getRank1();
            m_nRank2Total = recommendationBeans.getRank2();
            m_nRank3Total = recommendationBeans.getRank3();
            m_nRank4Total = recommendationBeans.getRank4();
            m_nRank5Total = recommendationBeans.getRank5();
            float rank = m_nRank5Total * 5 + m_nRank4Total * 4 + m_nRank3Total * 3 + m_nRank2Total * 2 + m_nRank1Total * 1;
            m_fRank = rank / m_nReviewNum;
            showScore();
        }
    }

    /**
     * Set when an offline review was sent successfully and consumed once by the next
     * INIT_ONLINE_DATA, which then selects the first online item.
     */
    private boolean isSendReviewSuccess = false;

    /**
     * Runs on the looper of the thread that created the activity. List and adapter changes for
     * online data happen here. Only MORE_REPLY carries a String in obj; page messages carry the
     * parsed RecommendationBeans, and other messages carry null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only MORE_REPLY uses this string; for every other code it is ignored or null.
            String result = msg.obj instanceof String ? (String) msg.obj : null;
            // The parsed page is stored in the shared field before the switch because
            // flushScoreView reads the field rather than its parameter.
            if (msg.what == INIT_ONLINE_DATA || msg.what == LOAD_MORE_DATA || msg.what == SORT_DATA) {
                recommendationBeans = (RecommendationBeans) msg.obj;
            }
            switch (msg.what) {
                // Marks the header as one to be filled from server counts on the next online page.
                case NO_OFFLINE_REVIEW:
                    isFlushScoreView = true;
                    break;
                // Rebuilds recList from scratch. Pending local reviews come first, then native
                // reviews, then the fetched online page. Pending replies read from the database
                // are then attached under their online parent.
                case INIT_ONLINE_DATA:
                    recList.clear();
                    recList.addAll(dataBaseRecList);
                    progressView.setVisibility(View.GONE);
                    // An empty or missing page still shows the pending and native items.
                    // isScrollBottom then stops the scroll callback from requesting more.
                    if (recommendationBeans == null || recommendationBeans.getComments() == null || recommendationBeans.getComments().size() == 0) {
                        recList.addAll(nativeRecList);
                        isScrollBottom = true;
                        addFooterView(getString(R.string.sNoMoreData));
                    } else {
                        isLoadingMore = false;

                        recList.addAll(nativeRecList);
                        // Server counts replace the header only when isFlushScoreView is set.
                        // fillNativeData clears that flag once it has shown totals from the launch
                        // data.
                        if(isFlushScoreView){
                            flushScoreView(null,recommendationBeans,true);
                        }

                        if(recommendationBeans.getComments().size() == 0)
                            break;

                        // The marker lets the adapter single out the first online review and lets
                        // the send-success path find where online items begin.
                        recommendationBeans.getComments().get(0).setFirstOnLine(true);

                        // The position is computed from the item count before the page is
                        // appended.
                        recoListView.setSelection(recList.size()+1);
                        recList.addAll(recommendationBeans.getComments());

                        // Each pending reply is put at the top of the reply list of the first item
                        // whose id equals its parentId. A reply whose parent is not among the
                        // loaded items is not shown.
                        if(dataBaseBeanList != null && dataBaseBeanList.size() > 0){
                            for (int j = 0; j < dataBaseBeanList.size(); j++) {
                                RecommendationBean recommendationBean = dataBaseBeanList.get(j);
                                for (int i = 0; i < recList.size(); i++) {
                                    if (recommendationBean.parentId == recList.get(i).getId()) {

                                        OnLineRecBean.ReplyBean replyBean = SendReviewUtils.sendReview2ReplyBean(recommendationBean);
                                        if(recList.get(i).getReplies() != null){
                                            recList.get(i).getReplies().add(0,replyBean);
                                        }else {

                                            List<OnLineRecBean.ReplyBean> replyBeans = new LinkedList<>();
                                            replyBeans.add(replyBean);
                                            recList.get(i).setReplies(replyBeans);
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                    }
                    recoListView.onRefreshComplete();
                    adapter.setData(recList);
                    int count = adapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        refreshableView.expandGroup(i);
                    }
                    // After a successful offline send, the view moves to the first online item
                    // instead of the launch position.
                    if(isSendReviewSuccess){
                        isSendReviewSuccess = false;
                        for (int i = 0; i < recList.size(); i++) {
                            if(recList.get(i).isFirstOnLine()){
                                selectPos = i;
                                break;
                            }
                        }
                    }
                    if (selectPos != 0) {
                        refreshableView.setSelectedGroup(selectPos);
                    }
                    break;
                // Without network, the failure view replaces the content only when there is
                // nothing to show, neither loaded items nor pending replies.
                case NET_NOT_AVAILABLE:

                    addFooterView(mContext.getString(R.string.sAlertNetError));
                    Tools.showToast(R.string.sAlertNetError);
                    progressView.setVisibility(View.GONE);

                    if (recList.size() <= 0&&dataBaseBeanList.size()<=0) {
                        failedView.setVisibility(View.VISIBLE);
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                    }
                    recoListView.onRefreshComplete();

                    break;
                // An empty page marks the bottom, so no further load-more requests are made.
                // Otherwise isLoadingMore is cleared so that the next scroll to the end can fetch
                // again.
                case LOAD_MORE_DATA:
                    if(recommendationBeans == null || recommendationBeans.getComments() == null || recommendationBeans.getComments().size() == 0){
                        isScrollBottom = true;
                        addFooterView(mContext.getString(R.string.sNoMoreData));
                        recoListView.onRefreshComplete();
                    }else {
                        isLoadingMore = false;
                        recoListView.setSelection(recList.size()+1);
                        recList.addAll(recommendationBeans.getComments());
                        adapter.setData(recList);
                        recoListView.onRefreshComplete();
                        int count2 =	 adapter.getGroupCount();
                        for (int i = 0; i<count2; i++) {
                            refreshableView.expandGroup(i);
                        }
                    }
                    break;
                // The socket answer is handled here, on the handler's looper, because
                // loadMoreReply changes recList and the adapter.
                case MORE_REPLY:
                    loadMoreReply(result);
                    break;
                // sortListener has already put the locally sorted native items into recList. The
                // first server page in the new order is appended after them.
                case SORT_DATA: {
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    if (recommendationBeans != null && recommendationBeans.getComments() != null) {
                        recList.addAll(recommendationBeans.getComments());
                    }

                    adapter.setData(recList);
                    int count3 = adapter.getGroupCount();
                    for (int i = 0; i < count3; i++) {
                        refreshableView.expandGroup(i);
                    }
                    break;
                }
                // Clears isLoadingMore so that the next scroll to the end can try again.
                case GET_FAILED:
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    isLoadingMore = false;
                    break;
                // Reached when the server answers with code 51; it stops paging and shows the
                // no-more-data footer.
                case NO_MORE_DATA:
                    isScrollBottom = true;
                    addFooterView(mContext.getString(R.string.sNoMoreData));
                    break;

            }
        }
    };

    /**
     * Server sort code sent with each page request. sortListener sets 1 for recent, 2 for popular,
     * 3 for rank up and 4 for rank down; sorting by name leaves it as it is.
     */
    private int sort = 1;
    /**
     * The adapter calls this when "more replies" is tapped under a review. pageNum + 1 requests
     * the next reply page, so a click with pageNum 1 asks for page 2.
     */
    ClickMoreCommentsCallBack callBack = new ClickMoreCommentsCallBack() {
        @Override
        public void showMoreComment(long commentId, int pageNum,int replyNum) {
            pageNumber = pageNum+1;
            replyNumber = replyNum;
            clickCommentId = commentId;
            SocketServiceImp.loadMoreReply(commentId, pageNumber, new SocketServiceImp.SendServiceCallBack() {
                @Override
                public void callback(String result) {

                    // The socket callback may run on another thread, so the raw answer is posted
                    // to mHandler as MORE_REPLY.
                    mHandler.sendMessage(mHandler.obtainMessage(MORE_REPLY, result));
                }
            });

        }
    };

    /**
     * The latest parsed page, written by mHandler for every page message and read by
     * flushScoreView.
     */
    private RecommendationBeans recommendationBeans;

    /**
     * Parses the requested page of replies. On each item whose id equals clickCommentId, it hides
     * "show more" on the current last reply and appends the new ones, so the link moves to the end
     * of the list. The parent is expected to already hold at least one reply, since the last one
     * is read.
     */
    private void loadMoreReply(String directSocketFunction) {
        List<OnLineRecBean.ReplyBean> replyBeans = RecommendationUtils.getReplyByPage(directSocketFunction,pageNumber,replyNumber);
        for (int i = 0; i < recList.size(); i++) {
            RecommendationItem recommendationItem = recList.get(i);
            if(recommendationItem.getId() == clickCommentId){
                // Same as the last reply shown under the parent.
                int size = recList.get(i).getReplies().size();
                recList.get(i).getReplies().get(size - 1).setShowMoreComments(false);
                recList.get(i).getReplies().addAll(replyBeans);
            }

        }
        adapter.setData(recList);
    }

    /**
     * The listener is registered before the layout is set, so send results may arrive while the
     * views are still null; the adapter null check in addSendReview covers that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecommendationLogic.getInstance().addRecListener(recListener);
        setContentView(com.synoria.booking.R.layout.activity_recommendations);
        // mContext has to be set before getIntentData, because initView and addFooterView use it.
        mContext = this;
        getIntentData();
    }


    /**
     * Launch data comes from the static SynoriaApplication.reviewJumpBean rather than intent
     * extras. It is cleared after copying so a later launch cannot reuse it. If it is absent, or
     * lacks the info bar item or POI detail, the views are never initialised and nothing loads.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && SynoriaApplication.reviewJumpBean != null) {
            // A fresh ReviewJumpBean receives the copied fields. mInfobarItem and poiDetailBean
            // keep the objects from the static bean.
            reviewJumpBean = new ReviewJumpBean();
            reviewJumpBean.setClickTitle(SynoriaApplication.reviewJumpBean.isClickTitle());
            mInfobarItem = SynoriaApplication.reviewJumpBean.getmInfoBarItem();
            poiDetailBean = SynoriaApplication.reviewJumpBean.getPoiDetailInfoBean();
            reviewJumpBean.setTitle(SynoriaApplication.reviewJumpBean.getTitle());
            reviewJumpBean.setRecommendationBeans(SynoriaApplication.reviewJumpBean.getRecommendationBeans());
            reviewJumpBean.setExperienceId(SynoriaApplication.reviewJumpBean.getExperienceId());
            reviewJumpBean.setReviewRankInfo(SynoriaApplication.reviewJumpBean.getReviewRankInfo());
            reviewJumpBean.setOnLineBeanList(SynoriaApplication.reviewJumpBean.getOnLineBeanList());
            reviewJumpBean.setOffLineBeanList(SynoriaApplication.reviewJumpBean.getOffLineBeanList());
            reviewJumpBean.setDataBaseBeanList(SynoriaApplication.reviewJumpBean.getDataBaseBeanList());
            reviewJumpBean.setOnlineInfo(SynoriaApplication.reviewJumpBean.isOnlineInfo());
            m_fRank = SynoriaApplication.reviewJumpBean.getM_fRank();
            m_nRank1Total = SynoriaApplication.reviewJumpBean.getM_nRank1Total();
            m_nRank2Total = SynoriaApplication.reviewJumpBean.getM_nRank2Total();
            m_nRank3Total = SynoriaApplication.reviewJumpBean.getM_nRank3Total();
            m_nRank4Total = SynoriaApplication.reviewJumpBean.getM_nRank4Total();
            m_nRank5Total = SynoriaApplication.reviewJumpBean.getM_nRank5Total();
            m_nReviewNum = SynoriaApplication.reviewJumpBean.getM_nReviewNum();
            // The clicked position on the calling screen becomes the initial scroll target.
            selectPos = SynoriaApplication.reviewJumpBean.getClickPos();
            bProduct = SynoriaApplication.reviewJumpBean.bProduct;
            productId = SynoriaApplication.reviewJumpBean.productId;
            tripId = SynoriaApplication.reviewJumpBean.getTripId();
            // Read before the static bean is cleared on the next line.
            boolean isOnline = SynoriaApplication.reviewJumpBean.isOnLine();
            SynoriaApplication.reviewJumpBean = null;


            // Without these two objects no type can be resolved, so the screen stays in its layout
            // state with nothing loaded.
            if(mInfobarItem == null || poiDetailBean == null){
                return;
            }

            title = reviewJumpBean.getTitle();

            poiType = mInfobarItem.m_OrigPoitype;
            momentType = mInfobarItem.momentType;
            // The type flags are set only for online launches; isBoobuz later picks the style
            // passed when an item is opened.
            if (isOnline) {
                if (902 == poiType) {
                    isTravelBook = true;
                }
                if (901 == poiType){
                    isTrip = true;
                }
                if (POITYPE.POITYPE_BOOBUZ == poiType) {
                    isBoobuz = true;
                }
                if (903 == poiType){
                    isExperience = true;
                }
            }

            fullZipPath = poiDetailBean.m_sZipFullPath;

            // initView has to come first: every branch of fillReview can touch progressView, the
            // adapter or recList, which initView connects.
            initView();
            fillReview();
        }
    }

    /**
     * currentPage holds the last page requested. getOnlineData raises it before each request, so
     * after a reset to 0 the first request asks for page 1. pageCount is the number of reviews
     * asked for per page.
     */
    private int currentPage=0;
    private int pageCount=5;
    /**
     * Chooses the sources in this order: trip, product, BOOBUZ with a user id, type 903, type 902,
     * online POI, and otherwise offline. Each online branch first loads pending database reviews
     * for its id and type code. The trip and offline branches go through getNativeReview; the
     * others fetch the first online page directly.
     */
    public void fillReview() {
        if(tripId > 0){
            isFlushScoreView = true;
            isOnLine = true;
            getDatabaseReview(true, tripId, 6);
            getNativeReview();
        } else if (bProduct){
            isFlushScoreView = true;
            isOnLine = true;
            getDatabaseReview(true,productId,4);
            getOnlineData(INIT_ONLINE_DATA);
        }else if (POITYPE.POITYPE_BOOBUZ == mInfobarItem.m_OrigPoitype && poiDetailBean.m_lBoobuzUserId != 0) {
            isFlushScoreView = true;
            isOnLine = true;
            getDatabaseReview(true, poiDetailBean.m_lBoobuzUserId, 3);
            getOnlineData(INIT_ONLINE_DATA);
        }else if (mInfobarItem.m_OrigPoitype ==903){
            getDatabaseReview(true, mInfobarItem.experienceId ,momentType);
            flushPoiId = mInfobarItem.experienceId;
            isFlushScoreView = true;
            isOnLine = true;
            getOnlineData(INIT_ONLINE_DATA);
        }
        else if (mInfobarItem.m_OrigPoitype == 902) {
            poiId = poiDetailBean.m_lServerPoiId;
            getDatabaseReview(true, poiDetailBean.m_lServerPoiId, 7);
            isFlushScoreView = true;
            poiType = 7;
            isOnLine = true;
            getOnlineData(INIT_ONLINE_DATA);
        } else if (poiDetailBean.m_bOnlinePOI) {
            getDatabaseReview(true, poiDetailBean.m_lServerPoiId, 2);
            isOnLine = true;
            isFlushScoreView = true;
            getOnlineData(INIT_ONLINE_DATA);
        } else {
            getDatabaseReview(false, 0, 0);
            isOnLine = false;
            getNativeReview();
        }
    }

    public void getNativeReview()
    {
        // For online info, native reviews are fetched asynchronously and wrapped in a
        // ReviewRankInfo whose count is the list size. A failure or a null list falls back to the
        // online page alone.
        if(reviewJumpBean.isOnlineInfo()){
            getOnlineNativeReview(new IGetReviewCallBack() {
                @Override
                public void getReviewSuccess(List<RecommendationBean> mList, boolean isSuccess) {
                    ReviewRankInfo reviewRankInfo = reviewJumpBean.getReviewRankInfo();
                    if(reviewRankInfo == null){
                        reviewRankInfo = new ReviewRankInfo();
                    }
                    // With no native reviews, the header is left to the server counts of the first
                    // online page.
                    if(!isSuccess || mList == null){
                        isFlushScoreView = true;
                        getOnlineData(INIT_ONLINE_DATA);
                        return;
                    }
                    reviewRankInfo.isOnlineNativeReview = true;
                    reviewRankInfo.onLineReviewList=mList;
                    reviewRankInfo.m_nReviewNum = mList.size();

                    fillNativeData(reviewRankInfo);
                }

            });
        }else{
            // Without a network step, the rank info from the launch data is used as it is. When it
            // is absent, only the progress view is hidden, and no online page is requested on this
            // path.
            ReviewRankInfo rankInfo = reviewJumpBean.getReviewRankInfo();
            if(rankInfo == null){
                progressView.setVisibility(View.GONE);
                isFlushScoreView = true;
            }else{
                fillNativeData(rankInfo);
            }
        }
    }

    /**
     * Snapshot of the native items. INIT_ONLINE_DATA places it after the pending items, and each
     * sort option except name rebuilds recList from it.
     */
    List<RecommendationItem> nativeRecList = new LinkedList<>();
    /**
     * A null rank info or a count of 0 goes straight to the online page. This includes an empty
     * fetched list, whose count was set to its size. Otherwise the native reviews are converted,
     * sorted newest first, shown, and used for the header totals before the online page is
     * requested.
     */
    public void fillNativeData(ReviewRankInfo rankInfo)
    {
        // isFlushScoreView is set here only after getOnlineData has issued its request. The header
        // update it controls happens later, in the handler.
        if (rankInfo == null||rankInfo.m_nReviewNum == 0){
            getOnlineData(INIT_ONLINE_DATA);
            isFlushScoreView = true;
        }
        else if (rankInfo.m_nReviewNum > 0 || (rankInfo.isOnlineNativeReview && rankInfo.onLineReviewList != null)){

            // The header keeps the totals copied from the launch data, so server counts must not
            // overwrite them.
            isFlushScoreView = false;
            if(rankInfo.isOnlineNativeReview){
                offLineBeanList = rankInfo.onLineReviewList;
            }else{
                offLineBeanList = RecommendationUtils.reviewBean2RecBean(rankInfo.m_reviews);
            }
            // Each bean is tagged with its origin so that later conversion can tell fetched native
            // reviews from ones stored with the app.
            for (int i = 0; i < offLineBeanList.size(); i++) {
                offLineBeanList.get(i).isOnlineNativeReview = rankInfo.isOnlineNativeReview;
            }
            List<RecommendationItem> offlineReview = RecommendationUtils.recoBean2RecoItemBean(offLineBeanList,poiDetailBean.m_sStaticName,poiDetailBean.m_nStaticLat,poiDetailBean.m_nStaticLng);
            Collections.sort(offlineReview, new Comparator<RecommendationItem>() {

                @Override
                public int compare(RecommendationItem arg0,
                                   RecommendationItem arg1) {
                    // Newest first. Long.compare avoids the overflow that subtracting two long
                    // times could give.
                    return Long.compare(arg1.getCreateTime(), arg0.getCreateTime());
                }
            });
            // Only the newest native item carries the first-offline marker.
            for (int i = 0; i < offlineReview.size(); i++) {
                if(i==0){
                    offlineReview.get(i).setFirstOffline(true);
                }else{
                    offlineReview.get(i).setFirstOffline(false);
                }
            }
            // recList is replaced, which drops the pending database items added earlier.
            // INIT_ONLINE_DATA restores them at the top from dataBaseRecList.
            recList.clear();
            recList.addAll(offlineReview);
            adapter.setData(recList);
            nativeRecList.clear();
            nativeRecList.addAll(offlineReview);
            showScore();
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            // The online page is requested only after recList and nativeRecList are set, so the
            // handler can place it after them.
            getOnlineData(INIT_ONLINE_DATA);
        }
    }

    /**
     * Type 901 looks reviews up by trip id, all other types by POI id, both with the arguments 0
     * and 100. Reviews that are found are posted to mHandler before the callback runs. An empty
     * map reports a null list with success true from the network callback. A response that is not
     * a BasePoiSearcBean invokes no callback.
     */
    public void getOnlineNativeReview(final IGetReviewCallBack callBack)
    {

        if (mInfobarItem.m_OrigPoitype == 901){

            OnlineMapLogic.getInstance().asyncGetReviewsById(mInfobarItem.m_lTripId+"", 0, 100, new OnlineMapLogic.OnlineMapCallback() {
                @Override
                public void onSuccess(Object response, boolean isSuccess) {
                    if (response != null
                            && response instanceof BasePoiSearcBean) {
                        BasePoiSearcBean basePoiSearcBean = (BasePoiSearcBean) response;
                        LinkedTreeMap treeMap = (LinkedTreeMap) basePoiSearcBean.getObj();
                        if (treeMap != null && treeMap.size() > 0) {
                            // The "reviewlist" entry of the response map is read as a list of
                            // ReviewBean.
                            List<ReviewBean> reviewBeen  = (List<ReviewBean>) treeMap.get("reviewlist");
                            final List<RecommendationBean>  onLineReview = PoiUtils.getOnLineReview(reviewBeen);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    if(callBack != null){
                                        callBack.getReviewSuccess(onLineReview,true);
                                    }
                                }
                            });


                        }else{

                            if(callBack != null){
                                callBack.getReviewSuccess(null,true);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception exception, String result) {
                    if(callBack != null){
                        callBack.getReviewSuccess(null,false);
                    }
                }
            });

        }else{
            OnlineMapLogic.getInstance().asyncGetReviewDetail("" + mInfobarItem.m_nPoiId, 0, 100, new OnlineMapLogic.OnlineMapCallback() {
                @Override
                public void onSuccess(Object response, boolean isSuccess) {
                    if (response != null
                            && response instanceof BasePoiSearcBean) {
                        BasePoiSearcBean basePoiSearcBean = (BasePoiSearcBean) response;
                        LinkedTreeMap treeMap = (LinkedTreeMap) basePoiSearcBean.getObj();
                        if (treeMap != null && treeMap.size() > 0) {
                            List<ReviewBean> reviewBeen  = (List<ReviewBean>) treeMap.get("reviewlist");
                            final List<RecommendationBean>  onLineReview = PoiUtils.getOnLineReview(reviewBeen);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    if(callBack != null){
                                        callBack.getReviewSuccess(onLineReview,true);
                                    }
                                }
                            });


                        }else{

                            if(callBack != null){
                                callBack.getReviewSuccess(null,true);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception exception, String result) {
                    if(callBack != null){
                        callBack.getReviewSuccess(null,false);
                    }
                }
            });
        }
    }
    /**
     * 获取rec列表
     */
    private void getOnlineData(final int flag) {
        // Without network, only NET_NOT_AVAILABLE is sent; currentPage is left unchanged.
        if (!Utils.isNetworkConnected()){
            mHandler.sendEmptyMessage(NET_NOT_AVAILABLE);
        } else{
            final long poiId;
            final int poiResourceType;
            // Resolves the id and type code for the request: trip 6, product 4, BOOBUZ 3, online
            // POI 2, type 902 as 7, type 903 as momentType, and otherwise 1, which makes an
            // offline query by name and coordinates. The online POI check comes before the 902 and
            // 903 checks.
            if(tripId !=0){
                poiResourceType = 6;
                poiId = tripId;
            }else if (bProduct) {
                poiResourceType = 4;
                poiId = productId;
            } else if (mInfobarItem.m_OrigPoitype == POITYPE.POITYPE_BOOBUZ) {
                poiResourceType = 3;
                poiId = poiDetailBean.m_lBoobuzUserId;
            }else if(poiDetailBean.m_bOnlinePOI){
                poiId = poiDetailBean.m_lServerPoiId;
                poiResourceType = 2;
            } else if (mInfobarItem.m_OrigPoitype == 902) {
                poiResourceType = 7;
                poiId = poiDetailBean.m_lServerPoiId;
            } else if (mInfobarItem.m_OrigPoitype ==903){
                poiResourceType = momentType;
                poiId = mInfobarItem.experienceId;
            }else{
                poiId = 0;
                poiResourceType = 1;
            }

            HttpServicesImp.HttpRequestCallBack2 callBack = new HttpServicesImp.HttpRequestCallBack2() {
                @Override
                public void onSuccess(final String result, final boolean isSuccess) {
                    progressView.setVisibility(View.GONE);

                    // Parsing happens off the main thread. The parsed page is passed in the
                    // handler message, and all list changes wait for that message.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Answers that arrive after poiDetailBean has been cleared are
                            // discarded on the worker thread.
                            if(poiDetailBean==null){
                                return;
                            }
                            if(!TextUtils.isEmpty(result)){
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // Code 51 in the answer ends paging through NO_MORE_DATA. An
                                    // answer that is not JSON falls through to the normal parse.
                                    int errorCode = json.optInt("code");
                                    //无更多评论
                                    if(errorCode == 51){
                                        mHandler.sendEmptyMessage(NO_MORE_DATA);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if(isSuccess){

                                String socketFunction = null;
                                if (result != null) {
                                    // The photo sequence is reordered by CTopWnd before the JSON
                                    // is turned into beans.
                                    socketFunction = CTopWnd.RevertJSONPhotoSequence(result);
                                }
                                RecommendationBeans beans = RecommendationUtils.getRecommendationBeans(socketFunction);
                                beans = RecommendationUtils.formatRecommendation(beans, 1);
                                if(beans != null && beans.getComments() != null){

                                    // Each parsed comment is stamped with this screen's id and
                                    // type code.
                                    for (int i = 0; i < beans.getComments().size(); i++) {
                                        beans.getComments().get(i).setParentId(poiId);
                                        beans.getComments().get(i).setPoiResourceType(poiResourceType);
                                    }
                                }
                                // flag becomes the message code, so the caller decides which
                                // handler branch consumes the page.
                                mHandler.sendMessage(mHandler.obtainMessage(flag, beans));
                            }else{
                                mHandler.sendEmptyMessage(GET_FAILED);
                            }
                        }
                    }).start();
                }

                @Override
                public void onFailure(HttpException exception, String result) {
                    // Undoes the page increment made before the request, so the next attempt asks
                    // for the same page, and shows the network error in the footer.
                    progressView.setVisibility(View.GONE);
                    currentPage--;
                    isLoadingMore = false;
                    addFooterView(mContext.getString(R.string.sAlertNetError));
                }
            };

            // The page number is raised before the request. Example: after a sort resets it to 0,
            // this request asks for page 1 and the next load-more asks for page 2.
            if (poiResourceType == 1) {
                currentPage++;
                HttpServicesImp.getInstance().getOfflinePoiCommentByPage(poiDetailBean.m_sStaticName, poiDetailBean.m_nStaticLat, poiDetailBean.m_nStaticLng, sort, currentPage, pageCount, callBack);
            } else {
                currentPage++;
                HttpServicesImp.getInstance().getOnlinePoiCommentByPage(poiId, poiResourceType, sort, currentPage, pageCount, false, callBack);
            }

            isgetonLineRec = true;
        }
    }

    /**
     * Reads reviews that the user sent and the send database still holds. Replies are kept as
     * beans so they can be attached under their parent later. Top-level reviews are converted one
     * at a time and appended to both recList and dataBaseRecList. The online query uses the id and
     * type code; the offline query uses poiDetailBean.
     */
    public void getDatabaseReview(boolean isOnline,long poiId,int poiType) {
        if(isOnline){
            List<SendReviewBean> onLineReviewBean = SendReviewOperDb.getInstance().getOnLineReviewBean(poiId, poiType);

            if (onLineReviewBean != null) {
                // The lists are cleared only when the query returns a list, so a null result keeps
                // whatever was loaded before.
                dataBaseBeanList.clear();
                dataBaseRecList.clear();
                for (int i = 0; i < onLineReviewBean.size(); i++) {
                    RecommendationBean recommendationBean = SendReviewUtils.sendReviewBean2RecBean(onLineReviewBean.get(i));
                    if (recommendationBean.isRecReply) {
                        dataBaseBeanList.add(recommendationBean);
                    } else {
                        List<RecommendationBean> recommendationBeen = new LinkedList<>();
                        recommendationBeen.add(0, recommendationBean);
                        List<RecommendationItem> dataBaseList = RecommendationUtils.recoBean2RecoItemBean(recommendationBeen, poiDetailBean.m_sStaticName, poiDetailBean.m_nStaticLat, poiDetailBean.m_nStaticLng);
                        recList.addAll(dataBaseList);
                        dataBaseRecList.addAll(dataBaseList);
                    }
                }
            }

        }else {
            if (poiDetailBean != null) {

                List<SendReviewBean> offlineReviewBean = SendReviewOperDb.getInstance().getOfflineReviewBean(poiDetailBean);


                if (offlineReviewBean != null) {
                    dataBaseBeanList.clear();
                    dataBaseRecList.clear();
                    for (int i = 0; i < offlineReviewBean.size(); i++) {
                        RecommendationBean recommendationBean = SendReviewUtils.sendReviewBean2RecBean(offlineReviewBean.get(i));
                        if (recommendationBean.isRecReply) {
                            dataBaseBeanList.add(recommendationBean);
                        } else {
                            List<RecommendationBean> recommendationBeen = new LinkedList<>();
                            recommendationBeen.add(0, recommendationBean);
                            List<RecommendationItem> dataBaseList = RecommendationUtils.recoBean2RecoItemBean(recommendationBeen, poiDetailBean.m_sStaticName, poiDetailBean.m_nStaticLat, poiDetailBean.m_nStaticLng);
                            recList.addAll(dataBaseList);
                            dataBaseRecList.addAll(dataBaseList);
                        }
                    }
                }

            }
        }
    }


    /**
     * The next fillReview then fetches the newest reviews from page 1. Labels are restyled only
     * after the popup exists: before that preSortPosition is still 0 and getTextView(0) is null,
     * so only sortTv is recolored.
     */
    public void resetSort(){
        sort = 1;
        currentPage =0;
        if(preSortPosition != 3){
            typedArray = ThemeChangeLogic.getViewTyped(this);
            sortTv.setTextColor(typedArray.getColor(23, Color.BLACK));
            TextView textView = getTextView(preSortPosition);
            if(textView != null){
                textView.setTextColor(typedArray.getColor(23, Color.BLACK));
                preSortPosition = 3;
                TextView tv = getTextView(preSortPosition);
                tv.setTextColor(typedArray.getColor(98, Color.BLACK));
            }
            typedArray.recycle();
        }
    }

    /**
     * True while the score header should follow server counts on the next online page and be
     * adjusted as sends succeed. fillNativeData clears it when the launch data supplied the
     * totals.
     */
    private boolean isFlushScoreView = false;
    private View footerView;

    /**
     * isScrollBottom is set once the server has no more pages. isLoadingMore is true while a
     * load-more request is pending. Both must be false for a scroll to the end to fetch.
     */
    private boolean isScrollBottom = false;
    private boolean isLoadingMore = false;
    private String footerTag = "footerview";
    /**
     * Passed to the adapter, which calls it when the last item scrolls into view. Without network
     * it only shows the error footer.
     */
    ScrollToLastCallback callback = new ScrollToLastCallback() {

        @Override
        public void onScrollToLast(Integer pos) {
            if (!Utils.isNetworkConnected()) {
                addFooterView(mContext.getString(R.string.sAlertNetError));
            } else {
                if (!isLoadingMore && !isScrollBottom) {
                    isLoadingMore = true;
                    addFooterView(mContext.getString(R.string.sLoading));
                    getOnlineData(LOAD_MORE_DATA);
                }
            }
        }
    };

    @SuppressLint("ResourceAsColor")
    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        contentView = findViewById(com.synoria.booking.R.id.content_view);
        progressView = findViewById(com.synoria.booking.R.id.progress_view);
        failedView = findViewById(com.synoria.booking.R.id.load_failed_view);
        TextView titleTextView = (TextView) findViewById(R.id.top_bar_title);
        titleTextView.setText(R.string.sReviews);

        recoListView = (PullToRefreshExpandableListView) findViewById(com.synoria.booking.R.id.reco_listview);
        recoListView.setShowIndicator(false);
        recoListView.setOnRefreshListener(expandListener);
        // Pull gestures are switched off; paging works through the scroll-to-last callback
        // instead.
        recoListView.setMode(PullToRefreshBase.Mode.DISABLED);
        recoListView.setScrollingWhileRefreshingEnabled(true);
        // 创建适配器并设置
        adapter = new RecommendationListAdapter(this, recList, mInfobarItem.m_strSimpleName, callBack);
        // Opening an item starts ImageTextActivity with style 21 for BOOBUZ, 22 for products and
        // otherwise 17. A review with text passes it as "title"; one without text passes the
        // author's user id instead.
        adapter.setOnParentClickListener(new RecommendationListAdapter.OnParentItemClickListener() {
            @Override
            public void click(int poisition) {
                Intent intent = new Intent(mContext, ImageTextActivity.class);
                intent.putExtra("momentType", momentType);
                intent.putExtra("poiId", flushPoiId);
                intent.putExtra("poiType", poiType);
                if (isBoobuz) {
                    intent.putExtra("style", 21);
                } else if (bProduct) {
                    intent.putExtra("style", 22);
                } else {
                    intent.putExtra("style", 17);
                }
                intent.putExtra("poiDetailBean", poiDetailBean);
                String content = recList.get(poisition).getContent();
                if (!TextUtils.isEmpty(content)) {
                    intent.putExtra("title", content);
                    intent.putExtra("parentId", recList.get(poisition).getId());
                    mContext.startActivity(intent);
                } else {
                    intent.putExtra("recUserId", recList.get(poisition).getUserId());
                    intent.putExtra("parentId", recList.get(poisition).getId());
                    mContext.startActivity(intent);
                }
            }

        });
        refreshableView = recoListView.getRefreshableView();
        refreshableView.setGroupIndicator(null);
        adapter.setListView(refreshableView);
        adapter.setCallBack(callback);
        recoListView.setClickable(false);
        View bottomView = LayoutInflater.from(this).inflate(com.synoria.booking.R.layout.recommendation_bottom_view_layout, null);
        refreshableView.addHeaderView(bottomView);
        footerView = LayoutInflater.from(mContext).inflate(com.synoria.booking.R.layout.list_footer_view, null);
        footerView.findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);
        // The tag lets addFooterView check with findViewWithTag whether the footer is already
        // attached.
        footerView.setTag(footerTag);
        footerView.setOnClickListener(null);
        refreshableView.setAdapter(adapter);

        textView = bottomView.findViewById(com.synoria.booking.R.id.text_layout);
        textView.setOnClickListener(this);
        llSendToastView = findViewById(com.synoria.booking.R.id.ll_send_success_toast);
        sendToastImg = (ImageView) findViewById(com.synoria.booking.R.id.send_toast_img);
        sortTv = (TextView) findViewById(R.id.sort_tv);
        sortTv.setVisibility(View.VISIBLE);
        sortTv.setOnClickListener(this);
        findViewById(com.synoria.booking.R.id.send_review).setOnClickListener(this);


    }

    /**
     * Attaches the shared footer at most once and then only changes its text; a null text keeps
     * the current message.
     */
    private void addFooterView(String text) {
        View viewWithTag = refreshableView.findViewWithTag(footerTag);
        if (viewWithTag==null) {
            refreshableView.addFooterView(footerView);
        }
        TextView textView = (TextView) footerView.findViewById(com.synoria.booking.R.id.more_text);
        if(text!=null){
            textView.setText(text);
        }
    }

    private View scoreView;
    private boolean isScoreViewInit = false;
    /**
     * The header is inflated at most once while isScoreViewInit is true and added as a row that
     * cannot be selected. addSendReview clears the flag after removing it, so it can be built
     * again.
     */
    private void initScoreView() {
        if (!isScoreViewInit) {
            isScoreViewInit = true;
            scoreView = LayoutInflater.from(mContext).inflate(com.synoria.booking.R.layout.rating_layout, null);
            isScoreViewInit = true;
            scoreView.setClickable(false);
            recRatingBar = (RatingBar) scoreView.findViewById(com.synoria.booking.R.id.rec_score);
            recoScoreTextView = (TextView) scoreView.findViewById(com.synoria.booking.R.id.rec_score_text);
            excellentText = (TextView) scoreView.findViewById(com.synoria.booking.R.id.excellent_text);
            excellentNum = (TextView) scoreView.findViewById(com.synoria.booking.R.id.excellent_num);
            goodText = (TextView) scoreView.findViewById(com.synoria.booking.R.id.good_text);
            goodNum = (TextView) scoreView.findViewById(com.synoria.booking.R.id.good_num);
            averageText = (TextView) scoreView.findViewById(com.synoria.booking.R.id.average_text);
            averageNum = (TextView) scoreView.findViewById(com.synoria.booking.R.id.average_num);
            poorText = (TextView) scoreView.findViewById(com.synoria.booking.R.id.poor_text);
            poorNum = (TextView) scoreView.findViewById(com.synoria.booking.R.id.poor_num);
            terribleText = (TextView) scoreView.findViewById(com.synoria.booking.R.id.terrible_text);
            terribleNum = (TextView) scoreView.findViewById(com.synoria.booking.R.id.terrible_num);
            excellentRating = (ProgressBar) scoreView.findViewById(com.synoria.booking.R.id.excellent_progressBar);
            goodRating = (ProgressBar) scoreView.findViewById(com.synoria.booking.R.id.good_progressBar);
            averageRating = (ProgressBar) scoreView.findViewById(com.synoria.booking.R.id.average_progressBar);
            poorRating = (ProgressBar) scoreView.findViewById(com.synoria.booking.R.id.poor_progressBar);
            terribleRating = (ProgressBar) scoreView.findViewById(com.synoria.booking.R.id.terrible_progressBar);
            scoreView.setClickable(false);
            scoreView.setBackgroundDrawable(null);
            recoListView.getRefreshableView().addHeaderView(scoreView, null, false);
        }
    }

    @Override
    public void onClick(View v) {
        int ID = v.getId();
        switch (ID) {
            case com.synoria.booking.R.id.send_review:
            case com.synoria.booking.R.id.text_layout: {
                //发送评论时，距离过远，不让发送
                boolean sendReview = Tools.isSendReview(mContext, mInfobarItem);
                // Tools.isSendReview decides from the context and the info bar item; a false
                // result stops here with a "too far" toast.
                if(!sendReview){
                    Tools.showToast(R.string.sTooFar);
                    return ;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, ImageTextActivity.class);
                intent.putExtra("isPoi", true);
                intent.putExtra("poiType", mInfobarItem.m_OrigPoitype);
                intent.putExtra("momentType", momentType);
                // A later putExtra with the same key replaces the earlier value, so when
                // poiDetailBean is present its style 19 or 6 replaces the 23 set here.
                if (903 == mInfobarItem.m_OrigPoitype) {
                    intent.putExtra("poiId", mInfobarItem.experienceId);
                    intent.putExtra("style", 23);
                } else {
                    intent.putExtra("poiId", mInfobarItem.m_nPoiId);
                }
                if(bProduct){//说明是产品
                    intent.putExtra("bProduct", true);
                    intent.putExtra("productId",productId);
                }
                if (poiDetailBean != null) {
                    intent.putExtra("poiDetailBean", poiDetailBean);
                    if (poiDetailBean.m_bOnlinePOI) {
                        intent.putExtra("style", 19);
                    } else {
                        intent.putExtra("style", 6);
                    }
                }
                // Request code 206 makes onActivityResult show the send-success bar.
                startActivityForResult(intent, 206);
            }
            break;

            case R.id.btnBack: {
                finish();
                break;
            }
            case R.id.sort_tv:
                // On the first tap the popup is built and shown by sortPopWindow itself; later
                // taps show the same instance at the stored top offset.
                if (sortPopWindow == null){
                    sortPopWindow();
                }else{
                    sortPopWindow.showAtLocation(sortTv, Gravity.TOP|Gravity.RIGHT, 5, top);
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        typedArray = ThemeChangeLogic.getViewTyped(this);
        if (requestCode == 207 && resultCode == RESULT_OK) {
            if (llSendToastView.getVisibility() == View.GONE) {
                llSendToastView.setVisibility(View.VISIBLE);
            }
            Drawable drawable = typedArray.getDrawable(186);
            sendToastImg.setImageDrawable(drawable);
            mHandler.postDelayed(toastRunn, 5000);
        } else if (requestCode == 206 && resultCode == RESULT_OK) {
            if (llSendToastView.getVisibility() == View.GONE) {
                llSendToastView.setVisibility(View.VISIBLE);
            }
            Drawable drawable = typedArray.getDrawable(225);
            sendToastImg.setImageDrawable(drawable);
            mHandler.postDelayed(toastRunn, 5000);

        } else if (requestCode == 205 && resultCode == RESULT_OK) {
            if (llSendToastView.getVisibility() == View.GONE) {
                llSendToastView.setVisibility(View.VISIBLE);
            }
            Drawable drawable = typedArray.getDrawable(109);
            sendToastImg.setImageDrawable(drawable);
            mHandler.postDelayed(toastRunn, 5000);
        }
        typedArray.recycle();
    }

    /**
     * Hides the toast bar if it is still visible; onActivityResult posts it with a delay.
     */
    private Runnable toastRunn = new Runnable() {
        @Override
        public void run() {
            if (llSendToastView.getVisibility() == View.VISIBLE) {
                llSendToastView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Choosing the current option again does nothing. Every other option except name rebuilds
     * recList from nativeRecList alone, so pending and online items drop out. It then sorts
     * locally, sets the server sort code, and, once an online request has been made, re-fetches
     * from page 1 through SORT_DATA, which appends the server page.
     */
    private View.OnClickListener sortListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            sortPopWindow.dismiss();
            typedArray = ThemeChangeLogic.getViewTyped(RecommendationsActivity.this);
            TextView textView = getTextView(preSortPosition);
            // Un-highlights the previously chosen option before the new one is highlighted at the
            // end.
            textView.setTextColor(typedArray.getColor(23, Color.BLACK));
            switch (arg0.getId()) {
                //最热
                case com.synoria.booking.R.id.ll_popular:
                    if (preSortPosition != 0) {

                        if (progressView != null) {
                            progressView.setVisibility(View.VISIBLE);
                        }

                        isLoadingMore = false;
                        isScrollBottom = false;
                        List<RecommendationItem> list = new LinkedList<>();
                        if (nativeRecList != null && nativeRecList.size() > 0) {
                            for (int i = 0; i < nativeRecList.size(); i++) {
                                nativeRecList.get(i).setFirstOffline(false);
                                nativeRecList.get(i).setFirstOnLine(false);
                            }
                            list.addAll(nativeRecList);

                        }
                        Collections.sort(list, new Comparator<RecommendationItem>() {

                            @Override
                            public int compare(RecommendationItem arg0, RecommendationItem arg1) {
                                // Most likes first. Example: like counts 3 and 9 give 9 - 3 > 0,
                                // so the item with 9 comes first.
                                return arg1.getLikeNum()- arg0.getLikeNum();
                            }
                        });
                        recList.clear();
                        recList.addAll(list);
                        // Server code for popular. It is set after the local sort so the following
                        // request uses the new order.
                        sort = 2;

                        if (recList != null && recList.size() > 0) {
                            adapter.setData(recList);
                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                            }
                        }
                        if (isgetonLineRec) {
                            currentPage = 0;
                            getOnlineData(SORT_DATA);
                        }
                        recoListView.setSelection(0);
                        preSortPosition = 0;

                    }
                    break;
                //评价降序
                case com.synoria.booking.R.id.ll_rank_down:
                    if (preSortPosition != 1) {

                        if (progressView != null) {
                            progressView.setVisibility(View.VISIBLE);
                        }

                        isLoadingMore = false;
                        isScrollBottom = false;
                        preSortPosition = 1;
                        List<RecommendationItem> rankDownList = new LinkedList<>();
                        if (rankDownList != null && nativeRecList.size() > 0) {
                            for (int i = 0; i < nativeRecList.size(); i++) {
                                nativeRecList.get(i).setFirstOffline(false);
                                nativeRecList.get(i).setFirstOnLine(false);
                            }
                            rankDownList.addAll(nativeRecList);
                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                            }

                        }

                        Collections.sort(rankDownList, new Comparator<RecommendationItem>() {

                            @Override
                            public int compare(RecommendationItem arg0, RecommendationItem arg1) {
                                // Ranks are compared as decimals built from their float text, and
                                // higher ranks come first. Example: 4.5 against 3.0 gives 1.5 > 0,
                                // which returns -1 and keeps 4.5 first.
                                BigDecimal b1 = new BigDecimal(Float.toString(arg0.getRank()));
                                BigDecimal b2 = new BigDecimal(Float.toString(arg1.getRank()));
                                float ss = b1.subtract(b2).floatValue();
                                if (ss < 0)
                                    return 1;
                                if (ss == 0)
                                    return 0;
                                return -1;
                            }
                        });
                        recList.clear();
                        recList.addAll(rankDownList);
                        sort = 4;
                        adapter.setData(recList);
                        recoListView.setSelection(0);
                        if (isgetonLineRec) {
                            currentPage = 0;
                            getOnlineData(SORT_DATA);
                        }
                    }
                    break;
                //评价升序
                case com.synoria.booking.R.id.ll_rank_up:
                    if (preSortPosition != 2) {

                        if (progressView != null) {
                            progressView.setVisibility(View.VISIBLE);
                        }

                        isLoadingMore = false;
                        isScrollBottom = false;
                        preSortPosition = 2;
                        List<RecommendationItem> rankUpList = new LinkedList<>();
                        if (nativeRecList != null && nativeRecList.size() > 0) {
                            for (int i = 0; i < nativeRecList.size(); i++) {
                                nativeRecList.get(i).setFirstOffline(false);
                                nativeRecList.get(i).setFirstOnLine(false);
                            }
                            rankUpList.addAll(nativeRecList);
                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                            }

                        }

                        Collections.sort(rankUpList, new Comparator<RecommendationItem>() {

                            @Override
                            public int compare(RecommendationItem arg0, RecommendationItem arg1) {
                                // Reverse of the rank-down comparator, so lower ranks come first.
                                // Example: 2.0 against 4.0 gives -2.0, which returns -1.
                                BigDecimal b1 = new BigDecimal(Float.toString(arg0.getRank()));
                                BigDecimal b2 = new BigDecimal(Float.toString(arg1.getRank()));
                                float ss = b1.subtract(b2).floatValue();
                                if (ss > 0)
                                    return 1;
                                if (ss == 0)
                                    return 0;
                                return -1;
                            }
                        });
                        recList.clear();
                        recList.addAll(rankUpList);
                        sort = 3;
                        adapter.setData(recList);
                        recoListView.setSelection(0);
                        if (isgetonLineRec) {
                            currentPage = 0;
                            getOnlineData(SORT_DATA);
                        }
                    }
                    break;
                //最新
                case com.synoria.booking.R.id.ll_recent:
                    if (preSortPosition != 3) {

                        if (progressView != null) {
                            progressView.setVisibility(View.VISIBLE);
                        }

                        isLoadingMore = false;
                        isScrollBottom = false;
                        preSortPosition = 3;
                        List<RecommendationItem> recentList = new LinkedList<>();
                        if (nativeRecList != null && nativeRecList.size() > 0) {
                            for (int i = 0; i < nativeRecList.size(); i++) {
                                nativeRecList.get(i).setFirstOffline(false);
                                nativeRecList.get(i).setFirstOnLine(false);
                            }
                            recentList.addAll(nativeRecList);
                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                            }
                        }


                        Collections.sort(recentList, new Comparator<RecommendationItem>() {

                            @Override
                            public int compare(RecommendationItem arg0, RecommendationItem arg1) {
                                return Long.compare(arg1.getCreateTime(), arg0.getCreateTime());
                            }
                        });
                        recList.clear();
                        recList.addAll(recentList);
                        // Code 1 is the same value resetSort restores, so recent is the default
                        // server order.
                        sort = 1;
                        adapter.setData(recList);
                        recoListView.setSelection(0);
                        if (isgetonLineRec) {
                            currentPage = 0;
                            getOnlineData(SORT_DATA);
                        }
                    }
                    break;

                //姓名排序
                case com.synoria.booking.R.id.ll_name:
                    if(preSortPosition != 4) {
                        preSortPosition = 4;

                        // Name sorting reorders the current recList in place, online and pending
                        // items included, and makes no server request.
                        Collections.sort(recList, new Comparator<RecommendationItem>() {

                            @Override
                            public int compare(RecommendationItem arg0, RecommendationItem arg1) {
                                if (arg0.getStrUser() != null && arg1.getStrUser() != null) {
                                    return arg0.getStrUser().compareTo(arg1.getStrUser());
                                }
                                if (arg0.getStrUser() == null && arg1.getStrUser() == null) {
                                    return 0;
                                }
                                // Items without a user name go after named ones. Example:
                                // comparing null with "Ana" returns 1, which moves the null item
                                // back.
                                return arg0.getStrUser() == null ? 1 : -1;
                            }
                        });
                        adapter.notifyDataSetChanged();
                        recoListView.setSelection(0);
                    }
                    break;
            }
            // preSortPosition is within 0 to 4 here, so the label lookup always finds a view built
            // by sortPopWindow.
            TextView textView1 = getTextView(preSortPosition);
            textView1.setTextColor(typedArray.getColor(98, Color.BLACK));

            // The sort label is highlighted only while an order other than the default recent one
            // is active.
            if(preSortPosition == 3){
                sortTv.setTextColor(typedArray.getColor(23, Color.BLACK));
            }else {
                sortTv.setTextColor(typedArray.getColor(98, Color.BLACK));
            }
            typedArray.recycle();
        }
    };

    /**
     * Builds the popup once, shows it right away, wires all five options to sortListener, and
     * starts with recent highlighted by setting preSortPosition to 3.
     */
    private void sortPopWindow() {
        sortPopWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(com.synoria.booking.R.layout.popupwindow_recomendation, null);
        sortPopWindow.setContentView(view);
        // The popup is 160 dp wide. The 70 dp top offset is kept in top so that later taps show it
        // at the same place.
        sortPopWindow.setWidth(Tools.dip2px(this,160));
        sortPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopWindow.setFocusable(true);
        sortPopWindow.setTouchable(true);
        sortPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        sortPopWindow.setOutsideTouchable(true);
        top = Tools.dip2px(this, 70);
        sortPopWindow.showAtLocation(sortTv, Gravity.TOP | Gravity.RIGHT, 5, top);
        view.findViewById(com.synoria.booking.R.id.ll_popular).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_rank_down).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_rank_up).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_recent).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_name).setOnClickListener(sortListener);
        popTv = (TextView) view.findViewById(com.synoria.booking.R.id.popTv);
        rankDownTv = (TextView) view.findViewById(com.synoria.booking.R.id.rankdownTv);
        rankUpTv = (TextView) view.findViewById(com.synoria.booking.R.id.rankupTv);
        recentTv = (TextView) view.findViewById(com.synoria.booking.R.id.recentTv);
        nameTv = (TextView) view.findViewById(com.synoria.booking.R.id.nameTv);
        preSortPosition = 3;
        typedArray = ThemeChangeLogic.getViewTyped(this);
        recentTv.setTextColor(typedArray.getColor(98, Color.BLACK));
        typedArray.recycle();

    }

    /**
     * Returns null for positions outside 0 to 4, and for every position until sortPopWindow has
     * found the label views.
     */
    private TextView getTextView(int position) {
        TextView textView = null;
        switch (position) {
            case 0:
                textView = popTv;
                break;
            case 1:
                textView = rankDownTv;
                break;
            case 2:
                textView = rankUpTv;
                break;
            case 3:
                textView = recentTv;
                break;
            case 4:
                textView = nameTv;
                break;
            default:
                break;
        }
        return textView;

    }

    /**由预订转为联网poi*/
    private void bookToPoi(){
        // A new POIDetailInfoBean replaces the current one. Summary, rank, recommendations,
        // per-star totals and review count are copied only when bookInfoBean exists; otherwise the
        // new bean keeps its defaults.
        poiDetailBean = new POIDetailInfoBean();
        if(bookInfoBean != null){
            poiDetailBean.m_strSummary = bookInfoBean.m_Summary;
            poiDetailBean.m_fRank = bookInfoBean.m_fRank;
            poiDetailBean.m_recommendationBeans = bookInfoBean.m_recommendationBeans;
            poiDetailBean.m_nRank1Total = bookInfoBean.m_nRank1Total;
            poiDetailBean.m_nRank2Total = bookInfoBean.m_nRank2Total;
            poiDetailBean.m_nRank3Total = bookInfoBean.m_nRank3Total;
            poiDetailBean.m_nRank4Total = bookInfoBean.m_nRank4Total;
            poiDetailBean.m_nRank5Total = bookInfoBean.m_nRank5Total;
            poiDetailBean.m_nReviewNum = bookInfoBean.m_nReviewNumber;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops RecommendationLogic from calling into this destroyed screen.
        RecommendationLogic.getInstance().removeRecListener(recListener);
    }

    /**
     * Implemented by callBack and handed to the adapter. pageNum is the reply page already shown
     * and replyNum is passed through to the reply parser.
     */
    public interface ClickMoreCommentsCallBack {
        void showMoreComment(long commentId, int pageNum,int replyNum);
    }

    /**
     * isSuccess is false on a request failure. A null list with isSuccess true means the response
     * map held nothing.
     */
    private interface IGetReviewCallBack{
        void getReviewSuccess(List<RecommendationBean> mList,boolean isSuccess);

    }

    /**
     * Creates the header on first use and shows the current totals. Each bar's maximum is the
     * total, so a bar fills by its bucket's share: 6 five-star reviews out of 10 fill that bar to
     * 60 percent.
     */
    private void showScore(){
        initScoreView();
        recRatingBar.setRating(m_fRank);
        String avis = mContext.getString(R.string.sAvis);
        recoScoreTextView.setText(m_nReviewNum + avis);

        terribleRating.setMax(m_nReviewNum);
        goodRating.setMax(m_nReviewNum);
        averageRating.setMax(m_nReviewNum);
        poorRating.setMax(m_nReviewNum);
        excellentRating.setMax(m_nReviewNum);

        TypedArray typeArrayed = ThemeChangeLogic.getViewTyped((Activity) mContext);
        // A bucket with no reviews shows its label and count in gray2; the others use the theme
        // text color.
        if (m_nRank1Total == 0) {
            terribleText.setTextColor(getResources().getColor(R.color.gray2));
            terribleNum.setTextColor(getResources().getColor(R.color.gray2));
        } else {
            terribleNum.setTextColor(typeArrayed.getColor(23, Color.BLACK));
            terribleText.setTextColor(typeArrayed.getColor(23, Color.BLACK));
        }
        if (m_nRank2Total == 0) {
            poorText.setTextColor(getResources().getColor(R.color.gray2));
            poorNum.setTextColor(getResources().getColor(R.color.gray2));
        } else {
            poorText.setTextColor(typeArrayed.getColor(23, Color.BLACK));
            poorNum.setTextColor(typeArrayed.getColor(23, Color.BLACK));
        }
        if (m_nRank3Total == 0) {
            averageText.setTextColor(getResources().getColor(R.color.gray2));
            averageNum.setTextColor(getResources().getColor(R.color.gray2));
        } else {
            averageText.setTextColor(typeArrayed.getColor(23, Color.BLACK));
            averageNum.setTextColor(typeArrayed.getColor(23, Color.BLACK));
        }
        if (m_nRank4Total == 0) {
            goodText.setTextColor(getResources().getColor(R.color.gray2));
            goodNum.setTextColor(getResources().getColor(R.color.gray2));
        } else {
            goodNum.setTextColor(typeArrayed.getColor(23, Color.BLACK));
            goodText.setTextColor(typeArrayed.getColor(23, Color.BLACK));
        }

        if (m_nRank5Total == 0) {
            excellentText.setTextColor(getResources().getColor(R.color.gray2));
            excellentNum.setTextColor(getResources().getColor(R.color.gray2));
        } else {
            excellentNum.setTextColor(typeArrayed.getColor(23, Color.BLACK));
            excellentText.setTextColor(typeArrayed.getColor(23, Color.BLACK));
        }
        typeArrayed.recycle();
        excellentNum.setText(m_nRank5Total + "");
        goodNum.setText(m_nRank4Total + "");
        averageNum.setText(m_nRank3Total + "");
        poorNum.setText(m_nRank2Total + "");
        terribleNum.setText(m_nRank1Total + "");

        excellentRating.setProgress(m_nRank5Total);
        goodRating.setProgress(m_nRank4Total);
        averageRating.setProgress(m_nRank3Total);
        poorRating.setProgress(m_nRank2Total);
        terribleRating.setProgress(m_nRank1Total);
    }

}
