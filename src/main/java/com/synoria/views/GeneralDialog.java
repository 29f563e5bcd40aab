/*
 * Builds a bottom-anchored, full-width dialog with an optional title, up to five selectable rows
 * and a cancel row, all inflated once in the constructor. Callers fill it through the setters, and
 * each setter makes its row visible only when given a non-null string or a non-zero resource id.
 * The item setters store one listener in a shared field and report the tapped row's zero-based
 * position. The cancel row set by resource id reports -1 through that same field, which is read at
 * click time, so it reaches whichever listener setItems stored last, even if setItems runs
 * afterwards.
 */
package com.synoria.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlanor.R;

public class GeneralDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView titleTv, cancelTv,item1Tv,item2Tv,item3Tv,item4Tv,item5Tv;
	private View cancelLayout, titleLayout, item1Layout,item2Layout,item3Layout,item4Layout,item5Layout;
	private View view;
	private OnDilagItemClickLister lister;
	/**
	 * The window is set up before the content view is attached. The context must be an Activity,
	 * because init casts it to get the window manager.
	 */
	public GeneralDialog(Context context) {
		super(context, R.style.customDialog);
		init(context);
		initView(context);
	}
	
	public void init(Context context){
        Window wm = getWindow(); 
        wm.setGravity(Gravity.BOTTOM); 
        wm.getDecorView().setPadding(0, 0, 0, 0);
        wm.setWindowAnimations(R.style.dialogAnim);
        WindowManager wManager=((Activity)context).getWindowManager() ;
        Display display = wManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is the default display's full width in pixels, so with the decor padding
        // zeroed the sheet spans edge to edge at the bottom.
        lp.width=display.getWidth();
        getWindow().setAttributes(lp);
    }
	
	private void initView(Context context) {
		view = LayoutInflater.from(context).inflate(com.synoria.booking.R.layout.dialog_general_layout, null);
		setContentView(view);
		titleTv = (TextView) view.findViewById(R.id.title_tv);
		cancelLayout = view.findViewById(com.synoria.booking.R.id.layout_cancel);
		cancelTv = (TextView) view.findViewById(R.id.cancel);
		titleLayout = view.findViewById(com.synoria.booking.R.id.layout_title);
		item1Tv = (TextView) view.findViewById(com.synoria.booking.R.id.textview_1);
		item2Tv = (TextView) view.findViewById(com.synoria.booking.R.id.textview_2);
		item3Tv = (TextView) view.findViewById(com.synoria.booking.R.id.textview_3);
		item4Tv = (TextView) view.findViewById(com.synoria.booking.R.id.textview_4);
		item5Tv = (TextView) view.findViewById(com.synoria.booking.R.id.textview_5);
		item1Layout = view.findViewById(com.synoria.booking.R.id.layout_item_1);
		item2Layout = view.findViewById(com.synoria.booking.R.id.layout_item_2);
		item3Layout = view.findViewById(com.synoria.booking.R.id.layout_item_3);
		item4Layout = view.findViewById(com.synoria.booking.R.id.layout_item_4);
		item5Layout = view.findViewById(com.synoria.booking.R.id.layout_item_5);
	}
	
	@Override
	public void onClick(View v) {
	}
	
	public void setTitleStr(String titleStr){
		if (titleStr != null) {
			titleLayout.setVisibility(View.VISIBLE);
			titleTv.setText(titleStr);
		}
	}
	
	public void setCancelStr(String cancelStr){
		if (cancelStr != null) {
			cancelLayout.setVisibility(View.VISIBLE);
			cancelTv.setText(cancelStr);
		}
	}
	/**
	 * Unlike the String overload, this one also wires the cancel row's click. It sends -1 so that
	 * listeners can tell cancel apart from item positions 0 to 4.
	 */
	public void setCancelStr(int cancelStrId){
		if (cancelStrId != 0) {
			cancelLayout.setVisibility(View.VISIBLE);
			cancelLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (lister!=null) {
						lister.onClick(-1);
					}
				}
			});
			cancelTv.setText(cancelStrId);
		}
	}
	
	public void setTitleStr(int titleStrId){
		if (titleStrId != 0) {
			titleLayout.setVisibility(View.VISIBLE);
			titleTv.setText(titleStrId);
		}
	}
	/**
	 * Rows are filled in array order, and the array may hold at most five entries because
	 * positions above 4 map to no view. A null array only stores the listener. Rows past the
	 * array's length keep the visibility the layout gives them.
	 */
	public void setItems(int[] strIds,final OnDilagItemClickLister lister){
		this.lister=lister;
		if (strIds != null) {
			for (int i = 0; i < strIds.length; i++) {
				// Each anonymous listener captures its own final copy of the index, so row 2
				// always reports 2 no matter how far the loop has run.
				final int position=i;
				getItemLayoutByPosition(i).setVisibility(View.VISIBLE);
				getItemTvByPosition(i).setText(strIds[i]);
				getItemLayoutByPosition(i).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (lister!=null) {
							lister.onClick(position);
						}
					}
				});
			}
		}
	}
	public void setItems(String[] strArr,final OnDilagItemClickLister lister){
		this.lister=lister;
		if (strArr != null) {
			for (int i = 0; i < strArr.length; i++) {
				final int position=i;
				getItemLayoutByPosition(i).setVisibility(View.VISIBLE);
				getItemTvByPosition(i).setText(strArr[i]);
				getItemLayoutByPosition(i).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (lister!=null) {
							lister.onClick(position);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Maps positions 0 to 4 onto the five item text views; any other position returns null.
	 * getItemLayoutByPosition follows the same mapping for the row containers.
	 */
	private TextView getItemTvByPosition(int position){
		TextView tv=null;
		switch (position) {
		case 0:
			tv=item1Tv;
			break;
		case 1:
			tv=item2Tv;
			break;
		case 2:
			tv=item3Tv;
			break;
		case 3:
			tv=item4Tv;
			break;
		case 4:
			tv=item5Tv;
			break;
		default:
			break;
		}
		return tv;
	}
	
	private View getItemLayoutByPosition(int position){
		View layout=null;
		switch (position) {
		case 0:
			layout=item1Layout;
			break;
		case 1:
			layout=item2Layout;
			break;
		case 2:
			layout=item3Layout;
			break;
		case 3:
			layout=item4Layout;
			break;
		case 4:
			layout=item5Layout;
			break;
		default:
			break;
		}
		return layout;
	}
	
	
	
	/**
	 * itemIndex is the tapped row's zero-based position, or -1 when the cancel row set by resource
	 * id is tapped.
	 */
	public interface OnDilagItemClickLister{
		public void onClick(int itemIndex);
	}
	
	

}
