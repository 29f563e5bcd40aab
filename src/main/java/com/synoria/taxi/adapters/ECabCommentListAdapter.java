/*
 * Binds a caller-owned list of driver comments to list rows, reusing each row's views through a
 * holder, and grows by appending pages. When the row at the last index is bound, and both a
 * callback and a list view have been set, the callback is told that index so the caller can fetch
 * more. setData then appends the new page and refreshes the list. The list passed to the
 * constructor is the one appended to, so it must be mutable, and the caller sees every addition.
 */
package com.synoria.taxi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.taxi.bean.ECabCommentBean;

import java.util.List;

/**
 * The comments passengers left on a driver: stars, text and date of each. When the list shows its
 * last row the callback hears it, to load the next page.
 */
public class ECabCommentListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so setData adds to this same list.
     */
    private final List<ECabCommentBean> beans;
    private final LayoutInflater inflater;
    private ScrollToLastCallback callback;
    private ListView listView;

    public ECabCommentListAdapter(Context context, List<ECabCommentBean> beans) {
        this.beans = beans;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Adds a page of comments at the end.
     */
    public void setData(List<ECabCommentBean> page) {
        // Appends with no de-duplication, so a page delivered twice shows its comments twice.
        beans.addAll(page);
        notifyDataSetChanged();
    }

    public void setCallback(ScrollToLastCallback callback) {
        this.callback = callback;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ecab_comment_list_item, parent, false);
            holder = new ViewHolder();
            holder.grade = (RatingBar) convertView.findViewById(R.id.comment_grade);
            holder.content = (TextView) convertView.findViewById(R.id.comment_content);
            holder.date = (TextView) convertView.findViewById(R.id.comment_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ECabCommentBean bean = beans.get(position);
        holder.grade.setRating(bean.getGrade());
        holder.content.setText(bean.getContent());
        holder.date.setText(bean.getCreateDate());
        // The list view is only checked for having been set, never used here. The callback can
        // fire again every time the last row is rebound, for example when scrolling back down, so
        // the caller must ignore repeats while a load is pending. With 20 comments it fires with
        // 19.
        if (callback != null && listView != null && position == getCount() - 1) {
            callback.onScrollToLast(position);
        }
        return convertView;
    }

    static class ViewHolder {
        RatingBar grade;
        TextView content;
        TextView date;
    }
}
