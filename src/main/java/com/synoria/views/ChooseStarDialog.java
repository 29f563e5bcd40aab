/*
 * Lets the user pick a contiguous range of hotel star ratings and reports it to a callback as min
 * and max stars. A separate buxian entry also exists, and it is what selectRange falls back to
 * whenever no star is checked. The list holds 5 down to 1 stars, so list position 0 is five stars.
 * clickPos holds zero, one or two list positions in ascending order, which are the ends of the
 * range. Item taps go through changeState to move those ends, then selectRange rewrites every
 * StarBean's checked flag from them, and Done converts the ends back to star numbers.
 */
package com.synoria.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synoria.map.ChooseStarCallback;
import com.synoria.map.adapters.StarFilterAdapter;
import com.synoria.map.bean.StarBean;
import com.dorlanor.R;

import java.util.LinkedList;
import java.util.List;

public class ChooseStarDialog  extends Dialog implements View.OnClickListener,View.OnTouchListener, AdapterView.OnItemClickListener
{
	private int style;
	private View buxianView,cancelView,doneView;
	private StarCheckBox buxianCheckBox;
	private List<StarBean> starList;
	private ListView starListView;
	private StarFilterAdapter adapter;
	private Context context;
	private boolean isSelectAll;
	private boolean isUnSelectAll;
	private int lowStar,highStar;
	private ChooseStarCallback callback;
	/**
	 * Ascending list positions of the range ends. Size 2 means [first, last], size 1 means a
	 * single rating, and empty means no range.
	 */
	List<Integer> clickPos=new LinkedList<Integer>();

	public ChooseStarDialog(Context context, int style,int lowStar,int highStar,boolean isBuxian, ChooseStarCallback callback)
	{
		super(context, style);
		this.style = style;
		this.context=context;
		this.lowStar=lowStar;
		this.highStar=highStar;
		this.isSelectAll=isBuxian;
		this.callback=callback;
		initView(this.context);
		initData();
	}

	private void initData()
	{
		// When buxian is off, the incoming star bounds are turned into list positions. For
		// example, lowStar 3 and highStar 5 give lowPos 2 and highPos 0, so clickPos becomes [0,
		// 2] and selectRange checks 5, 4 and 3 stars. A bound with no matching rating is left out.
		if(isSelectAll){
			buxianCheckBox.setChecked(true);
			clickPos.clear();
		}else{
			buxianCheckBox.setChecked(false);
			int lowPos=-1;
			int highPos=-1;
			for(int i=0;i<starList.size();i++){
				if(starList.get(i).getStarNum()==lowStar)
				{
					lowPos=i;
				}
				if(starList.get(i).getStarNum()==highStar)
					highPos=i;
			}
			// highPos goes first because more stars sit at smaller positions, which keeps clickPos
			// ascending.
			if(highPos!=-1)
				clickPos.add(0, highPos);
			if(lowPos!=-1)
				clickPos.add(lowPos);
			selectRange();
		}
		
	}

