/*
 * Builds the list under a place's detail page from DetailInfoBean rows, where each row's viewType
 * chooses both its layout and how it is bound. Places, section titles, nearby buttons, reviews and
 * information are inflated from layouts. The booking, travel book and trip sections are single
 * views, made lazily once and moved into whichever FrameLayout holder shows them. The page feeds
 * data through setters into fields read at bind time, and setInformationData and
 * setReservationData add rows. The adapter registers with EventBus when made; destroyAdapterView
 * unregisters it and stops the booking row's loads.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.beans.CommonInfoJumpBean;
import com.common.utils.POITYPE;
import com.lidroid.xutils.BitmapUtils;
import com.synoria.CTopWnd;
import com.synoria.bean.DetailInfoBean;
import com.synoria.bean.DetailInfoEventBean;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.booking.R;
import com.synoria.jnibean.TravelBookDetailBean;
import com.synoria.map.CommonInformationActivity;
import com.synoria.map.NewNearbyFragmentActivity;
import com.synoria.map.RecommendationsActivity;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.PoiGenInfoBean;
import com.synoria.map.bean.PoiOnlineInfoBean;
import com.synoria.map.bean.ProfileBean;
import com.synoria.map.bean.ReviewJumpBean;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.MathLib;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.synoria.views.DetailInfoItemView;
import com.synoria.views.PoiDetailViews.ReservationView;
import com.synoria.views.PoiDetailViews.TravelBookView;
import com.synoria.views.PoiDetailViews.TripView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * The rows of a place's detail page below its top view, one DetailInfoBean a row, the kind by its
 * viewType: section titles (3 places nearby, 4 partners nearby, 10 attractions, 11 restaurants,
 * 12 hotels, 13 shopping, 16 travel books, 17 trips), places (1, 2, 6, 7, 8, 9, 14, 15), 5 the
 * reviews, 19 and 22 the travel book, 20 the trip, 21 the buttons that list the recommended
 * places around, 23 the place's information and 24 what can be booked there.
 */
