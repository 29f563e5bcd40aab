/*
 * Shows one grid cell per file name in the given array, each starting from a default background
 * that a bitmap from AsyncImageLoader replaces when loadImage returns one. getItem and getItemId
 * return fixed values.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.synoria.booking.R;
import com.synoria.map.bean.ImageBean;
import com.synoria.views.AsyncImageLoader;

import java.util.List;

public class ImageGridViewAdapter extends BaseAdapter {
	private Context context;
	private String[]fileList;
	AsyncImageLoader imageLoader;
	private List<ImageBean> imageList;
	
	public ImageGridViewAdapter(String[]fileList,Context context)
	{
		this.context=context;
		this.fileList =fileList;
		imageLoader=new AsyncImageLoader(context);
	}


	@Override
	public int getCount() {
		// fileList must not be null; its length is the cell count.
		return fileList.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHoder viewHoder;
		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.show_image_item, null);
			viewHoder.imageView = (ImageView)convertView.findViewById(R.id.show_image);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder)convertView.getTag();
		}
		final String fileName = fileList[position];
		// The image view's tag is set to this cell's file name on every bind, before any load.
		viewHoder.imageView.setTag(fileName);
		viewHoder.imageView.setImageResource(com.dorlanor.R.drawable.bg);
		// Empty or null names skip the loader and keep the background.
		if (!TextUtils.isEmpty(fileList[position])) {
			Bitmap bmp = imageLoader.loadImage(fileName);
			// A null result leaves the background shown.
			if (bmp!=null) {
				viewHoder.imageView.setImageBitmap(bmp);
			}
			
		}
		return convertView;
	}
	
	class ViewHoder{
		ImageView imageView;
	}
}
