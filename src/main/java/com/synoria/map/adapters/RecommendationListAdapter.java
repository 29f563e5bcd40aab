/*
 * Binds the reviews of a place as groups and their replies as child rows of an ExpandableListView.
 * Group rows show a section heading on the first online and first offline review, plus stars,
 * title, text, time and send state. A tap is forwarded by group position. Binding a group while
 * the list's last row is visible asks the scroll callback for more. The "show more" view of a
 * reply reports how many reply pages are already shown, so the caller can load the next one.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.adapters.PositionIdsExpandableAdapter;
import com.synoria.bean.OnLineRecBean;
import com.synoria.booking.R;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.RecommendationsActivity;
import com.synoria.map.bean.RecommendationItem;
import com.synoria.utils.RecommendationUtils;
import com.synoria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The review list of a place: a review a group (author, stars, title, text, date, send state)
 * with its replies as children; the last reply shown of a review with more replies offers to load
 * the next page of them. A tap on a review goes to the OnParentItemClickListener; a review shown
 * while the list is at its end tells the ScrollToLastCallback, which loads the next page.
 */
public class RecommendationListAdapter extends PositionIdsExpandableAdapter {

    /**
     * Told which review was tapped.
     */
    public interface OnParentItemClickListener {
        void click(int poisition);
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final String title;
    private final RecommendationsActivity.ClickMoreCommentsCallBack moreCommentsCallBack;
    /**
     * The adapter's own list, replaced whole by setData; every count and lookup reads it.
     */
    private List<RecommendationItem> recList = new ArrayList<RecommendationItem>();
    private OnParentItemClickListener onParentClickListener;
    private ScrollToLastCallback scrollToLastCallback;
    /**
     * Its visible range drives the next-page check in getGroupView; with no list set, that check
     * never fires.
     */
    private ExpandableListView listView;

    public RecommendationListAdapter(Context context, List<RecommendationItem> recList, String title,
                                     RecommendationsActivity.ClickMoreCommentsCallBack moreCommentsCallBack) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.title = title;
        this.moreCommentsCallBack = moreCommentsCallBack;
        setData(recList);
    }

    /**
     * Shows these reviews (the list is copied).
     */
    public void setData(List<RecommendationItem> list) {
        // A null list shows no reviews. Because the list is copied, later changes the caller makes
        // need another setData call.
        recList = list == null ? new ArrayList<RecommendationItem>() : new ArrayList<RecommendationItem>(list);
        notifyDataSetChanged();
    }

    public void setOnParentClickListener(OnParentItemClickListener onParentClickListener) {
        this.onParentClickListener = onParentClickListener;
    }

    public void setCallBack(ScrollToLastCallback scrollToLastCallback) {
        this.scrollToLastCallback = scrollToLastCallback;
    }

    /**
     * The list the reviews show in: a review row bound while the list shows its last row asks for
     * the next page.
     */
    public void setListView(ExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public int getGroupCount() {
        return recList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A review with null replies has no children.
        List<OnLineRecBean.ReplyBean> replies = recList.get(groupPosition).getReplies();
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return recList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return recList.get(groupPosition).getReplies().get(childPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.recommendation_group_item, parent, false);
        RecommendationItem item = recList.get(groupPosition);
        TextView sectionTitle = (TextView) view.findViewById(R.id.rec_section_title);
        // At most these flags decide the heading: the online heading wins when both are set, and
        // every other review hides it.
        if (item.isFirstOnLine() || item.isFirstOffline()) {
            sectionTitle.setVisibility(View.VISIBLE);
            sectionTitle.setText(item.isFirstOnLine() ? R.string.sOnlineReviews : R.string.sOfflineReviews);
        } else {
            sectionTitle.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.rec_user)).setText(item.getStrUser());
        ((RatingBar) view.findViewById(R.id.rec_rating)).setRating(item.getRank());
        TextView titleTv = (TextView) view.findViewById(R.id.rec_title);
        // An empty or null title shows the adapter's title instead.
        titleTv.setText(TextUtils.isEmpty(item.getTitle()) ? title : item.getTitle());
        ((TextView) view.findViewById(R.id.rec_content)).setText(item.getContent());
        ((TextView) view.findViewById(R.id.rec_time)).setText(item.getCreateTime() > 0
                ? Tools.getChatShowTimeStr(mContext, item.getCreateTime()) : "");
        // Any non-zero send status shows the failure mark; 0 hides it.
        view.findViewById(R.id.rec_send_failed).setVisibility(item.getSendStatus() == 0 ? View.GONE : View.VISIBLE);
        // A new listener is set at each bind, so it reports the group this recycled view shows
        // now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onParentClickListener != null) {
                    onParentClickListener.click(groupPosition);
                }
            }
        });
        // getCount is the list's flat row count, so expanded replies count too. For example, 3
        // reviews with the first expanded to 2 replies make 5 rows, and the check passes once the
        // last visible position is 4.
        if (listView != null && scrollToLastCallback != null
                && listView.getLastVisiblePosition() >= listView.getCount() - 1) {
            scrollToLastCallback.onScrollToLast(groupPosition);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.recommendation_child_item, parent, false);
        final RecommendationItem item = recList.get(groupPosition);
        // Assumes the review has replies, as getChildrenCount reported children for it.
        final OnLineRecBean.ReplyBean reply = item.getReplies().get(childPosition);
        ((TextView) view.findViewById(R.id.reply_user)).setText(reply.getStrUser());
        ((TextView) view.findViewById(R.id.reply_content)).setText(reply.getContent());
        view.findViewById(R.id.reply_send_failed).setVisibility(reply.getSendStatus() == 0 ? View.GONE : View.VISIBLE);
        View more = view.findViewById(R.id.reply_show_more);
        // Whether this reply carries the "show more" link is set on the reply bean itself.
        more.setVisibility(reply.isShowMoreComments() ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreCommentsCallBack != null) {
                    // the pages of replies shown so far
                    int shown = item.getReplies().size();
                    // Rounds up. With a page size of 10, 23 shown replies give (23 + 9) / 10 = 3
                    // pages, and 20 give exactly 2.
                    int pages = (shown + RecommendationUtils.REPLY_PAGE_COUNT - 1) / RecommendationUtils.REPLY_PAGE_COUNT;
                    // Passes the review id, the pages shown so far and the review's total reply
                    // count.
                    moreCommentsCallBack.showMoreComment(item.getId(), pages, item.getReplyNum());
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reply rows cannot be selected as list items; only their "show more" view reacts to taps.
        return false;
    }
}
