/*
 * Panel of extra chat actions shown as a grid of icons with labels inside a ViewPager.
 * Construction inflates the panel and loads the set for chat type 0. initData swaps in the set for
 * another chat type, choosing day or night icons, and rebuilds the grid. A tap on a grid cell
 * reports that cell's name string resource id to the listener registered with
 * setOnClickMoreFuctionItemListener.
 */
package com.synoria.chat.views;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.synoria.booking.R;
import com.synoria.chat.utils.Const;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSendMoreView extends LinearLayout { 
	private ViewPager viewPager;
	private Context context;
	/**
	 * Icons and names are parallel arrays: position i in the grid uses icon i and name i.
	 */
	private int[] chatMoreViewIcons;
	private int[] chatMoreViewNames;
	private ArrayList<GridView> grids;
	private GridView gridView;
	
	public ChatSendMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ChatSendMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public ChatSendMoreView(Context context){
		super(context);
		this.context = context;
		init();
	}

	private void init(){
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		layoutInflater.inflate(R.layout.chat_send_more_view, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		initData(0);
	}
	
	
	/**
	 * 0 selects the singlechat arrays, 1 the multichat arrays and 2 the callcenterchat arrays. Any
	 * other value keeps the arrays already loaded and only rebuilds the grid.
	 */
	public void initData(int chatType)
	{
		switch(chatType)
		{
			case 0:
				// A true result from isDayNight selects the day icons and false the night
				// variants; the names are the same for both.
				if(DateUtils.isDayNight()){
					chatMoreViewIcons = Const.singlechatMoreIcons;
				}else{
					chatMoreViewIcons = Const.singlechatMoreIconsNight;
				}
				
				chatMoreViewNames = Const.singlechatMoreNames;
				break;
			case 1:
				if(DateUtils.isDayNight()){
					chatMoreViewIcons = Const.multichatMoreIcons;
				}else{
					chatMoreViewIcons = Const.multichatMoreIconsNight;
				}
				chatMoreViewNames = Const.multichatMoreNames;
				break;
			case 2:
				if(DateUtils.isDayNight()){
					chatMoreViewIcons = Const.callcenterchatMoreIcons;
				}else{
					chatMoreViewIcons = Const.callcenterchatMoreIconsNight;
				}
				
				chatMoreViewNames = Const.callcenterchatMoreNames;
				break;
			default:
				break;
		}
		initViewPager();
	}
	
	/**
	 * Applies only to the current grid; the next initData builds a new grid, which starts again
	 * from the layout's column count or the landscape value.
	 */
	public void setNumColumns(int columns)
	{
		gridView.setNumColumns(columns);
	}
	
	private void initViewPager(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each call replaces the page list and the grid, so the pager always holds exactly one
        // page.
        grids=new ArrayList<GridView>();
        gridView = (GridView) inflater.inflate(R.layout.chat_more_grid, null);
        if(Tools.isLandscape(context))
        {
        	// Landscape shows eight columns so the wider screen fits more items per row.
        	gridView.setNumColumns(8);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener must be set before the first tap, because it is called without a
				// null check.
				onClickMoreFuctionItemListener.onClickMoreFuctionItemListener(chatMoreViewNames[position]);
			}
        }); 
        setPage(gridView, chatMoreViewIcons, chatMoreViewNames);
        grids.add(gridView);
        // The same adapter object is set again after each rebuild so the pager reads the new page
        // list.
        viewPager.setAdapter(mPagerAdapter);
    }
	
	/**
	 * Field initialisers run before the constructor body, so this adapter already exists when init
	 * reaches initViewPager.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter(){  
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) { 
            // Each page's key object is the grid view itself, as returned by instantiateItem.
            return arg0 == arg1;  
        } 
        @Override  
        public int getCount() {  
            return grids.size();  
        } 
        @Override  
        public void destroyItem(View container, int position, Object object) {  
            ((ViewPager) container).removeView(grids.get(position));
        }  
        @Override  
        public Object instantiateItem(View container, int position) { 
            ((ViewPager) container).addView(grids.get(position)); 
            return grids.get(position);  
        } 
		@Override
		public void finishUpdate(View arg0) {

		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}
		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}
		@Override
		public void startUpdate(View arg0) {

		}  
    };  
	
	private void setPage(GridView gridView, int[] image, int[] text) {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
            // The loop runs over the icon array, so the name array must be at least as long; each
            // name id is resolved to its text here.
            for (int i = 0; i < image.length; i++) {
                Map<String, Object> listItem = new HashMap<String, Object>();
                listItem.put("image", image[i]);
                listItem.put("name", getContext().getString(text[i]).toString());
                listItems.add(listItem);
            }
        // The keys "image" and "name" map, in the same order, to the icon and label views of each
        // grid item.
        SimpleAdapter simAdapter = new SimpleAdapter(getContext(), listItems,
                R.layout.chat_more_grid_item,new String[] {"image", "name"} 
                ,new int[] {R.id.img_icon, R.id.txt_name}
                );
        gridView.setAdapter(simAdapter);
    }
	
	private OnClickMoreFuctionItemListener onClickMoreFuctionItemListener;
	public void setOnClickMoreFuctionItemListener(OnClickMoreFuctionItemListener onClickMoreFuctionItemListener) {
		this.onClickMoreFuctionItemListener = onClickMoreFuctionItemListener;
	}
	
	public interface OnClickMoreFuctionItemListener{
		public void onClickMoreFuctionItemListener(int name);
	}
}
