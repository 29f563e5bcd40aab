/*
 * Wraps a vertical RecyclerView whose adapter renders a list of MainPageCommonBean items with a
 * BookingTripTopView header. initView inflates the layout, builds the header and the adapter from
 * the fields mList, clickBack and layoutType, gives both the same click callback, and adds the
 * inflated layout as a child. Only the four-argument constructor fills those fields before
 * initView runs, so the XML constructors hand the adapter a null list and the header a null
 * callback and layout type 0. The remaining methods forward photo changes to the header and
 * refresh the rows.
 */
package com.common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.adapters.BookingTripRecyclerAdapter;
import com.common.beans.MainPageCommonBean;
import com.common.callback.MainPageClickBack;
import com.common.utils.R;

import java.util.List;

public class BookingTripMainView extends LinearLayout {
    private List<MainPageCommonBean> mList;

    private LayoutInflater mInflater;
    private Context mContext;

    private MainPageClickBack clickBack;

    private BookingTripTopView topPhotoView;
    private BookingTripRecyclerAdapter adapter;

    private int layoutType;

    public BookingTripMainView(Context context, List<MainPageCommonBean> mList, MainPageClickBack mainPageClickBack, int layoutType)
    {
        super(context);
        this.mList=mList;
        this.clickBack=mainPageClickBack;
        this.layoutType=layoutType;
        // The fields must be assigned before this call because initView reads them when it builds
        // the header and adapter.
        initView(context);
    }

    public BookingTripMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookingTripMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    public void initView(Context context)
    {
        mContext=context;
        mInflater= LayoutInflater.from(mContext);
        View view=mInflater.inflate(R.layout.common_view,null);
        // The inflated layout is set to MATCH_PARENT in both directions so it fills this
        // LinearLayout.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView recyclerView=(RecyclerView)view.findViewById(R.id.recyclerview);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        topPhotoView=new BookingTripTopView(mContext);
        topPhotoView.setLayoutType(layoutType);
        topPhotoView.setClickBack(clickBack);

        //adapter
        adapter=new BookingTripRecyclerAdapter(mList,mContext);
        adapter.setBookingTopView(topPhotoView);
        recyclerView.setAdapter(adapter);

        adapter.setClickBack(clickBack);

        addView(view);
    }

    /**
     * Asks the adapter to rebind every row; use it after the bean list has changed.
     */
    public void notificationDataChange()
    {
        adapter.notifyDataSetChanged();
    }

    public void setTopPhotoUrl(String url, int defaultResouceId)
    {
        // Both photo setters do nothing if the header has not been built.
        if(topPhotoView!=null)
        {
            topPhotoView.setTopPhoto(url, defaultResouceId);
        }
    }

    public void setTopDefaultPhoto(int picId)
    {
        if(topPhotoView!=null)
        {
            topPhotoView.setDefaultPhoto(picId);
        }
    }
}
