/*
 * Binds a list of trip points of interest to numbered rows, each showing name, counts, rating,
 * summary, distance and an image. The constructor takes the reference point for distances once,
 * from CTopWnd.GetPosition(). getView inflates or reuses a row and hands it to the ViewHolder,
 * which fills the row from the bean at that position. Each row gets two click targets that open
 * the point of interest through SearchLogic, with the whole list converted to info-bar entries.
 * setData swaps the backing list and triggers a redraw.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.booking.R;
import com.synoria.map.Utils;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.Tools;
import com.synoria.views.CircleImageView;
import com.synoria.views.DelDialog;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class TripListAdapter extends BaseAdapter {
	private Context mContext;
	private List<TripPoiInfoBean> mList;
	private LayoutInflater mInflater;
	private float centerx;
	private float centery;
	private BitmapUtils bitmapUtils;

	/**
	 * Distances in every row are measured from the position read here; this adapter has no setter,
	 * so the reference point stays fixed for the adapter's lifetime.
	 */
	public TripListAdapter(Context context, List<TripPoiInfoBean> list, String zipFullPath) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		MPoint position = CTopWnd.GetPosition();
		centerx = position.x;
		centery = position.y;
		bitmapUtils = Utils.configBitmapUtil(mContext, bitmapUtils, true, Tools.getPhotoPath(context));
	}

	/**
	 * Replaces the list reference rather than copying into it, so later changes to tripList by the
	 * caller show up on the next redraw.
	 */
	public void setData(List<TripPoiInfoBean> tripList) {
		mList = tripList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_trip_layout, null);
			viewHolder.tripName = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_title);
			viewHolder.descView = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_content);
			viewHolder.timeView = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_time);
			viewHolder.distanceView = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_distance);
			viewHolder.tripImg = (CircleImageView) convertView.findViewById(R.id.img);
			viewHolder.contentLayout = convertView.findViewById(R.id.layout_fooptprint_info);
			// imgLayout is looked up with the same id as tripImg, so it is the same view and gets
			// the image click listener.
			viewHolder.imgLayout = convertView.findViewById(R.id.img);
			viewHolder.likeNumber = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_like);
			viewHolder.readNumber = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_read);
			viewHolder.avisNumber = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_avis);
			viewHolder.textNumber = (TextView) convertView.findViewById(R.id.text_number);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(com.dorlanor.R.id.footprint_rating);
			viewHolder.bottomDividerLine = convertView.findViewById(R.id.item_divider);
			viewHolder.bottomDashLine = convertView.findViewById(R.id.bottom_dashline);
			viewHolder.topDashLine = convertView.findViewById(R.id.top_dashline);
			viewHolder.likeLayout = convertView.findViewById(com.dorlanor.R.id.layout_like);
			viewHolder.readLayout = convertView.findViewById(com.dorlanor.R.id.layout_read);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.fillView(mList.get(position), position);
		return convertView;
	}

	/**
	 * Shows a delete confirmation dialog; each of the two button ids handled in the callback
	 * dismisses the dialog, and poiId is not read.
	 */
	public void showDelDialog(final int poiId) {
		final DelDialog delDialog = new DelDialog(mContext);
		delDialog.showDelDialog(mContext.getString(com.dorlanor.R.string.sDelete), new DelDialog.DelDialogCallback() {

			@Override
			public void onClickBack(int resId) {
				switch (resId) {
					case com.dorlanor.R.id.cancel_view:
						delDialog.dismiss();
						break;
					case R.id.del_view:
						delDialog.dismiss();
						break;
				}

			}
		});
	}

	/**
	 * Caches one row's child views; it is an inner class so fillView can read mList, mContext, the
	 * reference point and bitmapUtils.
	 */
	class ViewHolder {
		TextView tripName, descView, timeView, distanceView, likeNumber, readNumber, avisNumber, textNumber;
		CircleImageView tripImg;
		RatingBar ratingBar;
		View contentLayout, imgLayout, bottomDividerLine, bottomDashLine, topDashLine, likeLayout, readLayout;

		private void fillView(final TripPoiInfoBean bean, final int pos) {
			// The dashed connector above is hidden on the first row and the one below on the last,
			// so the line runs only between rows; with a single row both are hidden.
			if (pos == 0) {
				topDashLine.setVisibility(View.GONE);
			} else {
				topDashLine.setVisibility(View.VISIBLE);
			}
			if (pos == mList.size() - 1) {
				bottomDashLine.setVisibility(View.GONE);
			} else {
				bottomDashLine.setVisibility(View.VISIBLE);
			}
			tripName.setText(bean.simpleName);
			timeView.setVisibility(View.GONE);
			// A count of -1 marks "no value" and hides the matching view; any other value, 0
			// included, is shown.
			if (bean.m_nLikeNumber != -1) {
				likeNumber.setText(bean.m_nLikeNumber + "");
				likeLayout.setVisibility(View.VISIBLE);
			} else {
				likeLayout.setVisibility(View.GONE);
			}
			if (bean.m_nReadNumber != -1) {
				readLayout.setVisibility(View.VISIBLE);
				readNumber.setText(bean.m_nReadNumber + "");
			} else {
				readLayout.setVisibility(View.GONE);

			}
			if (bean.m_nReviewNumber != -1) {
				avisNumber.setText(bean.m_nReviewNumber + mContext.getString(com.dorlanor.R.string.sAvis));
				avisNumber.setVisibility(View.VISIBLE);
			} else {
				avisNumber.setVisibility(View.GONE);
			}

			// Rows are labelled from 1: positions 0 to 8 get a hash prefix, e.g. position 2 shows
			// "#3", while position 11 shows plain "12".
			if ((pos + 1) < 10) {
				textNumber.setText("#" + (pos + 1));
			} else {
				textNumber.setText((pos + 1) + "");
			}
			// A rank of exactly 0 is shown as a full five-star rating instead of an empty one.
			if (bean.m_fRank == 0) {
				ratingBar.setRating(5);
			} else {
				ratingBar.setRating(bean.m_fRank);
			}
			if (!TextUtils.isEmpty(bean.m_strSummary))
				descView.setText(bean.m_strSummary.trim());
			
			// Distance is worked out from the bean's point to the reference point captured in the
			// constructor.
			String dis = SearchLogic.getInstance().getDis(bean.pointx, bean.pointy, centerx, centery);
			distanceView.setText(dis);
			long nPicId = bean.m_lPicId;
			// Image source order: an online item with a picture id loads from a URL through
			// bitmapUtils; an offline item with a picture id is read from its zip file, falling
			// back to the placeholder; with no picture id the POI-type icon is used, or the
			// placeholder if no icon id is found.
			if (bean.isOnline && nPicId != 0) {
				bitmapUtils.display(tripImg, Tools.getOnlinePicUrl(bean.m_sOnlineRelativePath, "" + bean.m_lPicId, true));
			} else if (nPicId != 0) {
				String picName = nPicId + ".jpg";
				// The display density is cast to int, so it is truncated, e.g. 2.75 becomes 2.
				Bitmap bitmap = Tools.getZipPicByZipPath(nPicId, bean.m_sZipFullPath,
						(int) mContext.getResources().getDisplayMetrics().density);
				if (bitmap != null) {
					tripImg.setImageBitmap(bitmap);
				} else {
					tripImg.setImageDrawable(mContext.getResources().getDrawable(com.dorlanor.R.drawable.z_poi_image));
				}
			} else {
				int imageid = Tools.getPoiTypeImgId(mContext.getResources(), bean.m_OrigPoitype,
						mContext.getPackageName(), 1);
				if (imageid != 0) {
					tripImg.setImageDrawable(mContext.getResources().getDrawable(imageid));
				} else {
					tripImg.setImageResource(com.dorlanor.R.drawable.z_poi_image);
				}
			}

			// Listeners are set again on each bind so that a recycled row opens the bean it now
			// shows, not the one it was first built for.
			imgLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping the image opens the item through clickItemIntentLogic; tapping the
					// text area below uses clickItemShowFullPoiInfo. Both pass the entire list
					// plus the tapped bean, labelled with the sMyTrip string.
					SearchLogic.getInstance().clickItemIntentLogic((Activity) mContext,
							PoiLogic.getInstance().tripPoiInfo2InfoBarList(mList, mContext.getString(com.dorlanor.R.string.sMyTrip)),
							PoiLogic.getInstance().tripPoiInfo2InfoBar(bean, mContext.getString(com.dorlanor.R.string.sMyTrip)),
							1, -1);
				}
			});

			contentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity) mContext,
							PoiLogic.getInstance().tripPoiInfo2InfoBarList(mList, mContext.getString(com.dorlanor.R.string.sMyTrip)),
							PoiLogic.getInstance().tripPoiInfo2InfoBar(bean, mContext.getString(com.dorlanor.R.string.sMyTrip)),
							1, -1);
				}
			});

		}

	}
}
