/*
 * Lists the waypoint names of a route, one row per name, each with a position-dependent icon, a
 * theme-coloured label and drag and remove buttons. A click on either button posts work to
 * CommonApplication.zorroHandler, which calls CTopWnd.deleteWaypoint or CTopWnd.swapWaypoint and
 * then reports "onchange" to the DataChangeListener. The adapter never edits names itself; the new
 * list comes back through setData, which also resizes the ListView inside its ScrollView. Row
 * icons come from the theme array captured at construction, and setTextColor replaces that array.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.map.logics.DataChangeListener;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Tools;

import java.util.List;

public class RouteSetListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<String> names;
	private ImageView addView;
	private DataChangeListener listener;
	private ListView listView;
	private ScrollView scrollView;
	private int trafficType;
	/**
	 * Theme attributes that getImgDrawable reads icons from; the constructor fills it, and
	 * setTextColor swaps it for a fresh one.
	 */
	private TypedArray typedArray;

	public RouteSetListAdapter(Context context, List<String> names,
			ImageView addImageView, ListView listView, ScrollView scrollView,
			DataChangeListener listener, int trafficType) {
		this.context = context;
		this.names = names;
		this.addView = addImageView;
		this.listView = listView;
		this.scrollView = scrollView;
		this.listener = listener;
		this.trafficType = trafficType;
		mInflater = LayoutInflater.from(context);
		// The context is cast to Activity, so passing any other Context type throws
		// ClassCastException here and in getView.
		typedArray = ThemeChangeLogic.getViewTyped((Activity) context);

	}

	public void setData(List<String> nodes, int trafficType) {
		this.names = nodes;
		this.trafficType = trafficType;
		// The height is recomputed before notifying so that the outer ScrollView can lay out every
		// row of the new list.
		Tools.setListViewHeightBasedOnChildren(context, listView, scrollView,
				trafficType);
		this.notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, and the final position is captured by the click
		// listeners below.
		convertView = mInflater.inflate(R.layout.item_routesetting, null);
		ImageView dragImage = (ImageView) convertView
				.findViewById(R.id.imageDrag);
		ImageView removeimage = (ImageView) convertView
				.findViewById(R.id.imageRemove);
		ImageView leftimage = (ImageView) convertView
				.findViewById(R.id.imageleft);
		TextView textView = (TextView) convertView.findViewById(R.id.headtext);

		textView.setText(names.get(position));
		
		// A separate theme array is read and recycled for each row, so the text colour never
		// depends on the field.
		TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) context);
		textView.setTextColor(typedArray.getColor(23, Color.BLACK));
		typedArray.recycle();
		
		removeimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The deletion runs later on zorroHandler, so names stays unchanged until the
				// caller pushes a new list through setData.
				CommonApplication.zorroHandler.post(new Runnable() {

					@Override
					public void run() {
						CTopWnd.deleteWaypoint(position);
						if (listener != null) {
							
							listener.onChange("onchange");
							
						}
					}
				});

			}
		});

		dragImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changeRank(position);
				
				// This redraw happens before the posted swap runs, so the rows keep their old
				// order until setData delivers the swapped list.
				notifyDataSetChanged();

			}
		});
		leftimage.setImageDrawable(getImgDrawable(position));
		// For trafficType 4 or 6 the route cannot be edited from any row, because both buttons are
		// hidden everywhere.
		if (trafficType == 4 || trafficType == 6) {

			dragImage.setVisibility(View.GONE);
			removeimage.setVisibility(View.GONE);

		} else {

			// With 4 names, rows 0 and 3 get no buttons, row 2 (size-2) gets only drag, and row 1
			// gets both.
			if (position == 0 || position == names.size() - 1) {
				dragImage.setVisibility(View.GONE);
				removeimage.setVisibility(View.GONE);

			}else if(position == (names.size()-2)){
				removeimage.setVisibility(View.GONE);
			}
			else {

				dragImage.setVisibility(View.VISIBLE);
				removeimage.setVisibility(View.VISIBLE);

			}

		}

		return convertView;
	}

	/**
	 * Moves the waypoint at pos one place up. The drag button is hidden on row 0, so from there
	 * pos is always at least 1.
	 */
	public void changeRank(final int pos) {

		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {

				CTopWnd.swapWaypoint(pos, pos - 1);
				
				if (listener != null) {
					listener.onChange("onchange");
				}
			}
		});

	}

	@Override
	public int getCount() {
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setTextColor(){
		typedArray = ThemeChangeLogic.getViewTyped((Activity) context);
		notifyDataSetChanged();
	}
	
	/**
	 * The size-2 and size-1 checks run before positions 1 to 6. With 3 names, row 1 gets 134
	 * rather than 135. With 4 names, row 2 gets 134 and row 3 gets 143. Middle rows past 6 get
	 * null.
	 */
	public Drawable getImgDrawable(int position){
		Drawable drawable = null;
		if (getCount() == 2) {
			if (position == 0) {
				drawable =  typedArray.getDrawable(133);
			} else if (position == 1) {
				drawable =  typedArray.getDrawable(134);
			}

		}else{
			if (position == 0) {
				drawable =  typedArray.getDrawable(133);
			} else if (position == names.size()-2) {
				drawable =  typedArray.getDrawable(134);
			} else if(position == names.size()-1){
				drawable =  typedArray.getDrawable(143);
			}else if (position == 1) {
				drawable =  typedArray.getDrawable(135);
			} else if (position == 2) {
				drawable =  typedArray.getDrawable(136);
			} else if (position == 3) {
				drawable =  typedArray.getDrawable(137);
			} else if (position == 4) {
				drawable =  typedArray.getDrawable(138);
			} else if (position == 5) {
				drawable =  typedArray.getDrawable(139);
			} else if (position == 6) {
				drawable =  typedArray.getDrawable(140);
			}
		}
		return drawable;
	}

}