	private void initView(Context context)
	{
		Window window = this.getWindow(); 
		window.getDecorView().setPadding(0, 0, 0, 0); 
		window.setWindowAnimations(R.style.dialogAnim);
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
		View view	=	LayoutInflater.from(context).inflate(com.synoria.booking.R.layout.activity_hotel_filter_choose_star, null);
		view.setOnTouchListener(this);
		
		setContentView(view);
		buxianView=view.findViewById(com.synoria.booking.R.id.buxain_layout);
		buxianView.setOnClickListener(this);
		buxianCheckBox=(StarCheckBox) view.findViewById(com.synoria.booking.R.id.buxian_check);
		doneView=view.findViewById(com.synoria.booking.R.id.star_done);
		cancelView=view.findViewById(com.synoria.booking.R.id.star_cancel);
		doneView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		starList=new LinkedList<StarBean>();
		// Built from 5 down to 1, so position p holds 5-p stars, and setListViewPos stores 0 down
		// to -4.
		for (int i = 5; i > 0; i--)
		{
			StarBean starBean=new StarBean();
			starBean.setStarNum(i);
			starBean.setListViewPos(i-5);
			starList.add(starBean);
		}
		starListView=(ListView) view.findViewById(com.synoria.booking.R.id.star_listView);
		if(starListView!=null)
		{
			adapter=new StarFilterAdapter(starList, context);
			starListView.setAdapter(adapter);
			starListView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onClick(View view)
	{
		int id=view.getId();
		switch (id)
		{
			case com.synoria.booking.R.id.star_cancel:
				dismiss();
				break;
			case com.synoria.booking.R.id.star_done:
				int min=0,max=0;
				// Position clickPos[0] has more stars than clickPos[1], so it yields max. No
				// selection gives 0 and 0.
				if(clickPos.size()==2){
					max=starList.get(clickPos.get(0)).getStarNum();
					min=starList.get(clickPos.get(1)).getStarNum();
				}else if(clickPos.size()==1){
					max=starList.get(clickPos.get(0)).getStarNum();
					min=starList.get(clickPos.get(0)).getStarNum();
				}else if(clickPos.size()==0){
					min=0;
					max=0;
				}
				
				// Without a callback the dialog stays open after Done.
				if(callback!=null)
				{
					callback.getSelectedStar(min, max);
					dismiss();
				}
				break;
			case com.synoria.booking.R.id.buxain_layout:
				// Selecting buxian clears every star flag but sets clickPos to the full span [0,
				// 4]. Done right after it therefore reports min 1 and max 5 while no row looks
				// checked. Tapping it when it is already checked changes nothing.
				if(!buxianCheckBox.isChecked())
				{
					isSelectAll=true;
					buxianCheckBox.setChecked(true);
					for(int i=0;i<starList.size();i++){
						starList.get(i).setIsChecked(false);
						clickPos.clear();
					}
					clickPos.add(0, 0);
					clickPos.add(1, starList.size()-1);
				}
				// No break follows, so control falls into default, which only breaks.
				adapter.notifyDataSetChanged();
			default: 
		
				break;
		}
		
	
		
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		 // Dismisses when the finger lifts above the top of the poplll panel; every touch is
		 // consumed.
		 int h=view.findViewById(com.synoria.booking.R.id.poplll).getTop();
		 int y=(int) motionEvent.getY();
		 int action = motionEvent.getAction();
		 if(action==MotionEvent.ACTION_UP){
		   if(y<h){
			   dismiss(); 	
		   }
		 }
		 return true;

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
	{
		// Tapping a star while buxian is checked starts a fresh selection from an empty clickPos.
		if(buxianCheckBox.isChecked())
		{
			isSelectAll=false;
			clickPos.clear();
			buxianCheckBox.setChecked(false);
		}
		if(isSelectAll){
			clickPos.clear();
			changeState(pos);
		}else{
			changeState(pos);
		}
	}
	public void changeState(int pos)
	{
		// With size 1, a tap above or below the chosen position extends it into a range kept in
		// ascending order, and tapping the same position again deselects it. With size 2, a tap
		// outside the range moves that end out to it and a tap on an end pulls that end in by one,
		// so [1, 3] tapped at 1 becomes [2, 3]. Taps strictly inside the range change nothing.
		int size=clickPos.size();
		//no select
		if(size==0)
		{
			clickPos.add(pos);
		}
		else if(size==1){
			if(pos>clickPos.get(0).intValue()){
				clickPos.add(pos);
			}else if(pos<clickPos.get(0).intValue())
					clickPos.add(0, pos);
			else if(pos==clickPos.get(0).intValue())
				clickPos.remove(0);
		}
		else if(size==2){
			if(pos<clickPos.get(0).intValue()){
				clickPos.set(0, pos);
			}else if(pos>clickPos.get(1).intValue()){
				clickPos.set(1, pos);
			}else if(pos==clickPos.get(0).intValue()){
				if(clickPos.get(0)!=clickPos.get(1))
					clickPos.set(0, pos+1);
			}else if(pos==clickPos.get(1).intValue()){
				if(clickPos.get(0)!=clickPos.get(1))
					clickPos.set(1, pos-1);
			}
		}
		selectRange();
		adapter.notifyDataSetChanged();
	}
	
	public void selectRange()
	{
		// A single end only marks that position; the other flags are left as they were.
		if(clickPos.size()==1){
			starList.get(clickPos.get(0)).setIsChecked(true);
		}else if(clickPos.size()==2){
			int begin=clickPos.get(0);
			int endPos=clickPos.get(1);
			// Equal ends come from pulling in a two-item range. For example, [2, 3] tapped at 2
			// gives [3, 3], and since position 3 was checked it is unchecked and clickPos shrinks
			// to [3]. The loops below still use begin and endPos of 3 and check it again, leaving
			// the single rating selected.
			if(begin==endPos){
				if(starList.get(begin).isChecked()){
					starList.get(begin).setIsChecked(false);
					clickPos.remove(0);
				}else{
					starList.get(begin).setIsChecked(true);
					clickPos.clear();
					clickPos.add(begin);
				}
			}
			
			// Everything outside [begin, endPos] is unchecked and everything inside is checked.
			for(int i=0;i<begin;i++){
				starList.get(i).setIsChecked(false);
			}
			for(int i=begin;i<=endPos;i++){
				starList.get(i).setIsChecked(true);
			}
			for(int i=endPos+1;i<starList.size();i++){
				starList.get(i).setIsChecked(false);
			}
		}else if(clickPos.size()==0){
			for(int i=0;i<starList.size();i++){
				starList.get(i).setIsChecked(false);
			}
		}
		int selectCount=0;
		for(int i=0;i<starList.size();i++){
			if(starList.get(i).isChecked())
				selectCount++;
		}
		// With no star checked, the dialog falls back to buxian.
		if(selectCount==0) 
		{
			buxianCheckBox.setChecked(true);
			isSelectAll=true;
		}
		adapter.notifyDataSetChanged();
	}

}
