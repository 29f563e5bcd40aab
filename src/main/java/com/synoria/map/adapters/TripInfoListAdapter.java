/*
 * Lists trip details with a name, a summary, a distance from the map position and an image. The
 * distance origin and the day/night background color are read once, at construction, while the
 * image placeholder checks day/night on every bind. Rows with a positive picture id decode the
 * photo on a thread pool and hand it back through mHandler along with holder and position, where
 * it is applied only if the tag still matches; the other rows show an icon for their POI type.
 * Clicks on the content or image area go to a ClickViewListener with the position and the clicked
 * view's id.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.map.bean.TripDetailBean;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.ImageLoadZipUtils;
import com.synoria.utils.Tools;

import java.io.Serializable;
import java.util.List;

public class TripInfoListAdapter extends BaseAdapter {
	private final int GET_IMGE = 1;
	private LayoutInflater mInflater;
	private Context context;
	private List<TripDetailBean> mList;
	/**
	 * Captured once from CTopWnd.GetPosition() in the constructor and not updated by setData, so
	 * distances stay relative to that point for this adapter's lifetime.
	 */
	private float centerx;
	private float centery;
	private ClickViewListener clickViewListener;
	private boolean isDayNight;

	public TripInfoListAdapter(Context context, List<TripDetailBean> list) {
		this.mList = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		MPoint mp = CTopWnd.GetPosition();
		centerx = mp.x;
		centery = mp.y;
		isDayNight = DateUtils.isDayNight();
	}

	/**
	 * Only the list reference changes; the distance origin and isDayNight keep their
	 * construction-time values.
	 */
	public void setData(List<TripDetailBean> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convert, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convert == null) {
			viewHolder = new ViewHolder();
			convert = mInflater.inflate(
					R.layout.tripinfo_list_item, null);
			viewHolder.tripImg = (ImageView) convert
					.findViewById(R.id.trip_img);
			viewHolder.tripName = (TextView) convert.findViewById(R.id.trip_name);
			viewHolder.cityName = (TextView) convert.findViewById(com.dorlanor.R.id.city_name);
			viewHolder.descView = (TextView) convert.findViewById(R.id.desc);
			viewHolder.distanceView = (TextView) convert.findViewById(com.dorlanor.R.id.distance);
			viewHolder.imgLayout = (LinearLayout) convert.findViewById(R.id.trip_img_layout);
			viewHolder.tripImgPoi = (ImageView) convert.findViewById(R.id.trip_img_poi);
			viewHolder.contentlLayout = (LinearLayout) convert.findViewById(R.id.contentLayout);
			convert.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convert.getTag();
		}
		
		// Listeners are set again on every bind so that the captured position matches the row's
		// current item. setOnClickViewListener must be called before any click.
		viewHolder.contentlLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				clickViewListener.onClick(position,view.getId());
			}
			
		});

		viewHolder.imgLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				clickViewListener.onClick(position,view.getId());
			}
			
		});
		// The tag is set before fillView starts the decode, and the handler compares against it.
		viewHolder.tripImg.setTag(position);
		viewHolder.fillView(mList.get(position), position);
		return convert;
	}

	public class ViewHolder implements Serializable {

		ImageView tripImg;
		TextView tripName;
		TextView cityName;
		TextView descView;
		TextView distanceView;
		ImageView tripImgPoi;
		LinearLayout imgLayout;
		LinearLayout contentlLayout;

		public void fillView(TripDetailBean tripDetailBean, int position) {
			tripName.setText(tripDetailBean.getSimpleName());
			descView.setText(tripDetailBean.getM_strSummary());
			// Coordinates are narrowed to float for SearchLogic.getDis, which returns the text
			// shown in the distance view.
			String distance = SearchLogic.getInstance().getDis((float)tripDetailBean.getPointx(),(float)tripDetailBean.getPointy(), centerx, centery);
			distanceView.setText(distance);
			if(isDayNight)
				imgLayout.setBackgroundColor(Color.parseColor("#B4B4B4"));
			else
				imgLayout.setBackgroundColor(Color.parseColor("#464646"));
			// Loading is routed through the adapter's getTripInfo, passing this holder so the
			// handler can check its tag later.
			getTripInfo(tripDetailBean, this, position);
		}
		
	}

	public void setOnClickViewListener(ClickViewListener clickViewListener){
		this.clickViewListener = clickViewListener;
	}
	
	public interface ClickViewListener{
		void onClick(int position,int id);
	}

	public void getTripInfo(final TripDetailBean tripBean,
			final ViewHolder holder, final int position) {
		// The placeholder is reset first so a recycled row does not show the previous trip's photo
		// while the new one decodes.
		if(DateUtils.isDayNight()){
			holder.tripImg.setImageResource(com.dorlanor.R.drawable.poiphoto_loading_s);
		}else{
			holder.tripImg.setImageResource(com.dorlanor.R.drawable.poiphoto_loading_s_night);
		}

		// A picture id above 0 shows the photo view; an id of 0 or less shows the POI-type icon
		// instead.
		if(tripBean.getM_nPicId()>0) {
			holder.tripImgPoi.setVisibility(View.GONE);
			holder.tripImg.setVisibility(View.VISIBLE);
		} else {
			holder.tripImg.setVisibility(View.GONE);
			holder.tripImgPoi.setVisibility(View.VISIBLE);
			int image_id = Tools.getPoiTypeImgId(context.getResources(),tripBean.getM_OrigPoitype(),context.getPackageName(),1);
			// An id of 0 or less means no icon was found; the icon view then keeps whatever
			// drawable it had before.
			if(image_id > 0){
                holder.tripImgPoi.setImageDrawable(context.getResources().getDrawable(image_id));
            }
		}

		// This uses the same positive-id condition as above, so a decode starts only for rows
		// whose photo view is visible.
		if (tripBean.getM_nPicId()>0) {
			ImageLoadZipUtils.getInstance().getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = Tools.getZipPicByZipPath(tripBean.getM_nPicId(),
							tripBean.getM_sZipFullPath(),(int)context.getResources().getDisplayMetrics().density);
					Message msg = new Message();
					msg.obj = bitmap;
					Bundle bundle = new Bundle();
					msg.what = GET_IMGE;
					bundle.putInt("position", position);
					// The holder travels in the Bundle so the handler knows which row's views to
					// update, and its position lets stale results be ignored.
					bundle.putSerializable("holderview", holder);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Created without a looper argument, so messages are handled on the thread that constructed
	 * the adapter.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_IMGE:
				Bitmap bitmap = (Bitmap) msg.obj;
				Bundle bundle = msg.getData();
				ViewHolder holder = (ViewHolder) bundle
						.getSerializable("holderview");
				// only apply the bitmap if the row still shows the same position
				if (holder.tripImg.getTag() != null
						&& holder.tripImg.getTag().equals(
								bundle.getInt("position"))) {
					holder.tripImg.setImageBitmap(bitmap);
				}
				break;
			}
		}
	};
}
