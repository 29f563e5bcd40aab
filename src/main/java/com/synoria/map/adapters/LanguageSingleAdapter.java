/*
 * Shows a string array as single-choice rows, each with a label and a check box. The checked row
 * index lives in the adapter: the five-argument constructor or setData seeds it, and a row tap
 * replaces it, notifies the optional callback and rebinds the list so only that row shows checked.
 * In currency mode the first four rows get a currency string appended to their name.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.synoria.booking.R;

public class LanguageSingleAdapter extends BaseAdapter {
	private String[] nameArrs;
	private Context mContext;
	private LayoutInflater mInflate;
	private ClickCallBack mCallBack ;
	/**
	 * Row index drawn as checked. The two-argument constructor leaves it at 0, so the first row
	 * starts checked.
	 */
	private int currCheckedPos;
	private boolean isCurrency = false;
	/**
	 * Leaves the callback null and currency mode off, so a tap here only moves the check mark.
	 */
	public LanguageSingleAdapter(Context mContext, String[] nameArrs) {
		super();
		this.nameArrs = nameArrs;
		this.mContext = mContext;
		mInflate = LayoutInflater.from(mContext);
	}
	
	public LanguageSingleAdapter(Context mContext, String[] nameArrs, int currChecked, boolean isCurrency, ClickCallBack mCallBack) {
		super();
		this.mContext = mContext;
		this.nameArrs = nameArrs;
		this.mCallBack = mCallBack;
		this.currCheckedPos = currChecked;
		this.mInflate = LayoutInflater.from(mContext);
		this.isCurrency = isCurrency;
	}
	
	/**
	 * Replaces the names and the checked index together, then redraws every visible row.
	 */
	public void setData(String[] nameArrs, int currChecked) {
		this.nameArrs = nameArrs;
		this.currCheckedPos = currChecked;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// A null array gives an empty list rather than a crash.
		return nameArrs == null ? 0 : nameArrs.length;
	}

	@Override
	public Object getItem(int position) {
		return nameArrs[position];
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			 // Rows are inflated only when no recycled view is given, and with no parent.
			 convertView = mInflate.inflate(R.layout.language_list_view_item, null);
		}
		View layout = convertView.findViewById(R.id.item_layout);
		TextView nameLabel = (TextView) convertView.findViewById(R.id.name);
		if(isCurrency) {
			String nameArr = nameArrs[position];
			String showName = "";
			// Position picks the suffix: for position 1 with name "X", the label becomes "X - "
			// followed by the string resource for that slot.
			switch (position) {
			case 0:
				showName = nameArr + " - " + mContext.getString(com.dorlanor.R.string.sCurrencyCNY);
				break;
			case 1:
				showName = nameArr + " - " + mContext.getString(com.dorlanor.R.string.sCurrencyUSD);
				break;
			case 2:
				showName = nameArr + " - " + mContext.getString(com.dorlanor.R.string.sCurrencyEUR);
				break;
			case 3:
				showName = nameArr + " - " + mContext.getString(com.dorlanor.R.string.sCurrencyGBP);
				break;
			default:
				break;
			}
			nameLabel.setText(showName);
		}else {
			nameLabel.setText(nameArrs[position]);
		}
		
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
		// Both states are set because a recycled row may still show the previous row's check.
		if (currCheckedPos == position) {
			checkBox.setChecked(true);
		}else {
			checkBox.setChecked(false);
		}
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback runs before the stored index changes. The full redraw afterwards is
				// what clears the check on the row picked before, since only this row's box is
				// touched directly.
				if (mCallBack != null) {
					mCallBack.onCallBack(position);
				}
				checkBox.setChecked(true);
				currCheckedPos = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
			

}
