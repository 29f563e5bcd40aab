/*
 * The constructor inflates the header, routes taps on the avatar, the name and the navigation
 * layout to onClick, and fills the views at once when a MomentBean is given. Otherwise the views
 * stay at their layout defaults until getExpSuccess is called with the loaded moment.
 * updateLikeAndReadNum can be called on its own to refresh the counts. onClick forwards navigation
 * to the DetailViewCallBack and sends every other tap to the author's contact page.
 */
package com.synoria.views.PoiDetailViews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.chat.logic.ContactLogic;
import com.synoria.map.adapters.DetailViewCallBack;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.MomentBean;
import com.synoria.utils.Tools;
import com.synoria.views.CircleImageView;
import com.synoria.views.CustomUrlTextView;

/**
 * The header of a moment's page (ExperienceItemView): its author, time, photo pager (with the
 * previous and next arrows the page drives), text, address and its counts of comments and
 * reads. A tap on the author opens his page; the navigation button goes to the page's
 * DetailViewCallBack.
 */
public class ExperienceTopView extends LinearLayout implements View.OnClickListener {

    private final Context mContext;
    /**
     * Supplies the author id for the contact page and is handed back with navigation clicks.
     */
    private final InfoBarItem mInfoItem;
    private final TextView userNameTv;
    private final CircleImageView userAvatarImg;
    private final CustomUrlTextView contentTv;
    private final TextView addressTv;
    private final TextView commentNumTv;
    private final TextView readNumTv;
    private DetailViewCallBack detailCallBack;

    public ExperienceTopView(Context context, InfoBarItem infoItem, MomentBean momentBean) {
        super(context);
        this.mContext = context;
        this.mInfoItem = infoItem;
        View view = LayoutInflater.from(context).inflate(R.layout.experience_top_view, this, true);
        userNameTv = (TextView) view.findViewById(R.id.user_name_tv);
        userAvatarImg = (CircleImageView) view.findViewById(R.id.user_img);
        contentTv = (CustomUrlTextView) view.findViewById(R.id.experience_content);
        addressTv = (TextView) view.findViewById(R.id.show_user_address);
        commentNumTv = (TextView) view.findViewById(R.id.comment_value);
        readNumTv = (TextView) view.findViewById(R.id.read_value);
        userAvatarImg.setOnClickListener(this);
        userNameTv.setOnClickListener(this);
        view.findViewById(R.id.layout_navigation).setOnClickListener(this);
        if (momentBean != null) {
            getExpSuccess(momentBean);
        }
    }

    public void setDetailCallBack(DetailViewCallBack detailCallBack) {
        this.detailCallBack = detailCallBack;
    }

    /**
     * Shows the moment once it is loaded.
     */
    public void getExpSuccess(MomentBean momentBean) {
        // Name and avatar come from the moment's user id, while the contact page opened in onClick
        // uses the InfoBarItem's m_lBoobuzUserId.
        Tools.fillUserInfo(mContext, momentBean.getUserId(), userNameTv, userAvatarImg, null);
        contentTv.setText(momentBean.getContent());
        // Null or empty text hides the view instead of leaving an empty line; the address below
        // follows the same rule.
        contentTv.setVisibility(TextUtils.isEmpty(momentBean.getContent()) ? GONE : VISIBLE);
        addressTv.setText(momentBean.getAddress());
        addressTv.setVisibility(TextUtils.isEmpty(momentBean.getAddress()) ? GONE : VISIBLE);
        updateLikeAndReadNum(momentBean);
    }

    /**
     * Shows the moment's current counts of comments and reads.
     */
    public void updateLikeAndReadNum(MomentBean momentBean) {
        // Shows the comment count and the view count (getViewNum) as plain decimal text.
        commentNumTv.setText(String.valueOf(momentBean.getCommentNum()));
        readNumTv.setText(String.valueOf(momentBean.getViewNum()));
    }

    @Override
    public void onClick(View v) {
        // A navigation tap does nothing when no callback has been set. Any other tap can only come
        // from the avatar or the name, the only other views given this listener.
        if (v.getId() == R.id.layout_navigation) {
            if (detailCallBack != null) {
                detailCallBack.onClick(v.getId(), mInfoItem);
            }
        } else {
            ContactLogic.getInstance().jump2contactInfoPage(mContext, mInfoItem.m_lBoobuzUserId, null, null, 0);
        }
    }
}