public class DetailInfoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These row kinds are handled by their own value in onCreateViewHolder and onBindViewHolder,
     * while kind folds the other numbers together.
     */
    public static final int TYPE_REVIEW = 5;
    public static final int TYPE_TRAVELBOOK_CONTENT = 19;
    public static final int TYPE_TRIP = 20;
    public static final int TYPE_NEARBY_BUTTONS = 21;
    public static final int TYPE_TRAVELBOOK = 22;
    public static final int TYPE_INFORMATION = 23;
    public static final int TYPE_RESERVATION = 24;

    /** The nearby list categories and place types of the nearby buttons (see CommonInformationActivity). */
    private static final int[] NEARBY_TOUR = {3001, 100};
    /**
     * As in NEARBY_TOUR, index 0 goes into the "category" extra and index 1 into "subType" (see
     * nearbyButton).
     */
    private static final int[] NEARBY_HOTEL = {3002, 50};
    private static final int[] NEARBY_RESTAURANT = {3003, 51};
    private static final int[] NEARBY_SHOPPING = {3005, 71};

    private final Context mContext;
    private final InfoBarItem infoItem;
    private final LayoutInflater mInflater;
    /**
     * Each bean's viewType is its row kind, and the list's order is the order of the rows on the
     * page.
     */
    private final List<DetailInfoBean> dataList = new LinkedList<DetailInfoBean>();
    private DetailInfoItemView detailItemView;
    private POIDetailInfoBean poiDetailInfoBean;
    private TravelBookDetailBean travelBookBean;
    private TripPoiInfoBean[] tripInfos;
    private FilterConditionBean filterBean;
    private DetailViewCallBack detailCallBack;
    private BitmapUtils bitmapUtils;
    private View bottomView;
    /** The answer of the server on whether the user may add information (1: he may). */
    private int shareInfoCode;
    private PoiGenInfoBean genInfo;
    private ProfileBean profile;
    /** Whether the place's text is being read aloud. */
    private boolean isSpeaking;

    // the section views, made once and kept while the page lives
    private ReservationView reservationView;
    private TravelBookView travelBookView;
    private TripView tripView;

    public DetailInfoItemAdapter(Context context, InfoBarItem infoItem) {
        this.mContext = context;
        this.infoItem = infoItem;
        this.mInflater = LayoutInflater.from(context);
        // Registered here so read-aloud events reach onEventMainThread; destroyAdapterView is the
        // matching unregister.
        EventBus.getDefault().register(this);
    }

    public void setDetailItemView(DetailInfoItemView detailItemView) {
        this.detailItemView = detailItemView;
    }

    public List<DetailInfoBean> getDataList() {
        return dataList;
    }

    public void setPoiDetailInfoBean(POIDetailInfoBean poiDetailInfoBean) {
        this.poiDetailInfoBean = poiDetailInfoBean;
    }

    public void setTravelBookbean(TravelBookDetailBean travelBookBean) {
        this.travelBookBean = travelBookBean;
    }

    public void setTripInfos(TripPoiInfoBean[] tripInfos) {
        this.tripInfos = tripInfos;
    }

    /**
     * Adds the information row of a place (not of a photo, a travel book or a moment).
     */
    public void setInformationData(POIDetailInfoBean poiDetailInfoBean, FilterConditionBean filterBean) {
        this.poiDetailInfoBean = poiDetailInfoBean;
        this.filterBean = filterBean;
        int type = infoItem.m_OrigPoitype;
        // Photo-text places, travel books and experiences get no information row, and nothing is
        // added while no detail bean is known.
        if (poiDetailInfoBean != null && !Constant.IsPhotoTextPOIType(type) && type != POITYPE.POITYPE_TRAVELBOOK && type != POITYPE.POITYPE_EXPERIENCE) {
            addRow(TYPE_INFORMATION);
        }
    }

    /**
     * Adds the booking row of a place that has something to book: a recommended place (hotel,
     * tour, restaurant, shop), a trip, a user's offers, or the engine's offers of the place.
     */
    public void setReservationData(DetailViewCallBack detailCallBack, BitmapUtils bitmapUtils,
                                   DetailInfoItemView detailView, FilterConditionBean filterBean) {
        this.detailCallBack = detailCallBack;
        this.bitmapUtils = bitmapUtils;
        this.detailItemView = detailView;
        this.filterBean = filterBean;
        // Without a detail bean no booking row is added, though the callback, loader, view and
        // filter passed in are still kept.
        if (poiDetailInfoBean == null) {
            return;
        }
        // An empty offers array counts as no offers, the same as null.
        boolean hasOffers = poiDetailInfoBean.m_bookinfoBeans != null && poiDetailInfoBean.m_bookinfoBeans.length > 0;
        // Recommended places, trips and user places get a booking row even when they have no
        // offers.
        if (Constant.IsRecommendedPoiType(infoItem.m_poiRecommendedType) || infoItem.m_OrigPoitype == POITYPE.POITYPE_TRIP
                || infoItem.m_OrigPoitype == POITYPE.POITYPE_BOOBUZ || hasOffers) {
            addRow(TYPE_RESERVATION);
        }
    }

    /**
     * Each call appends one row and redraws the whole list, so calling a setter twice adds a
     * second row of the same kind.
     */
    private void addRow(int viewType) {
        DetailInfoBean bean = new DetailInfoBean();
        bean.viewType = viewType;
        dataList.add(bean);
        notifyDataSetChanged();
    }

    /**
     * The booking bar at the bottom of the page, which the booking row enables once it has
     * offers.
     */
    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
        // When the booking view already exists it gets the bar now; otherwise getReservationView
        // hands the bar over when it makes the view.
        if (reservationView != null) {
            reservationView.setBottomView(bottomView);
        }
    }

    /**
     * Hands the dates or people the user chose to the booking row.
     */
    public void setDateAndPeople(int requestCode, Intent data) {
        // Nothing happens until the booking row has been bound once, because the view is only made
        // then.
        if (reservationView != null) {
            reservationView.setDateAndPeople(requestCode, data);
        }
    }

    /**
     * Plans the route through the trip's places, also before the trip's row was shown.
     */
    public void clickTripRoutePlan() {
        if (tripInfos != null) {
            // getTripView makes the trip view on demand, so the route can be planned even when no
            // trip row has been bound yet.
            getTripView().clickRoutePlan();
        }
    }

    /**
     * Whether the user may add information to the place (1) or not (any other code).
     */
    public void setIsShowShareInfo(int code) {
        shareInfoCode = code;
        // The redraw lets the information row show or hide the add-information entry.
        notifyDataSetChanged();
    }

    public void setOnLinePoiInformation(PoiGenInfoBean genInfo) {
        this.genInfo = genInfo;
        notifyDataSetChanged();
    }

    /**
     * The place's online information: the information row shows what setOnLinePoiInformation and
     * setOnlinePhotoData hand it, so nothing of this is kept.
     */
    public void setInformationPoiOnlineInfo(PoiOnlineInfoBean onlineInfo) {
    }

    public void setOnlinePhotoData(ProfileBean profile) {
        this.profile = profile;
        notifyDataSetChanged();
    }

    /**
     * Lets go of what the rows hold: the booking row's loads and the EventBus.
     */
    public void destroyAdapterView() {
        // Unregistering first means no more read-aloud events arrive. The list is then emptied
        // without notifying the RecyclerView.
        EventBus.getDefault().unregister(this);
        if (reservationView != null) {
            reservationView.removeLoadRunnable();
        }
        dataList.clear();
    }

    /**
     * The place's text started or stopped being read aloud.
     */
    @Subscribe
    public void onEventMainThread(DetailInfoEventBean bean) {
        // Only events for this place count. For example, a playing event that is not complete
        // makes isSpeaking true, while a stopped or completed one makes it false; the information
        // row then redraws its play or stop icon.
        if (bean.getPoiId() == infoItem.m_nPoiId) {
            isSpeaking = bean.isPlaying() && !bean.isComplete();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // kind folds the place and title types into 1 and 3, so each group shares one layout; a
        // place of viewType 2 and one of 9 both inflate detail_item_place.
        switch (kind(viewType)) {
            case 1:
                view = mInflater.inflate(R.layout.detail_item_place, parent, false);
                break;
            case 3:
                view = mInflater.inflate(R.layout.detail_item_section_title, parent, false);
                break;
            case TYPE_NEARBY_BUTTONS:
                view = mInflater.inflate(R.layout.detail_item_nearby_buttons, parent, false);
                break;
            case TYPE_REVIEW:
                view = mInflater.inflate(R.layout.detail_item_review, parent, false);
                break;
            case TYPE_INFORMATION:
                view = mInflater.inflate(R.layout.detail_item_information, parent, false);
                break;
            default:
                // the sections that are views of their own sit in a holder
                view = new FrameLayout(mContext);
                // Full width with wrapping height, so the section view inside decides the row's
                // height.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
        }
        // An empty anonymous holder is enough, because binding looks up the views by id each time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailInfoBean bean = dataList.get(position);
        // Binding uses the same kind as creation, so each case finds the view it expects: a
        // layout, or a FrameLayout for the section views.
        switch (kind(bean.viewType)) {
            case 1:
                bindPlace(holder.itemView, bean);
                break;
            case 3:
                ((TextView) holder.itemView.findViewById(R.id.section_title)).setText(sectionTitle(bean.viewType));
                break;
            case TYPE_NEARBY_BUTTONS:
                bindNearbyButtons(holder.itemView);
                break;
            case TYPE_REVIEW:
                bindReview(holder.itemView);
                break;
            case TYPE_INFORMATION:
                bindInformation(holder.itemView);
                break;
            case TYPE_RESERVATION:
                hold((FrameLayout) holder.itemView, getReservationView());
                break;
            case TYPE_TRAVELBOOK_CONTENT:
            case TYPE_TRAVELBOOK:
                // Both travel book kinds show the same view; without a travel book bean the holder
                // is emptied.
                hold((FrameLayout) holder.itemView, travelBookBean == null ? null : getTravelBookView());
                break;
            case TYPE_TRIP:
                hold((FrameLayout) holder.itemView, tripInfos == null ? null : getTripView());
                break;
            default:
                // Any other kind, e.g. a viewType not handled above, shows an empty holder.
                hold((FrameLayout) holder.itemView, null);
                break;
        }
    }

    /**
     * The kind of row of a viewType: 1 for every place, 3 for every section title, else the
     * viewType itself.
     */
    private static int kind(int viewType) {
        // For example, kind(9) is 1, kind(12) is 3 and kind(21) stays 21; 3 itself also stays 3
        // and so is bound as a title.
        switch (viewType) {
            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
                return 1;
            case 4:
            case 10:
            case 11:
            case 12:
            case 13:
            case 16:
            case 17:
                return 3;
            default:
                return viewType;
        }
    }

    private int sectionTitle(int viewType) {
        switch (viewType) {
            case 3:
                return R.string.sPlacesNearby;
            case 4:
                return R.string.sPartnersNearby;
            case 10:
                return R.string.sAttraction;
            case 11:
                return R.string.sRestaurant;
            case 12:
                return R.string.sHotel;
            case 13:
                return R.string.sShopping;
            case 16:
                return R.string.sTravelBook;
            default:
                // This is reached for viewType 17 and any value not listed above.
                return R.string.sTrip;
        }
    }

    /**
     * Puts the section view in the row's holder (moving it out of an earlier holder); null leaves
     * the row empty.
     */
    private void hold(FrameLayout holder, View section) {
        if (section == null) {
            holder.removeAllViews();
            return;
        }
        // A view can have only one parent, and RecyclerView may bind this section into another
        // holder. The view is therefore detached from its old holder first, because addView throws
        // on a view that still has a parent. When it already sits in this holder, nothing changes.
        if (section.getParent() != holder) {
            if (section.getParent() instanceof ViewGroup) {
                ((ViewGroup) section.getParent()).removeView(section);
            }
            holder.removeAllViews();
            holder.addView(section);
        }
    }

    private ReservationView getReservationView() {
        // Made at the first bind of the booking row, with the values setReservationData and
        // setBottomView kept by then; later changes to those fields do not reach a view that
        // already exists.
        if (reservationView == null) {
            reservationView = new ReservationView(mContext);
            reservationView.setDetailItemView(detailItemView);
            reservationView.setOfflineData(poiDetailInfoBean, infoItem, bitmapUtils, detailCallBack, detailItemView, filterBean);
            if (bottomView != null) {
                reservationView.setBottomView(bottomView);
            }
        }
        return reservationView;
    }

    private TravelBookView getTravelBookView() {
        if (travelBookView == null) {
            // The travel book view takes the map position as it is when the view is made.
            travelBookView = new TravelBookView(mContext, infoItem, CTopWnd.GetPosition());
            travelBookView.setTravelBookBean(travelBookBean);
        }
        return travelBookView;
    }

    private TripView getTripView() {
        if (tripView == null) {
            tripView = new TripView(mContext);
            tripView.setData(tripInfos, poiDetailInfoBean, infoItem, CTopWnd.GetPosition());
        }
        return tripView;
    }

    /**
     * A nearby place: its picture, name, type, rating and distance; a tap opens its page.
     */
    private void bindPlace(View itemView, final DetailInfoBean bean) {
        ImageView img = (ImageView) itemView.findViewById(R.id.img);
        TextView title = (TextView) itemView.findViewById(R.id.textview_title);
        TextView type = (TextView) itemView.findViewById(R.id.textview_type);
        TextView distance = (TextView) itemView.findViewById(R.id.textview_distance);
        RatingBar rating = (RatingBar) itemView.findViewById(R.id.footprint_rating);
        title.setText(bean.m_strTitle);
        int textId = Tools.getPoiTypeTextId(mContext.getResources(), bean.m_OrigPoitype, mContext.getPackageName());
        type.setText(textId != 0 ? mContext.getString(textId) : "");
        rating.setRating(bean.m_fRank);
        // Distance is measured from the place's own point when it has one (m_fx not 0), else from
        // CTopWnd.GetPosition(); a null position leaves the distance empty.
        MPoint here = infoItem.m_fx != 0 ? new MPoint((float) infoItem.m_fx, (float) infoItem.m_fy) : CTopWnd.GetPosition();
        distance.setText(here == null ? "" : SearchLogic.getInstance().getDis(bean.m_fPtX, bean.m_fPtY, here.x, here.y));
        // The picture is chosen in this order: the offline zip picture, then the online picture
        // when the place is online and has a picture id, else the icon of its place type.
        Bitmap bitmap = Tools.getZipPicByZipPath(bean.m_lPicId, bean.m_sZipFullPath,
                (int) mContext.getResources().getDisplayMetrics().density);
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
        } else if (bean.isOnLinePoi && bean.m_lPicId != 0) {
            Tools.setImageViewBitmap(mContext, img, Tools.getOnlinePicUrl(bean.m_sOnlineRelativePath, bean.m_lPicId + "", true));
        } else {
            img.setImageResource(Tools.getPoiTypeWithSubImgId(mContext.getResources(), bean.m_OrigPoitype, null,
                    mContext.getPackageName(), ""));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows of the same viewType form the list that opens, so the detail screen
                // pages through that one section, and the index is the row's place in that group.
                List<DetailInfoBean> group = new ArrayList<DetailInfoBean>();
                for (DetailInfoBean row : dataList) {
                    if (row.viewType == bean.viewType) {
                        group.add(row);
                    }
                }
                SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity) mContext,
                        PoiLogic.getInstance().detailInfoBean2InfobarList(group),
                        PoiLogic.getInstance().detailInfoBean2InfoBar(bean), 1, group.indexOf(bean));
            }
        });
    }

    /**
     * Buttons that list the restaurants, hotels, sights and shops around the place.
     */
    private void bindNearbyButtons(View itemView) {
        nearbyButton(itemView.findViewById(R.id.nearby_restaurant), NEARBY_RESTAURANT);
        nearbyButton(itemView.findViewById(R.id.nearby_hotel), NEARBY_HOTEL);
        nearbyButton(itemView.findViewById(R.id.nearby_attraction), NEARBY_TOUR);
        nearbyButton(itemView.findViewById(R.id.nearby_shopping), NEARBY_SHOPPING);
    }

    private void nearbyButton(View button, final int[] categoryAndType) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewNearbyFragmentActivity.class);
                intent.putExtra("category", categoryAndType[0]);
                intent.putExtra("subType", categoryAndType[1]);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The place's rating with its number of reviews; a tap opens the reviews, the write button the
     * screen that writes one (handled by the page).
     */
    private void bindReview(View itemView) {
        RatingBar rating = (RatingBar) itemView.findViewById(R.id.review_rating);
        TextView score = (TextView) itemView.findViewById(R.id.review_score);
        TextView count = (TextView) itemView.findViewById(R.id.review_count);
        // The detail bean's rating and review count are used once it is loaded; before that, the
        // info bar item's values show.
        float rank = poiDetailInfoBean == null ? infoItem.m_fRank : poiDetailInfoBean.m_fRank;
        int reviews = poiDetailInfoBean == null ? infoItem.m_nReviewNum : poiDetailInfoBean.m_nReviewNum;
        rating.setRating(rank);
        score.setText(String.valueOf(rank));
        // The count is shown with the text resource appended directly after it, e.g. 12 followed
        // by that string.
        count.setText(reviews + mContext.getString(com.dorlanor.R.string.sAvis));
        itemView.findViewById(R.id.review_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReviews();
            }
        });
        View write = itemView.findViewById(R.id.layout_bottom_review);
        // The write button's click goes to detailItemView, the page view given through
        // setDetailItemView or setReservationData.
        write.setOnClickListener(detailItemView);
    }

    /**
     * Opens the review page of the place, handing it the place and its rating totals through
     * SynoriaApplication.reviewJumpBean.
     */
    private void openReviews() {
        // No review page opens while the detail bean is not loaded.
        if (poiDetailInfoBean == null) {
            return;
        }
        ReviewJumpBean jumpBean = new ReviewJumpBean();
        jumpBean.setmInfoBarItem(infoItem);
        jumpBean.setPoiDetailInfoBean(poiDetailInfoBean);
        jumpBean.setTitle(infoItem.m_strSimpleName);
        jumpBean.setExperienceId(infoItem.experienceId);
        jumpBean.setOnlineInfo(infoItem.isLoadOnLineInfo);
        int type = infoItem.m_OrigPoitype;
        // Trips, travel books, experiences and user places count as online, whatever the bean
        // says.
        jumpBean.setOnLine(poiDetailInfoBean.m_bOnlinePOI || type == POITYPE.POITYPE_TRIP || type == POITYPE.POITYPE_TRAVELBOOK
                || type == POITYPE.POITYPE_EXPERIENCE || type == POITYPE.POITYPE_BOOBUZ);
        if (type == POITYPE.POITYPE_TRIP) {
            jumpBean.setTripId(infoItem.m_lTripId);
        }
        jumpBean.setM_fRank(poiDetailInfoBean.m_fRank);
        jumpBean.setM_nReviewNum(poiDetailInfoBean.m_nReviewNum);
        jumpBean.setM_nRank1Total(poiDetailInfoBean.m_nRank1Total);
        jumpBean.setM_nRank2Total(poiDetailInfoBean.m_nRank2Total);
        jumpBean.setM_nRank3Total(poiDetailInfoBean.m_nRank3Total);
        jumpBean.setM_nRank4Total(poiDetailInfoBean.m_nRank4Total);
        jumpBean.setM_nRank5Total(poiDetailInfoBean.m_nRank5Total);
        // Offline places with an id also carry the engine's review rank info.
        if (!poiDetailInfoBean.m_bOnlinePOI && infoItem.m_nPoiId != 0) {
            jumpBean.setReviewRankInfo(CTopWnd.GetReviewRankInfoById(infoItem.m_nPoiId));
        }
        // The data goes through this static field, and the review screen is started with a plain
        // Intent.
        SynoriaApplication.reviewJumpBean = jumpBean;
        mContext.startActivity(new Intent(mContext, RecommendationsActivity.class));
    }

    /**
     * The place's address, telephone, opening time and text (the server's text when users gave
     * it one), with buttons that read the text aloud and open the information page.
     */
    private void bindInformation(View itemView) {
        TextView address = (TextView) itemView.findViewById(R.id.information_address);
        TextView tel = (TextView) itemView.findViewById(R.id.information_tel);
        TextView openTime = (TextView) itemView.findViewById(R.id.information_opentime);
        TextView summary = (TextView) itemView.findViewById(R.id.information_summary);
        ImageView tts = (ImageView) itemView.findViewById(R.id.information_tts_btn);
        View more = itemView.findViewById(R.id.information_more);
        View shareInfo = itemView.findViewById(R.id.information_desc_layout);

        // Only setInformationData adds this row, and only when the detail bean is not null, so the
        // bean is there when the row binds.
        setLine(address, poiDetailInfoBean.m_strAddress);
        // The detail bean's telephone is used when it is not empty; the online info fills in only
        // when the bean has none, and a null genInfo leaves the bean's value.
        setLine(tel, !TextUtils.isEmpty(poiDetailInfoBean.m_telephone) || genInfo == null
                ? poiDetailInfoBean.m_telephone : genInfo.getPhone());
        setLine(openTime, !TextUtils.isEmpty(poiDetailInfoBean.m_sOpeningTime) || genInfo == null
                ? poiDetailInfoBean.m_sOpeningTime : genInfo.getOpeningTime());
        // The text is held final so the click listeners below use the value of this bind.
        final String text = getInformationText();
        setLine(summary, text);
        tts.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // onEventMainThread keeps isSpeaking up to date, so the button shows stop while this place
        // is being read and play afterwards.
        tts.setImageResource(isSpeaking ? com.dorlanor.R.drawable.icon_tts_stop : com.dorlanor.R.drawable.icon_tts_play);
        tts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles by the last event seen, not by asking the speech engine.
                if (isSpeaking) {
                    PoiUtils.stopInformationTTS();
                } else {
                    PoiUtils.startInformationTTS(infoItem.m_nPoiId, text);
                }
            }
        });
        more.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInformation(text);
            }
        });
        // Only code 1 from setIsShowShareInfo shows the add-information entry; the default 0 hides
        // it.
        shareInfo.setVisibility(shareInfoCode == 1 ? View.VISIBLE : View.GONE);
        shareInfo.setOnClickListener(detailItemView);
    }

    /**
     * The text users gave the place on the server, else the place's description.
     */
    private String getInformationText() {
        // The order of preference is the user content from setOnlinePhotoData, then the online
        // description, then the bean's own; an empty string counts as missing.
        if (profile != null && !TextUtils.isEmpty(profile.getContent())) {
            return profile.getContent();
        }
        if (genInfo != null && !TextUtils.isEmpty(genInfo.getDescription())) {
            return genInfo.getDescription();
        }
        return poiDetailInfoBean.getDescription();
    }

    private void setLine(TextView view, String text) {
        view.setText(text);
        // Empty or null text hides the line, so rows without data take no space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the information page of the place with its text and one recommendation nearby.
     */
    private void openInformation(String text) {
        CommonInfoJumpBean jumpBean = new CommonInfoJumpBean();
        jumpBean.setInfoSummary(text);
        jumpBean.setPoiId(infoItem.m_nPoiId);
        jumpBean.setM_OrigPoitype(infoItem.m_OrigPoitype);
        jumpBean.setM_poiSponsorType(infoItem.m_poiSponsorType);
        jumpBean.setM_poiRecommendedType(infoItem.m_poiRecommendedType);
        jumpBean.setRecommendPoiType(infoItem.m_poiRecommendedType);
        jumpBean.setOnLinePOI(poiDetailInfoBean.m_bOnlinePOI || infoItem.isLoadOnLineInfo);
        jumpBean.setM_sOnlineRelativePath(poiDetailInfoBean.m_sOnlineRelativePath);
        // The place's map point is converted by MathLib.Mercat2LatLon into the latitude and
        // longitude the information page takes.
        LatLngPoint latLng = MathLib.Mercat2LatLon(new MPoint((float) infoItem.m_fx, (float) infoItem.m_fy));
        jumpBean.setStaticLat(latLng.dlat);
        jumpBean.setStaticLng(latLng.dlng);
        Intent intent = new Intent(mContext, CommonInformationActivity.class);
        intent.putExtra("informationView", jumpBean);
        mContext.startActivity(intent);
    }
}
