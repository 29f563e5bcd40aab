/*
 * Feeds a RecyclerView with one user's moments, with real moment rows and state rows (end, failed,
 * loading, more) in the same list. The owner fills and edits getDataList and notifies the wrapping
 * adapter. Moment rows are drawn by MomentAdapter.fillMoment. Each state row is a single TextView
 * whose text and click depend on the viewType. A tap on a moment gathers only the moment rows,
 * puts them in SynoriaApplication.momentBeanList and opens the full place info at that moment's
 * index among them.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.synoria.booking.R;
import com.synoria.map.bean.MomentBean;
import com.synoria.map.logics.MomentUtils;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.SynoriaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a user's moments on their page. A MomentBean's viewType picks the row: 0 a
 * moment, 2 the end of the moments, 3 loading failed (a tap loads again through the click
 * callback with 0), 4 loading, 5 more moments than shown. Tapping a moment shows the user's
 * moments on the map from that one.
 */
public class BoobuzMomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_MOMENT = 0;
    private static final int TYPE_NO_MORE = 2;
    private static final int TYPE_FAILED = 3;
    private static final int TYPE_LOADING = 4;
    private static final int TYPE_MORE = 5;

    private final Context mContext;
    private final long userId;
    private final List<MomentBean> dataList = new ArrayList<MomentBean>();
    private ClickCallBack clickCallBack;

    public BoobuzMomentAdapter(Context context, long userId) {
        mContext = context;
        this.userId = userId;
    }

    /**
     * The rows shown; change it, then notify the wrapping adapter.
     */
    public List<MomentBean> getDataList() {
        return dataList;
    }

    /**
     * Who hears a tap on a failed-loading row; recyclerAdapter, which wraps this one in the list,
     * is the one the list's owner notifies.
     */
    public void setRecyclerAdapter(LRecyclerViewAdapter recyclerAdapter, ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's kind comes straight from its bean, so onCreateViewHolder receives the bean's
        // own viewType.
        return dataList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Only viewType 0 gets the moment layout; every other value, listed or not, is built as a
        // state row, and an unlisted one shows empty text.
        if (viewType == TYPE_MOMENT) {
            return new MomentHolder(inflater.inflate(R.layout.item_world_moment, parent, false));
        }
        return new StateHolder(inflater.inflate(R.layout.item_boobuz_moment_state, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MomentBean moment = dataList.get(position);
        if (holder instanceof MomentHolder) {
            ((MomentHolder) holder).fill(moment, position);
            return;
        }
        TextView stateTv = ((StateHolder) holder).stateTv;
        // The click is cleared first because state holders are recycled: a holder that once showed
        // the failed row would otherwise still reload when it later shows loading or the end.
        stateTv.setOnClickListener(null);
        switch (moment.getViewType()) {
            case TYPE_NO_MORE:
                stateTv.setText(R.string.sNoMoreData);
                break;
            case TYPE_FAILED:
                stateTv.setText(R.string.sReload);
                stateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallBack != null) {
                            // The argument is always 0 here, so it tells nothing about which row
                            // was tapped.
                            clickCallBack.onCallBack(0);
                        }
                    }
                });
                break;
            case TYPE_LOADING:
                stateTv.setText(R.string.sLoading);
                break;
            case TYPE_MORE:
                stateTv.setText(R.string.sMore);
                break;
            default:
                stateTv.setText("");
                break;
        }
    }

    /**
     * The moments of the list without the state rows.
     */
    private List<MomentBean> moments() {
        // Rebuilt on each tap so the list and index match the rows at that moment; e.g. rows
        // [moment A, moment B, loading] give [A, B], and a tap on B gives index 1.
        List<MomentBean> moments = new ArrayList<MomentBean>();
        for (MomentBean moment : dataList) {
            if (moment.getViewType() == TYPE_MOMENT) {
                moments.add(moment);
            }
        }
        return moments;
    }

    private class MomentHolder extends RecyclerView.ViewHolder {

        MomentHolder(View itemView) {
            super(itemView);
            // The distance line of the shared moment layout is hidden once, when the holder is
            // made, and stays hidden through every reuse.
            itemView.findViewById(R.id.moment_distance).setVisibility(View.GONE);
        }

        void fill(final MomentBean moment, final int position) {
            MomentAdapter.fillMoment(mContext, itemView, moment);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MomentBean> moments = moments();
                    // The moments also go into this shared static field, replacing any list stored
                    // there earlier.
                    SynoriaApplication.momentBeanList = moments;
                    String typeName = mContext.getString(R.string.sMoments);
                    String userString = MomentUtils.getPersonalUserString(userId, true);
                    // The index is taken in the moment-only list, not from the adapter position,
                    // because state rows can sit among or after the moments.
                    SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity) mContext,
                            PoiLogic.getInstance().moment2InfobarList(moments, mContext, typeName, userString),
                            PoiLogic.getInstance().moment2Infobar(moment, mContext, typeName, userString),
                            1, moments.indexOf(moment));
                }
            });
        }
    }

    private static class StateHolder extends RecyclerView.ViewHolder {
        final TextView stateTv;

        StateHolder(View itemView) {
            super(itemView);
            // The state layout's root is itself the TextView, which this cast relies on.
            stateTv = (TextView) itemView;
        }
    }
}
