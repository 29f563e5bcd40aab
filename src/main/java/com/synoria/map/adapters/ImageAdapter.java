/*
 * Feeds a list of pictures in two parts: first one cell per photo ID, then one cell per PhotoInfo.
 * Photo-ID cells start with a day or night placeholder in a thumbnail view, read a thumbnail
 * bitmap from a zip file on a background task, and also request an online picture whose arrival
 * hides the thumbnail. PhotoInfo cells show a play icon when a video URL is set and load their
 * thumb URL. Both image views carry the cell position as a tag, and each asynchronous result is
 * applied only if the tag still matches, since a recycled row can be rebound to another position
 * first.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.synoria.booking.R;
import com.synoria.map.Utils;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Tools;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Photo IDs fill positions 0 to length-1; paths and onlinePaths, when set, are read at the
	 * same positions and so need at least as many entries.
	 */
	private long[] photoIDs;
	private String[]paths;
	private BitmapUtils bUtils;
	/**
	 * Zip file used for every photo when paths is null.
	 */
	private String zipFullPath;
	/**
	 * Online base path used for every photo when onlinePaths is null.
	 */
	private String OnlineRelativePathString;
	private String[] onlinePaths;
	private List<PhotoInfo> linePictures;

	public void setOnlineRelativePathString(String onlineRelativePathString)
	{
		OnlineRelativePathString = onlineRelativePathString;
	}

	public void setOnlinePaths(String[] onlinePaths) {
		this.onlinePaths = onlinePaths;
	}


	private int packageId;

	public ImageAdapter(Context context, long[] photoIDs,List<PhotoInfo> linePictures,  int packageId) {
		this.context = context;
		this.photoIDs = photoIDs;
		this.packageId = packageId;
		mInflater = LayoutInflater.from(context);
		bUtils = Utils.configBitmapUtil(context, bUtils, true, Tools.getPhotoPath(context));
		this.linePictures = linePictures;
	}
	public void setZipFullPath(String zipFullPath){
		this.zipFullPath = zipFullPath;
	}

	public void setPaths(String[] paths) {
		this.paths = paths;
	}

	@Override
	public int getCount() {
		// Example: 3 photo IDs and 2 line pictures give 5 cells; positions 3 and 4 map to
		// linePictures indices 0 and 1.
		return (photoIDs == null ? 0 : photoIDs.length) + (linePictures != null ? linePictures.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		int idLength = photoIDs == null ? 0 : photoIDs.length;
		// Returns a boxed Long for photo positions and a PhotoInfo after them.
		return position < idLength ? photoIDs[position] :linePictures.get(position - idLength);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.show_image_item, null);
			viewHolder.pictureImg = (ImageView) convertView
					.findViewById(R.id.show_image);
			viewHolder.playImg = (ImageView) convertView
					.findViewById(R.id.imageview_play_video);
			viewHolder.thumbnailImg = (ImageView)convertView.findViewById(R.id.show_image_thumb);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Resets both image views because a recycled row may come from the other kind of cell.
		viewHolder.pictureImg.setVisibility(View.VISIBLE);
		viewHolder.thumbnailImg.setVisibility(View.GONE);

		// The tags hold the Integer position that both asynchronous callbacks compare against.
		viewHolder.pictureImg.setTag(position);
		viewHolder.thumbnailImg.setTag(position);

		final ImageView thumbImageView = viewHolder.thumbnailImg;
		if(position < (photoIDs == null ? 0 : photoIDs.length)) {
			// picture
			viewHolder.playImg.setVisibility(View.GONE);
			viewHolder.pictureImg.setVisibility(View.GONE);
			viewHolder.thumbnailImg.setVisibility(View.VISIBLE);
            // Picks the day or night placeholder; both views get the same one.
            if(DateUtils.isDayNight()){
                viewHolder.pictureImg
                        .setImageDrawable(context.getResources().getDrawable(
                                com.dorlanor.R.drawable.poiphoto_loading_s));
                viewHolder.thumbnailImg
                        .setImageDrawable(context.getResources().getDrawable(
                                com.dorlanor.R.drawable.poiphoto_loading_s));
            }else{
                viewHolder.pictureImg
                        .setImageDrawable(context.getResources().getDrawable(
                                com.dorlanor.R.drawable.poiphoto_loading_s_night));
                viewHolder.thumbnailImg
                        .setImageDrawable(context.getResources().getDrawable(
                                com.dorlanor.R.drawable.poiphoto_loading_s_night));

            }

			String newOnlinePath = onlinePaths == null? OnlineRelativePathString : onlinePaths[position];

			String pathStr = "";
			try {
				// Drops the last character and appends "s/": "pic/" becomes "pics/". A null or
				// empty path throws inside the try, leaving pathStr empty.
				pathStr = newOnlinePath.substring(0,newOnlinePath.length()-1)+"s/";
			}catch (Exception e){

			}

			bUtils.display(viewHolder.pictureImg, Tools.getOnlinePicUrl(pathStr, photoIDs[position] + "", false), new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
					// Swaps to the loaded picture only if this view still shows the same position;
					// otherwise the thumbnail stays.
					if (bitmap !=null && ((Integer) imageView.getTag()) == position) {
						thumbImageView.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(bitmap);
					}
				}

				@Override
				public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

				}
			});
			String path;
			if(paths == null){
				path = zipFullPath;
			}else{
				path = paths[position];
			}
			// Reads the same photo from the zip in the background; the position passed to execute
			// is what the task checks against the tag when done.
			new ImageDownloadTask(viewHolder.thumbnailImg,photoIDs[position],path).execute(position);

		}
		else{
			// line picture

			PhotoInfo photoInfo = linePictures.get(position - (photoIDs == null ? 0 : photoIDs.length));
			// An empty or null video URL hides the play icon.
			if(!TextUtils.isEmpty(photoInfo.getVideoUrl())){
				viewHolder.playImg.setVisibility(View.VISIBLE);
			}else {
				viewHolder.playImg.setVisibility(View.GONE);
			}

			// Uses the plain display call, without the tag check applied to photo cells.
			bUtils.display(viewHolder.pictureImg,photoInfo.getThumUrl());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView pictureImg;
		ImageView playImg;
		ImageView thumbnailImg;
	}

	/**
	 * Reads one photo from a zip file off the main thread and hands the bitmap to the thumbnail
	 * view if it still shows the same position.
	 */
	class ImageDownloadTask extends AsyncTask<Integer,Integer,Bitmap>{
		private Integer position;
		private ImageView pitureImg;
		private Long picId;
		private String path;
		public ImageDownloadTask(ImageView pitureImg,Long picId,String path){
			this.path = path;
			this.pitureImg = pitureImg;
			this.picId = picId;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bitmap = null;
			try{
				position = params[0];
				// Density is truncated to int, so 1.5 passes 1 and 3.0 passes 3.
				bitmap = Tools.getZipPicByZipPath(picId,path,(int)context.getResources().getDisplayMetrics().density);
			}catch (Exception e) {
				// A failed read is logged and yields null, which onPostExecute skips.
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

				// A row rebound while the task ran has a different tag and keeps its new image.
				if((pitureImg.getTag() != null) && (pitureImg.getTag().equals(position))  && (result != null)){
					pitureImg.setImageBitmap(result);
				}



		}
	}
}
