package com.synoria.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.db.NotificationOperDb;
import com.synoria.map.adapters.DetailViewCallBack;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.utils.Tools;
import com.synoria.views.PoiDetailViews.BoobuzMomentView;

/**
 * A page of the detail panel for a user (type 171): his picture, name and country in the top bar,
 * and his moments below (BoobuzMomentView), which load when the page is first shown (lazyData).
 * The top bar turns from the transparent look over the content to the solid bar as the panel
 * opens, like the place pages.
 */
public class BoobuzItemView extends LinearLayout implements View.OnClickListener {

    private final Context mContext;
    private final InfoBarItem infoItem;
    private final DetailViewCallBack detailCallBack;
    private final DetailInfoItemView.DetailItemClickListener clickListener;
    private final View topInfoView;
    private final View topFl;
    private final ImageView hideImg;
    private final ImageView poiBackBtn;
    private final ImageView countryImg;
    private final ImageView detailIconBtn;
    private final View bottomView;
    private final InnerScrollView innerScrollView;
    private final LinearLayout momentContainer;
    private BoobuzMomentView momentView;

    public BoobuzItemView(Context context, InfoBarItem infoItem, DetailViewCallBack detailCallBack,
                          DetailInfoItemView.DetailItemClickListener clickListener, boolean isShowLeftBtn,
                          boolean isShowRightBtn) {
        super(context);
        this.mContext = context;
        this.infoItem = infoItem;
        this.detailCallBack = detailCallBack;
        this.clickListener = clickListener;
        View view = LayoutInflater.from(context).inflate(R.layout.boobuz_item_view, this, true);
        topInfoView = view.findViewById(R.id.poi_top_view);
        topFl = view.findViewById(R.id.top_fl);
        hideImg = (ImageView) view.findViewById(R.id.hide_img);
        poiBackBtn = (ImageView) view.findViewById(R.id.poi_back_btn);
        countryImg = (ImageView) view.findViewById(R.id.country_img);
        detailIconBtn = (ImageView) view.findViewById(R.id.detail_iconbutton_social);
        bottomView = view.findViewById(R.id.layout_bottom_view);
        innerScrollView = (InnerScrollView) view.findViewById(R.id.poi_scroll);
        momentContainer = (LinearLayout) view.findViewById(R.id.boobuz_moment_container);
        View leftBtn = view.findViewById(R.id.detail_slide_left_button);
        View rightBtn = view.findViewById(R.id.detail_slide_right_button);
        leftBtn.setVisibility(isShowLeftBtn ? VISIBLE : GONE);
        rightBtn.setVisibility(isShowRightBtn ? VISIBLE : GONE);
        TextView nameTv = (TextView) view.findViewById(R.id.detail_TextView);
        nameTv.setText(TextUtils.isEmpty(infoItem.nickName) ? infoItem.m_strSimpleName : infoItem.nickName);
        CircleImageView userImg = (CircleImageView) view.findViewById(R.id.boobuz_user_img);
        Tools.fillUserInfo(context, infoItem.m_lBoobuzUserId, nameTv, userImg, null);
        for (View clickable : new View[]{topFl, hideImg, userImg, nameTv, leftBtn, rightBtn, poiBackBtn, detailIconBtn}) {
            clickable.setOnClickListener(this);
        }
    }

    /**
     * The page's width and the panel's full height: the page lays itself out without them.
     */
    public void initViewP(int width, int showMaxHeight) {
    }

    /**
     * Loads the user's moments, once.
     */
    public void lazyData(int delay) {
        if (momentView == null) {
            momentView = new BoobuzMomentView(mContext, infoItem.m_lBoobuzUserId);
            momentContainer.addView(momentView);
        }
    }

    /**
     * Marks the notifications about this user read and takes them off the status bar, off the
     * main thread.
     */
    public void cancelNoticAndToReaded() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NotificationOperDb.getInstance().unreadToReadedByMsgId(infoItem.m_lBoobuzUserId);
                NotificationOperDb.getInstance().cancelNotificationByMsgId(infoItem.m_lBoobuzUserId);
            }
        }).start();
    }

    public void scrollToTop(int maxHeight) {
        innerScrollView.smoothScrollTo(0, 0);
    }

    /**
     * The page has no photos to turn.
     */
    public void startAutoPlayThread() {
    }

    public void stopAutoPlayThread() {
    }

    /**
     * Moves the content down by top (0 with the panel open, the closed panel's height else).
     */
    public void setViewPagerMargTop(int top, int showMaxHeight) {
        LayoutParams params = (LayoutParams) innerScrollView.getLayoutParams();
        if (params != null) {
            params.topMargin = top;
            innerScrollView.setLayoutParams(params);
        }
    }

    /**
     * Whether the viewer may see where the user is: his own position, or a user who shares his
     * position with him.
     */
    public boolean isShowPosition() {
        return infoItem.isMineBoobuz || infoItem.isBoobuz;
    }

    /**
     * "position;boobuz;x;y;remind;current": 1 for the viewer's own position and 2 for another
     * user's, "1" when the user shares his position ("0" else), his Mercator position (0 when
     * unknown), whether to tell the viewer, and the page's position.
     */
    public String getPositionInformation() {
        return (infoItem.isMineBoobuz ? 1 : 2) + ";" + (infoItem.isBoobuz ? "1" : "0") + ";"
                + (float) infoItem.m_fx + ";" + (float) infoItem.m_fy + ";true;" + getTag();
    }

    public int getInnerScrollY() {
        return innerScrollView.getScrollY();
    }

    /**
     * The top bar's opacity (0 transparent over the content, 255 solid).
     */
    public void setTopInfoAlpha(int alpha) {
        if (topInfoView.getBackground() != null) {
            topInfoView.getBackground().setAlpha(alpha);
        }
        poiBackBtn.setVisibility(alpha == 0 ? VISIBLE : GONE);
    }

    public void setDetailIconIsShow(boolean isShow) {
        detailIconBtn.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setHideImg(Drawable drawable) {
        hideImg.setImageDrawable(drawable);
    }

    public void setHideImg(int resId) {
        hideImg.setImageResource(resId);
    }

    public void setInnerScrollParent(UpAndDownRelativeLayout parentView) {
        innerScrollView.parentView = parentView;
    }

    public void removeInnerScrollParent() {
        innerScrollView.parentView = null;
    }

    public void showCountryImg(boolean isShow) {
        countryImg.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showBottom(boolean isShow) {
        bottomView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setBackShow(boolean isShow) {
        poiBackBtn.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Lets go of the moments list.
     */
    public void recycleView() {
        if (momentView != null) {
            momentView.recyclerView();
            momentView = null;
        }
        removeAllViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.poi_back_btn || id == R.id.detail_iconbutton_social) {
            if (detailCallBack != null) {
                detailCallBack.onClick(id, infoItem);
            }
        } else if (clickListener != null) {
            clickListener.onClick(id);
        }
    }
}
