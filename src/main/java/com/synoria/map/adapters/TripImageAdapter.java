/*
 * Shows trip photos in a list, one per row, with a day or night placeholder while an AsyncTask
 * decodes each photo from its zip file. Each row's image view is tagged with its position. The
 * task remembers the position it was started for and sets the bitmap only if the tag still
 * matches, so recycled rows do not show another row's photo.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.synoria.bean.TripPhotoBean;
import com.synoria.booking.R;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Tools;

import java.util.List;

public class TripImageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<TripPhotoBean> tripPhotoBeans;

	public TripImageAdapter(Context context, List<TripPhotoBean> tripPhotoBeans) {
		this.context = context;
		this.tripPhotoBeans = tripPhotoBeans;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tripPhotoBeans == null ? 0 : tripPhotoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself, not the photo bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convert, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convert == null) {
			viewHolder = new ViewHolder();
			convert = mInflater.inflate(R.layout.show_image_item, null);
			viewHolder.pictureImg = (ImageView) convert.findViewById(R.id.show_image);
			viewHolder.playImg =  (ImageView) convert.findViewById(R.id.imageview_play_video);
			convert.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convert.getTag();
		}
		viewHolder.pictureImg.setTag(position);
		// The guard skips loading when the list is null or the position is past its end.
		if (position < (tripPhotoBeans == null ? 0 : tripPhotoBeans.size())) {
			viewHolder.pictureImg.setTag(position);
			// When DateUtils.isDayNight() is true the regular placeholder is used, otherwise the
			// night one; it is reset on every bind so a recycled row never keeps its old photo.
			if(DateUtils.isDayNight())
				viewHolder.pictureImg.setImageDrawable(context.getResources().getDrawable(com.dorlanor.R.drawable.poiphoto_loading_s));
			else
				viewHolder.pictureImg.setImageDrawable(context.getResources().getDrawable(com.dorlanor.R.drawable.poiphoto_loading_s_night));
			// A new task starts on each bind, so a recycled view can have several tasks in flight;
			// only the one whose position equals the current tag applies its bitmap.
			new ImageDownloadTask(viewHolder.pictureImg, tripPhotoBeans.get(position)).execute(position);
		}
		return convert;
	}

	class ViewHolder {
		ImageView pictureImg;
		ImageView playImg;
	}
	
	class ImageDownloadTask extends AsyncTask<Integer, Integer, Bitmap> {
		private Integer position;
		private TripPhotoBean photoBean;
		private ImageView pitureImg;

		public ImageDownloadTask(ImageView img, TripPhotoBean photoBean) {
			pitureImg = img;
			this.photoBean = photoBean;
		}

		@Override
		protected Bitmap doInBackground(Integer... arg) {
			Bitmap bitmap = null;
			try {
				// Stored here and read in onPostExecute, which AsyncTask runs after doInBackground
				// finishes.
				position = arg[0];
				bitmap = Tools.getZipPicByZipPath(photoBean.getId(),
                        photoBean.getM_sZipFullPath(),(int)context.getResources().getDisplayMetrics().density);
			} catch (Exception e) {
				// On any exception the bitmap stays null, onPostExecute skips it, and the
				// placeholder remains.
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// skip if the image view has been recycled for another position
			if (result != null && pitureImg.getTag() != null && pitureImg.getTag().equals(position))
				pitureImg.setImageBitmap(result);
		}
	}
}
