/*
 * Turns online search, guide, trip and travelbook beans into the list, search-result and detail
 * beans the map screens use, loads POI thumbnails and icons into ImageViews, and starts and stops
 * spoken information. Thumbnails come by two paths that run side by side: a network load through
 * xUtils BitmapUtils straight into a second view, and a zip-picture decode on the
 * ImageLoadZipUtils thread pool. The decode posts its Bitmap as a Message to the static
 * main-looper mHandler, which applies it only if the view's tag still matches the list position.
 * Most converters fill a map of plain, ZH, EN and PY texts and ask CommonTools.getOnlineResult for
 * formatted names and addresses, several after setting the app language from
 * CTopWnd.GetOnlineSearchLangType. TTS start and stop share
 * SynoriaApplication.informationTTSPlayId, so a later request cancels an earlier start that has
 * not yet spoken.
 */
package com.synoria.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.CommonApplication;
import com.common.beans.MainPageCommonBean;
import com.common.beans.OnLinePicInfo;
import com.common.beans.OnlinePoiInfoBean;
import com.common.beans.hotelbean.HotelSummary;
import com.common.jnibean.RecommendPOIBean;
import com.common.jnibean.SearchResultItem;
import com.common.utils.CommonConstant;
import com.common.utils.POITYPE;
import com.common.utils.tools.CommonTools;
import com.synoria.CTopWnd;
import com.synoria.bean.DetailInfoBean;
import com.synoria.bean.DetailInfoEventBean;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.bean.POIDetailBookInfoBean;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.PoiHolderBean;
import com.synoria.bean.RecommendationBean;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.InformationTTSLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.taxi.bean.ProductInfoBean;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.dorlanor.R;
import com.dorlanor.bean.AddressBean;
import com.dorlanor.bean.AdminBean;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.CrossroadBean;
import com.dorlanor.bean.GuidBaseInfo;
import com.dorlanor.bean.GuidImgInfo;
import com.dorlanor.bean.GuidObjBean;
import com.dorlanor.bean.GuidSpecificInfo;
import com.dorlanor.bean.HotelGuidBaseInfo;
import com.dorlanor.bean.HouseNumBean;
import com.dorlanor.bean.PoiBean;
import com.dorlanor.bean.ReviewBean;
import com.dorlanor.bean.TravelbookBaseDetail;
import com.dorlanor.bean.TripBaseDetail;
import com.dorlanor.bean.TripSpecificDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PoiUtils {
	/**
	 * Message.what for a list thumbnail decoded from a zip; the handler checks the row's position
	 * tag and may fall back to a type icon.
	 */
	public static final int GET_IMAGE = 1;
	/**
	 * Message.what for an info-bar thumbnail; the handler only sets the bitmap when it is non-null
	 * and does no tag check.
	 */
	public static final int GET_OFFLINE_IMAGE = 2;

	/**
	 * Bound to the main looper, so results produced on the thread pool and by the TTS delay can
	 * touch views. It is static and shared by every sender in this class, including the delayed
	 * runnable in startInformationTTS.
	 */
	static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the decoded Bitmap, which is null when the zip picture could not be
			// read.
			Bitmap bitmap = (Bitmap) msg.obj;
			Bundle bundle = msg.getData();
			// The holder carries the target ImageViews and the Context that the sender stored in
			// the Bundle under "holderview".
			PoiHolderBean viewHolder = (PoiHolderBean) bundle.getSerializable("holderview");

			// These three type values are only used to build the fallback icon; Bundle.getInt
			// gives 0 for a missing key, and setPoiIcon treats 0 as not set.
			int m_origPoitype = bundle.getInt("m_OrigPoitype");
			int m_poiSponsorType = bundle.getInt("m_poiSponsorType");
			int m_poiRecommendedType = bundle.getInt("m_poiRecommendedType");

			switch (msg.what) {
			case GET_IMAGE:
				// imgView is the local view that shows the placeholder, zip picture or type icon;
				// netImageView shows the network picture.
				ImageView imgView = viewHolder.getImgView();
				// 网络获取的视图

				ImageView netImageView = viewHolder.getNetImageView();
				Context mContext = viewHolder.getmContext();
				// The tag was set to the row position by setPoiListImage or setMainPoiListImage
				// before the decode started. If the row has since been rebound, the result is
				// dropped. Example: decode started for position 5, row rebound to 9, tag 9 is not
				// equal to 5, nothing changes. The comparison is Integer against Integer, since
				// both sides are boxed ints.
				if (netImageView.getTag() != null && netImageView.getTag().equals(bundle.getInt("position"))) {
					// When no zip bitmap could be decoded and no network picture is shown, the row
					// falls back to the type icon chosen by setPoiIcon from the three type values
					// that were sent along.
					if (bitmap == null && netImageView.getVisibility() != View.VISIBLE) {
						InfoBarItem infoBarItem = new InfoBarItem();
						infoBarItem.m_OrigPoitype = m_origPoitype;
						infoBarItem.m_poiRecommendedType = m_poiRecommendedType;
						infoBarItem.m_poiSponsorType = m_poiSponsorType;

						// imgView is shown and the network view hidden before the icon is set, so
						// the icon is what the row ends up showing.
						imgView.setVisibility(View.VISIBLE);
						netImageView.setVisibility(View.GONE);
						setPoiIcon(mContext, imgView, infoBarItem);
					} else if (bitmap != null) {
						try {
							imgView.setImageBitmap(bitmap);

						} catch (Exception e) {
						}
					}
				}

				break;
			// Info-bar path from setPoiListmage; no position tag is sent, and a null bitmap leaves
			// the view's current image unchanged.
			case GET_OFFLINE_IMAGE:
				ImageView img = viewHolder.getImgView();
				if (bitmap != null) {
					img.setImageBitmap(bitmap);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Builds a list whose first entry is a header bean and whose other entries are one bean per
	 * RecommendPOIBean, each tagged with the caller's viewType and tripId. The header is always
	 * added, even when the array is null or empty, so the result has at least one element and rows
	 * start at index 1.
	 */
	public static List<DetailInfoBean> placeNearby2DetailInfoBean(RecommendPOIBean[] recommendPOIBeen,final int viewType,long tripId) {
		List<DetailInfoBean> ret = new LinkedList<DetailInfoBean>();
		DetailInfoBean detailInfobean = new DetailInfoBean();

		// 列表标题项的类型
		switch (viewType) {
		// The header's viewType is a fixed mapping of the row viewType; for example 1 gives 3, 7
		// gives 10 and 15 gives 16. A viewType not listed leaves the header's viewType as a new
		// DetailInfoBean has it.
		case 1:
			detailInfobean.viewType = 3;
			break;
		case 2:
			detailInfobean.viewType = 4;
			break;
		case 6:
			detailInfobean.viewType = 13;
			break;
		case 7:
			detailInfobean.viewType = 10;
			break;
		case 8:
			detailInfobean.viewType = 11;
			break;
		case 9:
			detailInfobean.viewType = 12;
			break;
		case 14:
			detailInfobean.viewType = 17;
			break;
		case 15:
			detailInfobean.viewType = 16;
			break;
		default:
			break;
		}
		ret.add(detailInfobean);
		
		// A null or empty array yields the header alone.
		if(recommendPOIBeen!=null&&recommendPOIBeen.length>0)
		{
		for (int i = 0; i < recommendPOIBeen.length; i++) {
			detailInfobean = new DetailInfoBean();
			RecommendPOIBean bean = recommendPOIBeen[i];
			// Rows keep the caller's viewType unchanged, unlike the header's mapped value.
			detailInfobean.viewType = viewType;
			detailInfobean.m_nLikeNumber = bean.m_nLikeNumber;
			detailInfobean.m_nReadNumber = bean.m_nReadNumber;
			detailInfobean.m_strTitle=bean.m_strTitle;
			detailInfobean.m_nPrice = bean.m_nPrice;
			detailInfobean.m_nUnit = bean.m_nUnit;
			detailInfobean.m_fRank = bean.m_fRank;
			detailInfobean.m_nCoupon = bean.m_nCoupon;
			// An empty or null summary is not copied, so the row keeps the summary a new
			// DetailInfoBean starts with.
			if (!TextUtils.isEmpty(bean.m_strSummary)) {
				
				detailInfobean.m_strSummary = bean.m_strSummary;
				
			}

			detailInfobean.m_fPtX = bean.m_fPtX;
			detailInfobean.m_fPtY = bean.m_fPtY;
			detailInfobean.m_nReviewNumber = bean.m_nReviewNumber;
			
			detailInfobean.m_lPicId = bean.m_lPicId ;
			detailInfobean.m_sZipFullPath = bean.m_sZipFullPath;
			detailInfobean.m_sOnlineRelativePath = bean.m_sOnlineRelativePath;
			// m_poiType and m_OrigPoitype are both filled from the bean's original type.
			detailInfobean.m_poiType=bean.m_OrigPoitype;
			detailInfobean.m_lDateTime=bean.m_lDateTime;
			detailInfobean.m_lItemId=bean.m_lItemId;
			// Every row carries the same tripId passed in by the caller.
			detailInfobean.tripId=tripId;
			
			detailInfobean.m_OrigPoitype = bean.m_OrigPoitype;
			detailInfobean.m_poiSponsorType = bean.m_poiSponsorType;
			detailInfobean.m_poiRecommendedType = bean.m_poiRecommendedType;
			ret.add(detailInfobean);

		}
		}
	
		return ret;
	}
	
	/**
	 * Maps each ProductInfoBean to an online, non-local product option at the same index. Returns
	 * null, not an empty array, when the list is null or empty, so callers must check for null
	 * before reading the length.
	 */
	public static POIDetailBookInfoBean[] getProductOptions(List<ProductInfoBean> list){
		POIDetailBookInfoBean[] productOption = null;
		if(list!=null&&list.size()>0){
			productOption = new POIDetailBookInfoBean[list.size()];
			for(int j=0;j<list.size();j++){
				POIDetailBookInfoBean poiDetailBookInfoBean =new POIDetailBookInfoBean();
				poiDetailBookInfoBean.isOnLine=true;
				 poiDetailBookInfoBean.m_bIsLocal = false;
                 poiDetailBookInfoBean.m_bIsProduct = true;
				ProductInfoBean productInfoBean = list.get(j);
				// Blank keywords leave m_Summary as the new bean has it.
				if(!TextUtils.isEmpty(productInfoBean.getKeyWords()))
					poiDetailBookInfoBean.m_Summary = productInfoBean.getKeyWords();
	            poiDetailBookInfoBean.m_Detailinfo = productInfoBean.getDescription();
	            poiDetailBookInfoBean.m_bHasOptions = false;
	            poiDetailBookInfoBean.m_lProductId = productInfoBean.getId();
	            poiDetailBookInfoBean.m_nUnit = productInfoBean.getCurrency();
	            // The product's photos string goes to m_strOnlineUrl and its product name to
	            // m_PartnerName.
	            poiDetailBookInfoBean.m_strOnlineUrl = productInfoBean.getPhotos();
	            poiDetailBookInfoBean.m_PartnerName =productInfoBean.getProductName();
				productOption[j] =poiDetailBookInfoBean;
			}
		}
		return productOption;
	}
	@SuppressLint("UseSparseArrays")
	public static POIDetailBookInfoBean[] getProductOptions2(List<ProductInfoBean> list){
		POIDetailBookInfoBean[] productOption = null;
		if(list!=null&&list.size()>0){
			productOption = new POIDetailBookInfoBean[list.size()];
			for(int j=0;j<list.size();j++){
				POIDetailBookInfoBean poiDetailBookInfoBean =new POIDetailBookInfoBean();
				poiDetailBookInfoBean.isOnLine=true;
				 poiDetailBookInfoBean.m_bIsLocal = false;
                 poiDetailBookInfoBean.m_bIsProduct = true;
				ProductInfoBean productInfoBean = list.get(j);
				if(!TextUtils.isEmpty(productInfoBean.getKeyWords()))
					poiDetailBookInfoBean.m_Summary = productInfoBean.getKeyWords();
	            poiDetailBookInfoBean.m_Detailinfo = productInfoBean.getDescription();
	            poiDetailBookInfoBean.m_bHasOptions = false;
	            poiDetailBookInfoBean.m_lProductId = productInfoBean.getId();
	            poiDetailBookInfoBean.m_nUnit = productInfoBean.getCurrency();
	            poiDetailBookInfoBean.m_strOnlineUrl = productInfoBean.getPhotos();
	            poiDetailBookInfoBean.m_PartnerName =productInfoBean.getProductName();
				productOption[j] =poiDetailBookInfoBean;
			}
		}
		return productOption;
	}

	/**
	 * Picks one image for the item by priority: sponsor type first, then the small zip picture,
	 * then recommended type, then original type. Only the sponsor branch ignores the day/night
	 * flag; every other branch asks for the plain icon when DateUtils.isDayNight() is true and for
	 * the "_w" variant otherwise.
	 */
	public static void setPoiIcon(Context mContext, ImageView imgView, InfoBarItem infoItem) {
		// Read once so every branch below uses the same flag.
		boolean isDayNight = DateUtils.isDayNight();
		if (infoItem.m_poiSponsorType != 0) {
			// The id from Tools.getPoiTypeWithSubImgId is passed to setImageResource, so it is a
			// drawable resource id built from the type, icon name, package and suffix; the sponsor
			// icon always uses the empty suffix.
			int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_poiSponsorType, infoItem.m_iconName, mContext.getPackageName(), "");
			imgView.setImageResource(id);
		} else if (infoItem.m_nSmallPicId != 0) {
			// 优先显示包内小图，取不到时显示类型图标
			Bitmap bitmap = Tools.getZipPicByZipPath(infoItem.m_nSmallPicId, infoItem.m_sZipFullPath,
					(int) mContext.getResources().getDisplayMetrics().density);
			if (null != bitmap) {

				imgView.setImageBitmap(bitmap);
			} else {
				if (isDayNight) {
					int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_OrigPoitype, infoItem.m_iconName, mContext.getPackageName(), "");
					imgView.setImageResource(id);
				} else {
					int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_OrigPoitype, infoItem.m_iconName, mContext.getPackageName(), "_w");
					imgView.setImageResource(id);
				}
			}
		} else if (infoItem.m_poiRecommendedType != 0) {

			if (isDayNight) {
				int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_poiRecommendedType, infoItem.m_iconName, mContext.getPackageName(), "");
				imgView.setImageResource(id);

			} else {
				int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_poiRecommendedType, infoItem.m_iconName, mContext.getPackageName(), "_w");
				imgView.setImageResource(id);
			}

		} else {
			// Last fallback, reached when sponsor type, small picture id and recommended type are
			// all 0.
			if (isDayNight) {
				int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_OrigPoitype, infoItem.m_iconName, mContext.getPackageName(), "");
				imgView.setImageResource(id);
			} else {

				int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_OrigPoitype, infoItem.m_iconName, mContext.getPackageName(), "_w");
				imgView.setImageResource(id);

			}

		}
	}

	/**
	 * Fills an info-bar ImageView. With a small picture id, the decode runs on the
	 * ImageLoadZipUtils pool and the result comes back through mHandler as GET_OFFLINE_IMAGE;
	 * otherwise a sponsor or recommended icon is set at once on the calling thread. When all three
	 * values are 0 the view is left as it is, unlike setPoiIcon, which falls back to the
	 * original-type icon.
	 */
	public static void setPoiListmage(final Context mContext, final InfoBarItem infoBarItem, final ImageView imageView) {
		if (infoBarItem.m_nSmallPicId != 0) {
			// 数据从本地取，所以用线程池处理
			ImageLoadZipUtils.getInstance().getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread, so only the decode happens here; the view is
					// changed later inside mHandler.
					Bitmap bitmap = Tools.getZipPicByZipPath(infoBarItem.m_nSmallPicId, infoBarItem.m_sZipFullPath, (int) mContext.getResources().getDisplayMetrics().density);
					Message msg = new Message();
					msg.obj = bitmap;
					Bundle bundle = new Bundle();

					// GET_OFFLINE_IMAGE makes the handler set the bitmap without a position check.
					msg.what = GET_OFFLINE_IMAGE;
					bundle.putInt("m_OrigPoitype", infoBarItem.m_OrigPoitype);
					bundle.putInt("m_poiSponsorType", infoBarItem.m_poiSponsorType);
					bundle.putInt("m_poiRecommendedType", infoBarItem.m_poiRecommendedType);

					// The holder gets only the target view and Context; the GET_OFFLINE_IMAGE case
					// reads just the image view.
					PoiHolderBean poiHolder = new PoiHolderBean();
					poiHolder.setImgView(imageView);
					poiHolder.setmContext(mContext);
					bundle.putSerializable("holderview", poiHolder);
					msg.setData(bundle);

					// sendMessage queues the result on the main looper, so the bitmap appears
					// after the main thread's current work.
					mHandler.sendMessage(msg);

				}
			});
		} else {
			if (infoBarItem.m_poiSponsorType != 0) {// 如果是广告，则显示相应图标
				int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoBarItem.m_poiSponsorType, infoBarItem.m_iconName, mContext.getPackageName(), "");
				imageView.setImageResource(id);
			} else if (infoBarItem.m_poiRecommendedType != 0) {
				// Day/night is read only in this branch; the sponsor icon above always uses the
				// plain variant.
				boolean isDayNight=DateUtils.isDayNight();
				if (isDayNight) {
					int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoBarItem.m_poiRecommendedType, infoBarItem.m_iconName, mContext.getPackageName(), "");
					imageView.setImageResource(id);

				} else {
					int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoBarItem.m_poiRecommendedType, infoBarItem.m_iconName, mContext.getPackageName(), "_w");
					imageView.setImageResource(id);
				}

			}
		
		}
	}
	
	/**
	 * 列表显示对应的地点图片
	 * 
	 * @param position
	 * @param bean
	 * @param imgView
	 *            网络加载不成功，加载本地的视图view
	 * @param netImageView
	 *            网络加载的视图view
	 */
	public static void setPoiListImage(final Context mContext, final com.lidroid.xutils.BitmapUtils bitmapUtils, final int position, final RecommendPOIBean bean, final ImageView imgView, final ImageView netImageView) {
		// Tags both views with the list position before any async work so later callbacks can tell
		// whether the row has been rebound. The tags must be set before the network load and the
		// pool task start, or a callback could compare against a stale position.
		netImageView.setTag(position);
		imgView.setTag(position);
		// Resets the row to the local view with a loading placeholder, undoing any state left by
		// the position the row showed before.
		imgView.setVisibility(View.VISIBLE);
		netImageView.setVisibility(View.GONE);
		if (DateUtils.isDayNight()) {
			imgView.setImageResource(R.drawable.poiphoto_loading_s);
		} else {
			imgView.setImageResource(R.drawable.poiphoto_loading_s_night);
		}
		// A zero picture id skips both loads and shows a type icon through
		// PoiLogic.setPoiListImgPicture right away.
		if (bean.m_lPicId != 0) {
			if (!TextUtils.isEmpty(bean.m_sOnlineRelativePath)) {
				// Drops the last character of the relative path and appends "s/". Example: "a/b/"
				// becomes "a/bs/". The isEmpty check above guarantees at least one character to
				// drop.
				String pathStr = bean.m_sOnlineRelativePath.substring(0, bean.m_sOnlineRelativePath.length() - 1) + "s/";
				// The picture id is turned into text by concatenation and combined with the
				// changed path into the network URL.
				String path = Tools.getOnlinePicUrl(pathStr, "" + bean.m_lPicId, false);

				// The network load into netImageView and the local zip load below run side by
				// side. Each one checks the tag before changing a view; a network picture, once
				// shown for the current position, stays in front of the zip result.
				bitmapUtils.display(netImageView, path, new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView imageView, String url, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
						// A null bitmap leaves the local view as it is; the zip load may still
						// fill it.
						if (bitmap != null) {
							// The tag was set from an int above, so the cast unboxes that Integer.
							int tag = (int) imageView.getTag();
							// Example: the load started at position 3 and the row now shows
							// position 8; 8 is not equal to 3, so the picture is not shown.
							if (tag == position) {
								imgView.setVisibility(View.GONE);
								netImageView.setVisibility(View.VISIBLE);
								netImageView.setImageBitmap(bitmap);
							}

						} 

					}

					@Override
					public void onLoadFailed(ImageView imageView, String url, Drawable drawable) {
						// For the current position the network view ends GONE, leaving imgView
						// with the visibility and image set earlier.
						int tag = (int) imageView.getTag();
						if (tag == position) {
							imageView.setVisibility(View.VISIBLE);
							netImageView.setVisibility(View.GONE);
						}

					}

				});

			}

			// The zip decode runs whether or not an online path exists, so a row can receive both
			// a zip picture and a network picture.
			ImageLoadZipUtils.getInstance().getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = Tools.getZipPicByZipPath(bean.m_lPicId, bean.m_sZipFullPath, (int) mContext.getResources().getDisplayMetrics().density);
					Message msg = new Message();
					msg.obj = bitmap;
					Bundle bundle = new Bundle();

					msg.what = GET_IMAGE;
					// The position lets the handler drop results for a rebound row; the three type
					// values let it build the fallback icon.
					bundle.putInt("position", position);
					bundle.putInt("m_OrigPoitype", bean.m_OrigPoitype);
					bundle.putInt("m_poiSponsorType", bean.m_poiSponsorType);
					bundle.putInt("m_poiRecommendedType", bean.m_poiRecommendedType);

					PoiHolderBean poiHolder = new PoiHolderBean();
					poiHolder.setImgView(imgView);
					// Both views go into the holder because the GET_IMAGE case reads the network
					// view's tag and visibility.
					poiHolder.setNetImageView(netImageView);
					poiHolder.setmContext(mContext);
					bundle.putSerializable("holderview", poiHolder);
					msg.setData(bundle);
					mHandler.sendMessage(msg);

				}
			});

		} else {
			// Only the three type fields are copied; the choice of icon is left to PoiLogic.
			InfoBarItem infoBarItem = new InfoBarItem();
			infoBarItem.m_poiSponsorType = bean.m_poiSponsorType;
			infoBarItem.m_poiRecommendedType = bean.m_poiRecommendedType;
			infoBarItem.m_OrigPoitype = bean.m_OrigPoitype;
			PoiLogic.getInstance().setPoiListImgPicture(mContext, imgView, infoBarItem);
		}
	}
	
	/**
	 * 列表显示对应的地点图片
	 * 
	 * @param position
	 * @param bean
	 * @param imgView
	 *            网络加载不成功，加载本地的视图view
	 * @param netImageView
	 *            网络加载的视图view
	 */
	public static void setMainPoiListImage(final Context mContext, final com.lidroid.xutils.BitmapUtils bitmapUtils, final int position, final MainPageCommonBean bean, final ImageView imgView, final ImageView netImageView) {
		// Runs the same steps as setPoiListImage, with the picture id, paths and type values read
		// from a MainPageCommonBean instead of a RecommendPOIBean.
		netImageView.setTag(position);
		imgView.setTag(position);
		imgView.setVisibility(View.VISIBLE);
		netImageView.setVisibility(View.GONE);
		if (DateUtils.isDayNight()) {
			imgView.setImageResource(R.drawable.poiphoto_loading_s);
		} else {
			imgView.setImageResource(R.drawable.poiphoto_loading_s_night);
		}
		if (bean.m_lPicId != 0) {
			if (!TextUtils.isEmpty(bean.m_sOnlineRelativePath)) {
				// Same path rewrite as in setPoiListImage: the last character is dropped and "s/"
				// is appended.
				String pathStr = bean.m_sOnlineRelativePath.substring(0, bean.m_sOnlineRelativePath.length() - 1) + "s/";
				String path = Tools.getOnlinePicUrl(pathStr, "" + bean.m_lPicId, false);

				bitmapUtils.display(netImageView, path, new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView imageView, String url, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
						if (bitmap != null) {
							int tag = (int) imageView.getTag();
							if (tag == position) {
								imgView.setVisibility(View.GONE);
								netImageView.setVisibility(View.VISIBLE);
								netImageView.setImageBitmap(bitmap);
							}

						} 

					}

					@Override
					public void onLoadFailed(ImageView imageView, String url, Drawable drawable) {
						int tag = (int) imageView.getTag();
						if (tag == position) {
							imageView.setVisibility(View.VISIBLE);
							netImageView.setVisibility(View.GONE);
						}

					}

				});

			}

			// As in setPoiListImage, the zip decode starts even when a network load is running for
			// the same row.
			ImageLoadZipUtils.getInstance().getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = Tools.getZipPicByZipPath(bean.m_lPicId, bean.m_sZipFullPath, (int) mContext.getResources().getDisplayMetrics().density);
					Message msg = new Message();
					msg.obj = bitmap;
					Bundle bundle = new Bundle();

					msg.what = GET_IMAGE;
					bundle.putInt("position", position);
					bundle.putInt("m_OrigPoitype", bean.m_OrigPoitype);
					bundle.putInt("m_poiSponsorType", bean.m_poiSponsorType);
					bundle.putInt("m_poiRecommendedType", bean.m_poiRecommendedType);

					PoiHolderBean poiHolder = new PoiHolderBean();
					poiHolder.setImgView(imgView);
					poiHolder.setNetImageView(netImageView);
					poiHolder.setmContext(mContext);
					bundle.putSerializable("holderview", poiHolder);
					msg.setData(bundle);
					mHandler.sendMessage(msg);

				}
			});

		} else {
			InfoBarItem infoBarItem = new InfoBarItem();
			infoBarItem.m_poiSponsorType = bean.m_poiSponsorType;
			infoBarItem.m_poiRecommendedType = bean.m_poiRecommendedType;
			infoBarItem.m_OrigPoitype = bean.m_OrigPoitype;
			PoiLogic.getInstance().setPoiListImgPicture(mContext, imgView, infoBarItem);
		}
	}
	
	/**
	 * Does nothing when informationTTSPlayId is 0, which this class uses for nothing playing.
	 * Otherwise it tells listeners the POI stopped playing, clears the id, and posts the engine
	 * stop to zorroHandler.
	 */
	public static void stopInformationTTS()
	{
		if (SynoriaApplication.informationTTSPlayId!=0) {
			DetailInfoEventBean detailInfoEventBean=new DetailInfoEventBean();
			detailInfoEventBean.setPoiId(SynoriaApplication.informationTTSPlayId);
			detailInfoEventBean.setPlaying(false);
			InformationTTSLogic.getInstance().notifyLanguageChange(detailInfoEventBean);
			// Clearing the id makes a start runnable still waiting its one-second delay see a
			// mismatch and return without speaking.
			SynoriaApplication.informationTTSPlayId = 0;
			// JavaStopTTS is posted to zorroHandler, the handler startInformationTTS also posts
			// to, so these posts run in the order they were made.
			CommonApplication.zorroHandler.post(new Runnable() {
				
				@Override
				public void run() {
					SynoriaApplication.m_topWnd.JavaStopTTS();
					
				}
			});
					
		}
	}
	/**
	 * tts 播报介绍信息
	 * @param poiId
	 * @param ttsString
	 */
	public static void startInformationTTS(final long poiId,final String ttsString)
	{
		// A zero id or empty text is ignored, since 0 also means nothing playing in
		// informationTTSPlayId.
		if (poiId==0||TextUtils.isEmpty(ttsString)) {
			return;
		}
		// Set at once on the caller's thread, so a newer start or a stop made before the delayed
		// runnable fires replaces it.
		SynoriaApplication.informationTTSPlayId = poiId;
		CommonApplication.zorroHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Stops any speech in progress before the new text is queued.
				SynoriaApplication.m_topWnd.JavaStopTTS();
				// Waits 1000 ms on the main looper, then speaks only if no other start or stop has
				// replaced the id. Example: start for 7, then start for 9 within a second; the
				// runnable for 7 sees 9 and returns, and only 9 is spoken.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (SynoriaApplication.informationTTSPlayId != poiId) {
							return;
						}
						SynoriaApplication.m_topWnd.JavaSpeak(ttsString, 0);
						DetailInfoEventBean startPlay =new DetailInfoEventBean();
						startPlay.setPoiId(poiId);
						startPlay.setPlaying(true);
						// Listeners get the playing event before the polling thread starts.
						InformationTTSLogic.getInstance().notifyLanguageChange(startPlay);
						// A separate thread polls JavaIsSpeaking every 500 ms so the wait does not
						// block the main looper.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								while (SynoriaApplication.m_topWnd.JavaIsSpeaking()) {
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// The complete event for this poiId is sent from the polling
								// thread once speaking stops, whether the text ended or a stop or
								// newer start cut it off.
								DetailInfoEventBean detailInfoEventBean=new DetailInfoEventBean();
								detailInfoEventBean.setPoiId(poiId);
								detailInfoEventBean.setComplete(true);
								InformationTTSLogic.getInstance().notifyLanguageChange(detailInfoEventBean);
								
							}
						}).start();
					}
				}, 1000);

			}
		});
		
	}
	/**
	 * 通过infoItem设置地点图标
	 * @param infoItem
	 */
	public  void setDetailPagePoiIcon(Context mContext, ImageView imgView, InfoBarItem infoItem,boolean isDayNight) {
		if (infoItem.m_poiSponsorType != 0) {
			int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_poiSponsorType, infoItem.m_iconName, mContext.getPackageName(), "");
			imgView.setImageResource(id);
		} else if (infoItem.m_nSmallPicId != 0) {
			// 优先显示包内小图，取不到时显示类型图标
			Bitmap bitmap = Tools.getZipPicByZipPath(infoItem.m_nSmallPicId, infoItem.m_sZipFullPath,
					(int) mContext.getResources().getDisplayMetrics().density);
			if (null != bitmap) {

				imgView.setImageBitmap(bitmap);
			} else {
				if (isDayNight) {
					int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_OrigPoitype, infoItem.m_iconName, mContext.getPackageName(), "");
					imgView.setImageResource(id);
				} else {
					int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_OrigPoitype, infoItem.m_iconName, mContext.getPackageName(), "_w");
					imgView.setImageResource(id);
				}
			}
		} else if (infoItem.m_poiRecommendedType != 0) {

			if (isDayNight) {
				int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_poiRecommendedType, infoItem.m_iconName, mContext.getPackageName(), "");
				imgView.setImageResource(id);
			} else {
				int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_poiRecommendedType, infoItem.m_iconName, mContext.getPackageName(), "_w");
				imgView.setImageResource(id);
			}
		} else {
			if (isDayNight) {
				int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_OrigPoitype, infoItem.m_iconName, mContext.getPackageName(), "");
				imgView.setImageResource(id);
			} else {
				int id = Tools.getPoiTypeWithSubImgId(mContext.getResources(), infoItem.m_OrigPoitype, infoItem.m_iconName, mContext.getPackageName(), "_w");
				imgView.setImageResource(id);
			}

		}
	}
	
	/**
	 *Expedia 地点详情初始化
	 * @param poiDetailInfoBean
	 * @param mInfoItem
	 * @param onlinePoiBean 
	 * @param onlineRoleInfo 
	 */
	public static POIDetailInfoBean initExpdiaData(POIDetailInfoBean poiDetailInfoBean, InfoBarItem mInfoItem, PoiBean onlinePoiBean, GuidBaseInfo onlineRoleInfo) {
		if (onlinePoiBean != null) {
			// 地图地点坐标
			MPoint mPoint = new MPoint();
			mPoint.x = onlinePoiBean.getX();
			mPoint.y = onlinePoiBean.getY();

			mInfoItem.m_fx = mPoint.x;
			mInfoItem.m_fy = mPoint.y;
			poiDetailInfoBean.m_telephone=onlinePoiBean.getPhone();

		}
		if (onlineRoleInfo != null) {
			mInfoItem.m_sOnlineRelativePath = onlineRoleInfo.getPhotoPath();
			mInfoItem.onlinePictureId = onlineRoleInfo.getMainPhoto();
				

		}
		return poiDetailInfoBean;
	}
	/**
	 * 连接地点详情数据
	 * @param bean
	 */
	public static POIDetailInfoBean initPoiDetailBean(BasePoiSearcBean bean){
		// Builds a new online detail bean from a search result whose obj is a GuidObjBean, using
		// three optional parts: basic guide info, guide description and the POI. A null bean or
		// any other obj type returns a bean with only isOnLineInfo set.
		POIDetailInfoBean mPoiDetailInfoBean=new POIDetailInfoBean();
		mPoiDetailInfoBean.isOnLineInfo=true;
		
		if (bean!=null&&bean.getObj()!=null&&bean.getObj() instanceof GuidObjBean) {
			  
			GuidObjBean objBean=(GuidObjBean) bean.getObj();
			// photoBuilder gathers the main photo id first and the description's photo list after
			// it, so the main photo comes first in m_lLocalPhotoIds.
			StringBuilder photoBuilder = new StringBuilder();
			int totalAvis = 0;
			// Starts empty so getPhotoId gets a non-null path when basic info is missing.
			String m_sOnlineRelativePath = "";
			if (objBean.getGuidebasic() != null) {
				GuidBaseInfo  guidebasic=objBean.getGuidebasic();
				mPoiDetailInfoBean.m_nLikeNum=guidebasic.getLike();
				mPoiDetailInfoBean.m_nReadNum=guidebasic.getReadNumber();
				mPoiDetailInfoBean.m_nStarCusine=guidebasic.getStar();
				mPoiDetailInfoBean.m_sOnlineRelativePath=guidebasic.getPhotoPath();
				m_sOnlineRelativePath = guidebasic.getPhotoPath();
				mPoiDetailInfoBean.m_lServerPoiId=guidebasic.getLinkPoiId();
				if (!TextUtils.isEmpty(guidebasic.getSummary())) {
					mPoiDetailInfoBean.m_strSummary = guidebasic.getSummary();
				}
				mPoiDetailInfoBean.m_fRank = guidebasic.getRank();
				totalAvis = guidebasic.getReviewNumber();
				mPoiDetailInfoBean.m_nReviewNum = totalAvis;
				// Any non-zero review count marks the POI as ranked.
				if (totalAvis != 0) {
					mPoiDetailInfoBean.m_bHasPoiRank = true;
				}
				// The trailing space separates the main id from the photo list appended later,
				// because getPhotoId splits on single spaces. Example: main photo 12 and list "34
				// 56" give "12 34 56", three ids.
				photoBuilder.append(guidebasic.getMainPhoto() + " ");
			}
			
			if (objBean.getGuidedesc()!=null) {
				GuidSpecificInfo objBeanGuidedesc=objBean.getGuidedesc();
				mPoiDetailInfoBean.m_strDescription = objBeanGuidedesc.getDescription();
				mPoiDetailInfoBean.m_strEmail = objBeanGuidedesc.getEmail();
				String photoArr = objBeanGuidedesc.getPhotoArr();
				mPoiDetailInfoBean.m_telephone =  objBeanGuidedesc.getPhotoNumber();
				// Depends on the summary step above: the phone is put on top only when no summary
				// was set.
				mPoiDetailInfoBean.m_bShowTelOnTop = TextUtils.isEmpty(mPoiDetailInfoBean.m_strSummary);
				mPoiDetailInfoBean.m_nRank2Total = objBeanGuidedesc.getStar2RN();
				mPoiDetailInfoBean.m_nRank3Total = objBeanGuidedesc.getStar3RN();
				mPoiDetailInfoBean.m_nRank4Total = objBeanGuidedesc.getStar4RN();
				mPoiDetailInfoBean.m_nRank5Total =  objBeanGuidedesc.getStar5RN();
				// The one-star count is derived as the review total minus the two- to five-star
				// counts. Example: 20 reviews with 3, 4, 5 and 6 at two to five stars give 2 at
				// one star. Without basic info totalAvis stays 0 and this is skipped.
				if (totalAvis != 0) {
					mPoiDetailInfoBean.m_nRank1Total = totalAvis - objBeanGuidedesc.getStar2RN() - objBeanGuidedesc.getStar3RN() - objBeanGuidedesc.getStar4RN() - objBeanGuidedesc.getStar5RN();
				}

				photoBuilder.append(photoArr);

				// Photo ids are parsed only when description info exists, so a main photo alone is
				// not turned into photo ids.
				OnLinePicInfo onLinepicInfo=getPhotoId(photoBuilder.toString(),m_sOnlineRelativePath);
				mPoiDetailInfoBean.m_lLocalPhotoIds = onLinepicInfo.getPhotoArray();
				mPoiDetailInfoBean.m_sOnlinePhotoPaths = onLinepicInfo.getPathArray();

			}
			
			if (objBean.getPoi()!=null) {
				PoiBean poiBean= objBean.getPoi();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", poiBean.getName());
				map.put("nameZH", poiBean.getNameZH());
				map.put("nameEN", poiBean.getNameEN());
				map.put("namePY", poiBean.getNamePY());
				map.put("address", poiBean.getAddress());
				map.put("addressZH", poiBean.getAddressZH());
				map.put("addressEN", poiBean.getAddressEN());
				map.put("addressPY", poiBean.getAddressPY());
				map.put("adminName",poiBean.getAdminName());
				map.put("adminNameZH", poiBean.getAdminNameZH());
				map.put("adminNameEN", poiBean.getAdminNameEN());
				map.put("adminNamePY", poiBean.getAdminNamePY());
				map.put("type", "" +poiBean.getType());
				CommonTools.getOnlineResult(map, (int)poiBean.getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_POI_STATICNAME);
				// The map holds the POI's name, address and admin name in plain, ZH, EN and PY
				// forms plus its type; getOnlineResult formats them for the admin id, narrowed to
				// int, and the given format.
				String address=CommonTools.getOnlineResult(map, (int)poiBean.getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_ADDRESS_ADMIN);//address
				mPoiDetailInfoBean.m_strAddress = address;
				
				
			}
		}
	 return mPoiDetailInfoBean;
	}
	/**
	 * 将infoItem数据转化为地点详情数据
	 * @param mInfoItem
	 * @param mDetailInfoBean
	 * @return
	 */
	public static POIDetailInfoBean changeInfobar2PoiDetailbean(InfoBarItem mInfoItem, POIDetailInfoBean mDetailInfoBean){
		  POIDetailInfoBean poiDetailInfoBean= mDetailInfoBean;
		  if (poiDetailInfoBean==null) {
			   poiDetailInfoBean= new POIDetailInfoBean();
		  }
		poiDetailInfoBean.isOnLineInfo=true;
		poiDetailInfoBean.m_sStaticName=mInfoItem.m_sStaticName;
		poiDetailInfoBean.m_nStaticLat=(int)mInfoItem.m_nStaticLat;
		poiDetailInfoBean.m_nStaticLng=(int)mInfoItem.m_nStaticLng;
		poiDetailInfoBean.m_nRecommendedType = mInfoItem.m_poiRecommendedType;
        poiDetailInfoBean.m_poiSponsorType = mInfoItem.m_poiSponsorType;
        poiDetailInfoBean.m_nOrigPoiType = mInfoItem.m_OrigPoitype;
        poiDetailInfoBean.m_lServerPoiId=mInfoItem.m_lOnlinePoiId;
        // The category is derived from the original POI type by CommonTools.GetPoiCategoryType.
        poiDetailInfoBean.m_nPoiCategory = CommonTools.GetPoiCategoryType(mInfoItem.m_OrigPoitype);
		poiDetailInfoBean.m_nPoiType=mInfoItem.m_OrigPoitype;
		if (mInfoItem.m_nStarCusine!=0) {
			poiDetailInfoBean.m_nStarCusine=mInfoItem.m_nStarCusine;
		}
		if(!TextUtils.isEmpty(mInfoItem.poiAddress))
			poiDetailInfoBean.m_strAddress=mInfoItem.poiAddress;
		poiDetailInfoBean.isExpedia=true;
		// The booking id is the hotel id turned into text by concatenation.
		poiDetailInfoBean.m_sBookingId=mInfoItem.hotelId+"";
		
		return poiDetailInfoBean;
	}
	
	/**
	 * 获取OnLine Review
	 * @param reviewBeen
	 * @return
	 */
	public static List<RecommendationBean> getOnLineReview(List<ReviewBean> reviewBeen){
		List<RecommendationBean> rets = new LinkedList<RecommendationBean>();
		for (int i = 0; i < reviewBeen.size(); i++) {
			RecommendationBean recommendationBean = new RecommendationBean();
			ReviewBean reviewBean = reviewBeen.get(i);
			recommendationBean.m_strUser = "";
			recommendationBean.m_sOnlineRelativePath = reviewBean.getPhotoPath();
			// The parsed publish time is divided by 1000 before it is stored; for example 1500000
			// becomes 1500.
			recommendationBean.m_lDateTime = CommonTools.getOnLineReviewTime((reviewBean.getPublishDate()))/1000;
			recommendationBean.m_nLikeNum = reviewBean.getLike();
			recommendationBean.m_strTitle = reviewBean.getDescription();
			recommendationBean.m_strContent = reviewBean.getSummary();
			recommendationBean.m_nUserId = reviewBean.getOwnerId();
			recommendationBean.m_fRank = reviewBean.getRank();
			recommendationBean.isOnlineInfo = true;
			// Photo ids are parsed only when the review has a photo list, and each id is paired
			// with the review's photo path.
			if (!TextUtils.isEmpty(reviewBean.getPhotoArr())) {
				OnLinePicInfo onLinepicInfo=getPhotoId(reviewBean.getPhotoArr(),reviewBean.getPhotoPath());
				recommendationBean.m_localPhotoIds = onLinepicInfo.getPhotoArray();
			}
			rets.add(recommendationBean);
		
		}
		return rets;
	}

	/**
	 * 
	 * 同伴列表
	 * 
	 * @param poiList
	 * @param guideList
	 */

	public static List<DetailInfoBean>  getPlacePartnerList(List<PoiBean> poiList, List<Object> guideList) {
		 List<RecommendPOIBean> toMergeLocal = getRecommendBeanByPoiGuideList(poiList,guideList);
		List<DetailInfoBean> rets = new LinkedList<DetailInfoBean>();
		for (int i = 0; i < toMergeLocal.size(); i++) {
			RecommendPOIBean poiBean = toMergeLocal.get(i);
			DetailInfoBean detailInfoBean = new DetailInfoBean();
			detailInfoBean.m_fPtX = poiBean.m_fPtX;
			detailInfoBean.m_fPtY = poiBean.m_fPtY;
			detailInfoBean.m_nStaticLat = poiBean.m_nStaticLat;
			detailInfoBean.m_nStaticLng = poiBean.m_nStaticLng;
			detailInfoBean.m_sStaticName = poiBean.m_sStaticName;
			detailInfoBean.m_nLikeNumber = poiBean.m_nLikeNumber;

			detailInfoBean.m_nReadNumber = poiBean.m_nReadNumber;
			detailInfoBean.m_nReviewNumber = poiBean.m_nReviewNumber;
			// A zero rank is not copied, leaving the new bean's rank.
			if (poiBean.m_fRank != 0)
				detailInfoBean.m_fRank = poiBean.m_fRank;
			detailInfoBean.m_sOnlineRelativePath = poiBean.m_sOnlineRelativePath;
			detailInfoBean.m_lPicId = poiBean.m_lPicId;
			detailInfoBean.m_strSummary = poiBean.m_strSummary;
			detailInfoBean.m_strAddress = poiBean.m_strAddress;
			detailInfoBean.m_poiType = poiBean.m_poiType;
			detailInfoBean.m_OrigPoitype = poiBean.m_OrigPoitype;
			detailInfoBean.m_poiSponsorType = poiBean.m_poiSponsorType;
			detailInfoBean.m_poiRecommendedType = poiBean.m_poiRecommendedType;
			detailInfoBean.m_strTitle = poiBean.m_strTitle;
			detailInfoBean.m_lItemId = poiBean.m_lItemId;
			detailInfoBean.m_nStarCuisine = poiBean.m_nStarCuisine;
			detailInfoBean.viewType = 1;
			detailInfoBean.isOnLinePoi = true;
			rets.add(detailInfoBean);
		}
		return rets;
	}
	
	
	/**
	 *  获取Admin搜索条目数据
	 * @param adminList
	 * @return
	 */
	public static List<SearchResultItem> getSearchAdminBean(List<AdminBean> adminList){
		List<SearchResultItem> rets=new ArrayList<SearchResultItem>();
		MPoint point=CTopWnd.GetPosition();
		for(int i=0;i<adminList.size();i++){//addminBox 数据结构
			SearchResultItem mSearchResultItem=new SearchResultItem();
			mSearchResultItem.setM_eItemCategory(11);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", adminList.get(i).getName());
			map.put("nameZH", adminList.get(i).getNameZH());
			map.put("nameEN", adminList.get(i).getNameEN());
			map.put("namePY", adminList.get(i).getNamePY());
			map.put("parentName", adminList.get(i).getParentName());
			map.put("parentNameZH", adminList.get(i).getParentNameZH());
			map.put("parentNameEN", adminList.get(i).getParentNameEN());
			map.put("parentNamePY", adminList.get(i).getParentNamePY());
			// Four texts come from the same map with different formats: name with address and
			// admin, name alone, static name, and address with admin.
			String langOnlineName = CommonTools.getOnlineResult(map, (int)adminList.get(i).getId(), CommonConstant.OBJ_ADMIN, CommonConstant.FORMAT_NAME_ADDRESS_ADMIN);
			mSearchResultItem.setOnlineResultText(langOnlineName);
			String langName = CommonTools.getOnlineResult(map, (int)adminList.get(i).getId(), CommonConstant.OBJ_ADMIN, CommonConstant.FORMAT_NAME);
			mSearchResultItem.setM_strResultText(langName);
			
			mSearchResultItem.setM_fx(adminList.get(i).getX());
			mSearchResultItem.setM_fy(adminList.get(i).getY());
			mSearchResultItem.setOnlineType(501);
			mSearchResultItem.setM_eItemCategory(1);
			mSearchResultItem.setM_poiId(adminList.get(i).getId());
			mSearchResultItem.setM_OrigPoitype(141);
			MPoint latPoint=new MPoint();
			latPoint.x=adminList.get(i).getX();
			latPoint.y=adminList.get(i).getY();
			// The Mercator x and y are converted to lat and lng, and the int casts below truncate
			// toward zero, so 48.9 becomes 48 and -2.7 becomes -2.
			LatLngPoint latLngPoint=MathLib.Mercat2LatLon(latPoint);
			mSearchResultItem.staticLat=(int)latLngPoint.dlat;
			mSearchResultItem.staticLng=(int)latLngPoint.dlng;
			String staticName = CommonTools.getOnlineResult(map, (int)adminList.get(i).getId(), CommonConstant.OBJ_ADMIN, CommonConstant.FORMAT_POI_STATICNAME);
			mSearchResultItem.staticName=staticName;
			String langAddress = CommonTools.getOnlineResult(map, (int)adminList.get(i).getId(), CommonConstant.OBJ_ADMIN, CommonConstant.FORMAT_ADDRESS_ADMIN);
			mSearchResultItem.onLineAddress = langAddress;
			
			// SearchLogic.getDis gives the distance text between the admin point and the current
			// position.
			String infoDis=SearchLogic.getInstance().getDis(adminList.get(i).getX(), adminList.get(i).getY(), point.x, point.y);
			mSearchResultItem.setM_strDistance(infoDis);
			mSearchResultItem.setOnline(true);
			rets.add(mSearchResultItem);
		}
		return rets;
		
	}
	/**
	 * 取Address条目数据
	 * @param roadList
	 * @return
	 */
	public static List<SearchResultItem> getSearchAddressByKeywordBean(List<AddressBean> roadList){
		List<SearchResultItem> rets= new ArrayList<SearchResultItem>();
		for(int i=0;i<roadList.size();i++){
			AddressBean addressBean=roadList.get(i);
			SearchResultItem searchResultItem1=new SearchResultItem();
			int lang = CTopWnd.GetOnlineSearchLangType();
			CommonApplication.setLang(lang);
			SearchResultItem searchResultItem=new SearchResultItem();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", addressBean.getName());
			map.put("adminName", addressBean.getAdminName());
			map.put("nameZH", addressBean.getNameZH());
			map.put("adminNameZH", addressBean.getAdminNameZH());
			map.put("nameEN", addressBean.getNameEN());
			map.put("adminNameEN", addressBean.getAdminNameEN());
			// House number fields go into the map with the names so the address formats can
			// include them.
			map.put("HN", addressBean.getHN());
			
			map.put("HNZH", addressBean.getHNZH());
			map.put("HNEN", addressBean.getHNEN());
			map.put("HNPY", addressBean.getHNPY());
			String langName = CommonTools.getOnlineResult(map, (int)roadList.get(i).getAdminId(), CommonConstant.OBJ_ADDRESS, CommonConstant.FORMAT_NAME);
			String langOnlineName = CommonTools.getOnlineResult(map, (int)roadList.get(i).getAdminId(), CommonConstant.OBJ_ADDRESS, CommonConstant.FORMAT_NAME_ADDRESS_ADMIN);
			String onlineAddress = CommonTools.getOnlineResult(map, (int)roadList.get(i).getAdminId(), CommonConstant.OBJ_ADDRESS, CommonConstant.FORMAT_ADDRESS_ADMIN);
			searchResultItem.setHNFlag(addressBean.getHNFlag());
			searchResultItem.setOnlineResultText(langOnlineName);
			searchResultItem.setOnLineAddress(onlineAddress);
			searchResultItem.setM_strResultText(langName);
			searchResultItem.setM_fx(addressBean.getX());
			searchResultItem.setM_fy(addressBean.getY());
			searchResultItem.setSegIds(addressBean.getSegIds());
			searchResultItem.setnAdminId((int)addressBean.getAdminId());
			searchResultItem.setTwoRoadId(addressBean.getId());
			searchResultItem.setM_poitype(801);
			searchResultItem.setOnlineType(502);
			searchResultItem.setM_OrigPoitype(801);
			searchResultItem.setM_eItemCategory(1);
			// The position is read per item, so a position change during the loop shows up in
			// later distances.
			MPoint mPoint = CTopWnd.GetPosition();
			SearchLogic searchLogic= SearchLogic.getInstance();
			String infoDis = searchLogic.getDis(addressBean.getX(), addressBean.getY(), mPoint.x, mPoint.y);
			searchResultItem.setM_strDistance(infoDis);
			searchResultItem.setOnline(true);
			rets.add(searchResultItem);
				
		}
		return rets;
	}
	
	/**
	 * 远程搜索杂志的条目数据
	 * @param tripList
	 * @return
	 */
	public static List<RecommendPOIBean> getSearchTripByKeywordBean(List<TripBaseDetail> tripList){
		List<RecommendPOIBean> rets= new ArrayList<RecommendPOIBean>();
		for(int i=0;i<tripList.size();i++){
			TripBaseDetail tripBaseDetail=tripList.get(i);
			if(CommonConstant.isViatorTripType(tripBaseDetail.getType())){//显示的是Viator产品
				RecommendPOIBean recommendPOIBean=new RecommendPOIBean();
				recommendPOIBean.m_lPicId=tripBaseDetail.getPictureId();
				recommendPOIBean.m_nLikeNumber=tripBaseDetail.getLike();
				recommendPOIBean.m_nReadNumber=tripBaseDetail.getReadNumber();
				recommendPOIBean.m_sOnlineRelativePath=tripBaseDetail.getPhotoPath();
				recommendPOIBean.m_lItemId=tripBaseDetail.getId();
				recommendPOIBean.m_fRank=tripBaseDetail.getRank();
				recommendPOIBean.m_nPrice=tripBaseDetail.getPrice();
				recommendPOIBean.m_nUnit=tripBaseDetail.getCurrencyUnit();
				recommendPOIBean.m_nCoupon=tripBaseDetail.getDiscount();
				recommendPOIBean.poiSequence =tripBaseDetail.getPoiSequence();
				recommendPOIBean.m_sBookingId=tripBaseDetail.getBookId();
				
				// An empty or null trip summary is not copied.
				if (!TextUtils.isEmpty(tripBaseDetail.getSummary())) {
					recommendPOIBean.m_strSummary = tripBaseDetail.getSummary();
					
				}
				
				// The title is formatted from the FR, ZH and EN names only.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("nameFR", tripBaseDetail.getNameFR());
				map.put("nameZH", tripBaseDetail.getNameZH());
				map.put("nameEN", tripBaseDetail.getNameEN());
				String langOnlineName = CommonTools.getOnlineResult(map, (int)tripBaseDetail.getAdminId(), CommonConstant.OBJ_TRIP, CommonConstant.FORMAT_NAME);
				recommendPOIBean.m_strTitle = langOnlineName;
				recommendPOIBean.m_fPtX=tripBaseDetail.getX();
				recommendPOIBean.m_fPtY=tripBaseDetail.getY();
				recommendPOIBean.m_nUnit=tripBaseDetail.getCurrencyUnit();
				recommendPOIBean.m_nCoupon=tripBaseDetail.getDiscount();
				recommendPOIBean.m_nReviewNumber=tripBaseDetail.getReviewNumber();
				recommendPOIBean.m_OrigPoitype = POITYPE.POITYPE_TRIP;
				recommendPOIBean.m_poiRecommendedType= 901;
				recommendPOIBean.m_OrigPoitype = POITYPE.POITYPE_TRIP;
				recommendPOIBean.isOnlineInfo = true;
				rets.add(recommendPOIBean);
			}
				
		}
		
		return rets;
	}
	/**
	 * 详情杂志，获取poiinfo数据
	 * @param tripSpecificDetail
	 * @param infoBarItem
	 * @param tripInfos
	 */
	public static POIDetailInfoBean getPoiInfoByTripDetail(TripSpecificDetail tripSpecificDetail, InfoBarItem infoBarItem, TripPoiInfoBean[] tripInfos ){
		POIDetailInfoBean poiDetailInfoBean=new POIDetailInfoBean();
		poiDetailInfoBean.isOnLineInfo=true;
		// The summary comes from the info bar item even when the trip detail is null.
		poiDetailInfoBean.m_strSummary = infoBarItem.tripSummary;
		if (tripSpecificDetail!=null) {
			poiDetailInfoBean.m_strDescription=tripSpecificDetail.getDescription();
			List<Long> picIds=new LinkedList<Long>();
			List<String> onLinePaths=new LinkedList<String>();
			OnLinePicInfo onlinePicInfo=getPhotoId(tripSpecificDetail.getPhotoArr(),infoBarItem.m_sOnlineRelativePath);
			if (onlinePicInfo.getPicIds()!=null)
			  picIds.addAll(onlinePicInfo.getPicIds());
			if (onlinePicInfo.getOnlinePaths()!=null)
			  onLinePaths.addAll(onlinePicInfo.getOnlinePaths());
			  
			// Each linked POI adds one id and one path, so both lists keep the same length and
			// stay index-aligned. Example: trip list "5 6" and two linked POIs give ids 5, 6, then
			// the two POI picture ids.
			if (tripInfos!=null&&tripInfos.length>0) {
					//将关联地点的图片添加进去
			       for (int i=0;i<tripInfos.length;i++) 
					{
			    	   TripPoiInfoBean tripInfo=tripInfos[i];
						long m_lPicId=tripInfo.m_lPicId;
						picIds.add(m_lPicId);
						String m_sOnlineRelativePath=tripInfo.m_sOnlineRelativePath;
						onLinePaths.add(m_sOnlineRelativePath);
					}
			}
			// The lists are copied into arrays because the detail bean holds a long[] and a
			// String[].
			long[] photoArray=new long[picIds.size()];
			for(int i=0;i<picIds.size();i++){
				photoArray[i]=picIds.get(i);
			}
			 String[] onLinePhotoPath= new String[onLinePaths.size()];
			 for (int i = 0; i < onLinePaths.size(); i++) {
				 onLinePhotoPath[i]=onLinePaths.get(i);
			}
			poiDetailInfoBean.m_lLocalPhotoIds =photoArray;
			poiDetailInfoBean.m_sOnlinePhotoPaths=onLinePhotoPath;
			poiDetailInfoBean.m_nLikeNum=infoBarItem.m_nLikeNum;
			poiDetailInfoBean.m_nReadNum=infoBarItem.m_nReadNum;
			poiDetailInfoBean.m_fRank=infoBarItem.m_fRank;
			poiDetailInfoBean.m_sOnlineRelativePath=infoBarItem.m_sOnlineRelativePath;
			poiDetailInfoBean.m_nReviewNum=infoBarItem.m_nReviewNum;
			poiDetailInfoBean.m_poiRecommendedType = infoBarItem.m_poiRecommendedType;
	        poiDetailInfoBean.m_nOrigPoiType = infoBarItem.m_OrigPoitype;
	        poiDetailInfoBean.m_poiSponsorType = infoBarItem.m_poiSponsorType;
	        // Replaces the isOnLineInfo value of true set at the top with the item's flag.
	        poiDetailInfoBean.isOnLineInfo = infoBarItem.isLoadOnLineInfo;
	        poiDetailInfoBean.m_sBookingId=infoBarItem.m_sBookingId;
		}
		// The one-star count is derived as in initPoiDetailBean, using the trip's two- to
		// five-star counts; a zero review count skips the whole block.
		int totalAvis = poiDetailInfoBean.m_nReviewNum;
		if (totalAvis != 0) {
			poiDetailInfoBean.m_bHasPoiRank = true;
			poiDetailInfoBean.m_nRank1Total = totalAvis - tripSpecificDetail.getStar2Rn() - tripSpecificDetail.getStar3Rn() - tripSpecificDetail.getStar4Rn() - tripSpecificDetail.getStar5Rn();
			poiDetailInfoBean.m_nRank2Total = tripSpecificDetail.getStar2Rn();
			poiDetailInfoBean.m_nRank3Total = tripSpecificDetail.getStar3Rn();
			poiDetailInfoBean.m_nRank4Total = tripSpecificDetail.getStar4Rn();
			poiDetailInfoBean.m_nRank5Total = tripSpecificDetail.getStar5Rn();
		}
		
		return poiDetailInfoBean;

	}
	/**
	 * 整合infoBarBean数据
	 * @param poiList
	 * @param guideList
	 * @param mContext
	 */
	public static TripPoiInfoBean[] getTripInfo(List<PoiBean> poiList, List<GuidBaseInfo> guideList, Context mContext){
		TripPoiInfoBean[] ret=null;
		if(poiList!=null){//地点数据不为空
			ret=new TripPoiInfoBean[poiList.size()];
			for(int i=0;i<poiList.size();i++){
				PoiBean tripDetailPoiListBean = poiList.get(i);
				TripPoiInfoBean tripPoiInfoBean=new TripPoiInfoBean();
				tripPoiInfoBean.pointx = tripDetailPoiListBean.getX();
				tripPoiInfoBean.pointy = tripDetailPoiListBean.getY();
				tripPoiInfoBean.m_OrigPoitype = tripDetailPoiListBean.getType();
				tripPoiInfoBean.m_poiType = tripDetailPoiListBean.getType();
				tripPoiInfoBean.m_poiRecommendedType = tripDetailPoiListBean.getRecomType();
				tripPoiInfoBean.m_poiSponsorType = tripDetailPoiListBean.getSubType();
				tripPoiInfoBean.m_PoiId = tripDetailPoiListBean.getId();
		        // The online search language is applied to CommonApplication before each item's
		        // texts are built.
		        int lang=CTopWnd.GetOnlineSearchLangType();
		        CommonApplication.setLang(lang);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", tripDetailPoiListBean.getName());
				map.put("nameZH", tripDetailPoiListBean.getNameZH());
				map.put("nameEN", tripDetailPoiListBean.getNameEN());
				map.put("namePY", tripDetailPoiListBean.getNamePY());
				map.put("type", "" +tripDetailPoiListBean.getType());
				map.put("address", poiList.get(i).getAddress());
				map.put("adminName",  poiList.get(i).getAdminName());
				map.put("addressZH", poiList.get(i).getAddressZH());
				map.put("adminNameZH", poiList.get(i).getAdminNameZH());
				map.put("adminNameEN",  poiList.get(i).getAdminNameEN());
				map.put("adminNamePY",  poiList.get(i).getAdminNamePY());
				map.put("addressEN", poiList.get(i).getAddressEN());
				map.put("subtype", poiList.get(i).getSubType() + "");
				// The type name is the string resource named "s" followed by the type, for example
				// type 100 looks up "s100".
				String typeName = mContext.getString(mContext.getResources().getIdentifier(("s" + poiList.get(i).getType()), "string",
						mContext.getPackageName()));
				map.put("typeName", typeName);
				String name = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_NAME);
				String langAddress = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_ADDRESS_ADMIN);
				tripPoiInfoBean.strAddress = langAddress;
				tripPoiInfoBean.simpleName = name;
				if (guideList!=null&&guideList.size()>0) {
					  for (int j = 0; j < guideList.size(); j++) {
						// Every matching guide entry is applied, so when several match one POI the
						// last one in guideList wins.
						if (guideList.get(j).getLinkPoiId() == tripPoiInfoBean.m_PoiId) {
							GuidBaseInfo tripDetailGuideListBean = guideList.get(j);

							tripPoiInfoBean.m_nLikeNumber = tripDetailGuideListBean.getLike();
							tripPoiInfoBean.m_nReadNumber = tripDetailGuideListBean.getReadNumber();
							tripPoiInfoBean.m_fRank = tripDetailGuideListBean.getRank();
							tripPoiInfoBean.m_nReviewNumber = tripDetailGuideListBean.getReviewNumber();
							

							tripPoiInfoBean.m_sOnlineRelativePath = tripDetailGuideListBean.getPhotoPath();
							tripPoiInfoBean.m_lPicId = tripDetailGuideListBean.getMainPhoto();
							 tripPoiInfoBean.m_strSummary =tripDetailGuideListBean.getSummary();

						}
					}
				}
				tripPoiInfoBean.isOnline=true;
				ret[i]=tripPoiInfoBean;
			}
		}
		return ret;
		
	}
	/**
	 * 远程搜索Travelbook条目数据
	 * @param travelbookBaseDetailList
	 * @return
	 */
	public static List<RecommendPOIBean> getTravelBookRecommendPOIBean(List<TravelbookBaseDetail> travelbookBaseDetailList){
		List<RecommendPOIBean> rets= new LinkedList<RecommendPOIBean>();
		List<DetailInfoBean> placePartnerList=getTravelBookPartnerList(travelbookBaseDetailList);
		for(int i=0;i<placePartnerList.size();i++){
			DetailInfoBean detailInfoBean=placePartnerList.get(i);
			RecommendPOIBean recommendPOIBean=new RecommendPOIBean();
			recommendPOIBean.m_sOnlineRelativePath=detailInfoBean.m_sOnlineRelativePath;
			recommendPOIBean.m_lPicId=detailInfoBean.m_lPicId;
			recommendPOIBean.m_nLikeNumber=detailInfoBean.m_nLikeNumber;
			recommendPOIBean.m_nReadNumber=detailInfoBean.m_nReadNumber;
			recommendPOIBean.m_poiType=detailInfoBean.m_poiType;
			recommendPOIBean.m_nReviewNumber=detailInfoBean.m_nReviewNumber;
			recommendPOIBean.m_fRank=detailInfoBean.m_fRank;
			recommendPOIBean.m_strTitle=detailInfoBean.m_strTitle;
			recommendPOIBean.m_strSummary=detailInfoBean.m_strSummary;
		    recommendPOIBean.m_fPtX=detailInfoBean.m_fPtX;
		    recommendPOIBean.m_fPtY=detailInfoBean.m_fPtY;
		    recommendPOIBean.setOnlineInfo(true);
			rets.add(recommendPOIBean);
			
		}
			
		return rets;
	}
	/**
	 * Travelbook转换成DetailbeanList对象
	 * @param travelbookBaseDetailList
	 * @return
	 */
	public static List<DetailInfoBean> getTravelBookPartnerList(List<TravelbookBaseDetail> travelbookBaseDetailList){
		List<DetailInfoBean> rets= new LinkedList<DetailInfoBean>();
		for(int i=0;i<travelbookBaseDetailList.size();i++){
			DetailInfoBean detailInfoBean=new DetailInfoBean();
			TravelbookBaseDetail travelbookBaseDetail=travelbookBaseDetailList.get(i);
			detailInfoBean.m_fPtX=travelbookBaseDetail.getX();
			detailInfoBean.m_fPtY=travelbookBaseDetail.getY();
			String title = "";
			// The title takes the first non-null name in the order ZH, EN, FR, otherwise empty. A
			// non-null but empty ZH name is still chosen.
			if (travelbookBaseDetail.getNameZH() != null) {
				title = travelbookBaseDetail.getNameZH();
			} else if (travelbookBaseDetail.getNameEN() != null) {
				title = travelbookBaseDetail.getNameEN();
			} else if (travelbookBaseDetail.getNameFR() != null) {
				title = travelbookBaseDetail.getNameFR();
			}
			detailInfoBean.m_strTitle=title;
			detailInfoBean.m_poiType=travelbookBaseDetail.getType();
			detailInfoBean.m_nLikeNumber=travelbookBaseDetail.getLike();
			detailInfoBean.m_nReadNumber=travelbookBaseDetail.getReadNumber();
			detailInfoBean.m_sOnlineRelativePath=travelbookBaseDetail.getPhotoPath();
			detailInfoBean.m_lPicId= travelbookBaseDetail.getMainphoto();
			detailInfoBean.m_fRank=travelbookBaseDetail.getRank();
			detailInfoBean.m_nReviewNumber=travelbookBaseDetail.getReviewNumber();
			detailInfoBean.m_strSummary=travelbookBaseDetail.getSummary();
			detailInfoBean.viewType = 1;
			
			rets.add(detailInfoBean);
		}
			
		return rets;
	}
	
	/**
	 * 获取交叉路条目数据
	 * @param nAdminId
	 * @param twoRoadId
	 * @param crossroadBeenList
	 * @return
	 */
	public static List<SearchResultItem> getSearchCrossByRoadIdBean(int nAdminId,long twoRoadId, List<CrossroadBean> crossroadBeenList){
		List<SearchResultItem> rets= new ArrayList<SearchResultItem>();
		for(int i=0;i<crossroadBeenList.size();i++)
		{
			SearchResultItem mSearchResultItem=new SearchResultItem();
            int lang=CTopWnd.GetOnlineSearchLangType();
            CommonApplication.setLang(lang);
            HashMap<String, String> map = new HashMap<String, String>();
                	map.put("roadId1", crossroadBeenList.get(i).getRoadId1() + "");
                    map.put("roadId2", crossroadBeenList.get(i).getRoadId2() + "");
                    map.put("roadName1", crossroadBeenList.get(i).getRoadName1());
                    map.put("roadName1ZH", crossroadBeenList.get(i).getRoadName1ZH());
                    map.put("roadName1EN", crossroadBeenList.get(i).getRoadName1EN());
                    map.put("roadName1PY", crossroadBeenList.get(i).getRoadName1PY());
                    map.put("adminName1", crossroadBeenList.get(i).getAdminName1());            
                    map.put("adminNameZH1", crossroadBeenList.get(i).getAdminNameZH1());   
                    map.put("adminNameEN1", crossroadBeenList.get(i).getAdminNameEN1()); 
                    map.put("adminNamePY1", crossroadBeenList.get(i).getAdminNamePY1()); 
                    map.put("roadName2", crossroadBeenList.get(i).getRoadName2());   
                    map.put("roadName2ZH", crossroadBeenList.get(i).getRoadName2ZH());
                    map.put("roadName2EN", crossroadBeenList.get(i).getRoadName2EN());
                    map.put("roadName2PY", crossroadBeenList.get(i).getRoadName2PY());
                    map.put("adminName2", crossroadBeenList.get(i).getAdminName2());   
                    map.put("adminNameZH2", crossroadBeenList.get(i).getAdminNameZH2());
                    map.put("adminNameEN2", crossroadBeenList.get(i).getAdminNameEN2());
                    map.put("adminNamePY2", crossroadBeenList.get(i).getAdminNamePY2());
                    // The road searched from is compared with roadId1 as text; on a match
                    // cross1or2 is "2", otherwise "1". Example: twoRoadId 42 and roadId1 42 give
                    // "2"; roadId1 43 gives "1".
                    if((twoRoadId+"").equals(map.get("roadId1")))
                    {
                    	map.put("cross1or2", "2");
                    }
                    else
                    {
                    	map.put("cross1or2", "1");
                    }
                
                // The name format fills the simple name and the name-address-admin format fills
                // the info bar text.
                String langName = CommonTools.getOnlineResult(map, nAdminId, CommonConstant.OBJ_CROSS, CommonConstant.FORMAT_NAME);
			    mSearchResultItem.setM_strSimpleName(langName);
                String langOnlineName = CommonTools.getOnlineResult(map, nAdminId, CommonConstant.OBJ_CROSS, CommonConstant.FORMAT_NAME_ADDRESS_ADMIN);//infoBar
                mSearchResultItem.setOnlineResultText(langOnlineName);
			    mSearchResultItem.setM_fx(crossroadBeenList.get(i).getX());
			    mSearchResultItem.setM_fy(crossroadBeenList.get(i).getY());
			    mSearchResultItem.setM_poitype(801);
			    mSearchResultItem.setOnline(true);
			    MPoint mPoint = CTopWnd.GetPosition();
			    String infoDis=SearchLogic.getInstance().getDis(crossroadBeenList.get(i).getX(), crossroadBeenList.get(i).getY(), mPoint.x, mPoint.y);
				mSearchResultItem.setM_strDistance(infoDis);
			    rets.add(mSearchResultItem);
			}
		
		return rets;
	}
	/**
	 * 查找门牌号
	 * @param nAdminId
	 * @param houseNumBeanList
	 * @return
	 */
	public static List<SearchResultItem> getSearchHouseNumByRoadIdBean(int nAdminId,List<HouseNumBean> houseNumBeanList){
		List<SearchResultItem> rets= new ArrayList<SearchResultItem>();
		for(int i=0;i<houseNumBeanList.size();i++){
			SearchResultItem mSearchResultItem=new SearchResultItem();
            int lang=CTopWnd.GetOnlineSearchLangType();
            CommonApplication.setLang(lang);
            HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", houseNumBeanList.get(i).getName());
                map.put("nameZH", houseNumBeanList.get(i).getNameZH());
                map.put("nameEN", houseNumBeanList.get(i).getNameEN());
                map.put("namePY", houseNumBeanList.get(i).getNamePY());
                map.put("segName", houseNumBeanList.get(i).getSegName());
                map.put("segNameZH", houseNumBeanList.get(i).getSegNameZH());
                map.put("segNameEN", houseNumBeanList.get(i).getSegNameEN());
                map.put("segNamePY", houseNumBeanList.get(i).getSegNamePY());
                map.put("adminName", houseNumBeanList.get(i).getAdminName());
                map.put("adminNameZH", houseNumBeanList.get(i).getAdminNameZH());
                map.put("adminNameEN", houseNumBeanList.get(i).getAdminNameEN());
                map.put("adminNamePY", houseNumBeanList.get(i).getAdminNamePY());
          
                String langName = CommonTools.getOnlineResult(map, nAdminId, CommonConstant.OBJ_HOUSENUMBER, CommonConstant.FORMAT_NAME);//Simplename
                String langOnlieName = CommonTools.getOnlineResult(map, nAdminId, CommonConstant.OBJ_HOUSENUMBER, CommonConstant.FORMAT_NAME_ADDRESS_ADMIN);//Infobar
			    mSearchResultItem.setM_strSimpleName(langName);
			    mSearchResultItem.setOnlineResultText(langOnlieName);
			    mSearchResultItem.setM_fx(houseNumBeanList.get(i).getX());
			    mSearchResultItem.setM_fy(houseNumBeanList.get(i).getY());
			    mSearchResultItem.setM_poitype(9999);
			    mSearchResultItem.setM_OrigPoitype(801);
			    mSearchResultItem.setTwoRoadId(houseNumBeanList.get(i).getSegId());
			    mSearchResultItem.setOnline(true);
			    MPoint mPoint = CTopWnd.GetPosition();
			    String infoDis=SearchLogic.getInstance().getDis(houseNumBeanList.get(i).getX(), houseNumBeanList.get(i).getY(), mPoint.x, mPoint.y);
				mSearchResultItem.setM_strDistance(infoDis);
			    rets.add(mSearchResultItem);
		}
		return rets;
	}
	
	/**
	 * 获取Poi数据
	 * @param poiList
	 * @param guideList
	 * @param mContext
	 * @return
	 */
	public static List<SearchResultItem> getSearchByTypeAroundBean(List<PoiBean> poiList, List<GuidImgInfo> guideList,Context mContext){
		List<SearchResultItem> rets = new ArrayList<SearchResultItem>();
		for (int i = 0; i < poiList.size(); i++) {
			SearchResultItem mSearchResultItem = new SearchResultItem();
			int lang = CTopWnd.GetOnlineSearchLangType();
			CommonApplication.setLang(lang);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", poiList.get(i).getName());
			map.put("nameZH", poiList.get(i).getNameZH());
			map.put("nameEN", poiList.get(i).getNameEN());
			map.put("namePY", poiList.get(i).getNamePY());
			map.put("address", poiList.get(i).getAddress());
			map.put("addressZH", poiList.get(i).getAddressZH());
			map.put("addressEN", poiList.get(i).getAddressEN());
			map.put("addressPY", poiList.get(i).getAddressPY());
			map.put("adminName", poiList.get(i).getAdminName());
			map.put("adminNameZH", poiList.get(i).getAdminNameZH());
			map.put("adminNameEN", poiList.get(i).getAdminNameEN());
			map.put("adminNamePY", poiList.get(i).getAdminNamePY());
			map.put("type", poiList.get(i).getType() + "");
			// The type name is the string resource named "s" followed by the POI type, put in the
			// map for the formats.
			String typeName = mContext.getString(mContext.getResources().getIdentifier(("s" + poiList.get(i).getType()), "string",mContext.getPackageName()));
			map.put("typeName", typeName);		
			String langName = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_NAME);
			String langAddress = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_ADDRESS_ADMIN);
			String langOnlineName = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_NAME_ADDRESS_ADMIN);
			String staticName = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_POI_STATICNAME);
			mSearchResultItem.setOnlineResultText(langOnlineName);
			mSearchResultItem.setOnLineAddress(langAddress);
			mSearchResultItem.setM_strResultText(langName);
			mSearchResultItem.setM_fx(poiList.get(i).getX());
			mSearchResultItem.setM_fy(poiList.get(i).getY());
			MPoint latPoint=new MPoint();
			latPoint.x=mSearchResultItem.getM_fx();
			latPoint.y=mSearchResultItem.getM_fy();
			LatLngPoint latLngPoint=MathLib.Mercat2LatLon(latPoint);
			mSearchResultItem.setStaticLat((int)latLngPoint.dlat);
			mSearchResultItem.setStaticLng((int)latLngPoint.dlng);
			mSearchResultItem.setStaticName(staticName);
			mSearchResultItem.setOnline(true);
			mSearchResultItem.setM_poiRecommendedType(poiList.get(i).getRecomType());
			mSearchResultItem.setM_poiSponsorType(poiList.get(i).getSubType());
			mSearchResultItem.setM_OrigPoitype(poiList.get(i).getType());
			mSearchResultItem.m_poiId=poiList.get(i).getId();
			mSearchResultItem.onlinePoiId = poiList.get(i).getId();
			mSearchResultItem.setOnlineType(509);
			mSearchResultItem.setM_eItemCategory(1);
			// Each match overwrites the previous one, so the last matching guide entry supplies
			// the photo; its main photo id is stored through setOnlineLinkPoiId.
			for (int j = 0; j < guideList.size(); j++) {
				if (guideList.get(j).getLinkPoiId() == poiList.get(i).getId()) {
					mSearchResultItem.setOnlineLinkPoiId(guideList.get(j).getMainPhoto());
					mSearchResultItem.setOnlinePhotoPath(guideList.get(j).getPhotoPath());
				}
			}
			MPoint mPoint = CTopWnd.GetPosition();
			String infoDis = SearchLogic.getInstance().getDis(poiList.get(i).getX(), poiList.get(i).getY(), mPoint.x, mPoint.y);
			mSearchResultItem.setM_strDistance(infoDis);
			rets.add(mSearchResultItem);
		}
		return rets;

	}
	
	/**
	 * 获取Poi数据Recommend
	 * @param poiList
	 * @param guideList
	 * @param mContext
	 * @return
	 */
	public static List<SearchResultItem> getSearchByTypeAroundRecommendBean(List<PoiBean> poiList, List<GuidBaseInfo> guideList, Context mContext){
		List<SearchResultItem> rets = new ArrayList<SearchResultItem>();
        for(int i=0;i<poiList.size();i++){
        	PoiBean poiBean=poiList.get(i);
        	SearchResultItem mSearchResultItem=new SearchResultItem();
        	int lang = CTopWnd.GetOnlineSearchLangType();
        	CommonApplication.setLang(lang);

        	HashMap<String, String> map = new HashMap<String, String>();
        	map.put("name", poiBean.getName());
        	map.put("address", poiBean.getAddress());
        	map.put("adminName", poiBean.getAdminName());
        	map.put("nameZH", poiBean.getNameZH());
        	map.put("addressZH", poiBean.getAddressZH());
        	map.put("adminNameZH",poiBean.getAdminNameZH());
        	map.put("nameEN", poiBean.getNameEN());
        	map.put("addressEN", poiBean.getAddressEN());
        	map.put("adminNameEN", poiBean.getAdminNameEN());
        	map.put("adminNamePY", poiBean.getAdminNamePY());
        	map.put("type", poiBean.getType() + "");
        	String typeName = mContext.getString(mContext.getResources().getIdentifier(("s" + poiList.get(i).getType()), "string",
        			mContext.getPackageName()));
        	map.put("typeName", typeName);
        	String langAddress = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_ADDRESS_ADMIN);
			String langName = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_NAME);
			String langOnlineName = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_NAME_ADDRESS_ADMIN);
        	mSearchResultItem.setOnlineResultText(langOnlineName);
        	mSearchResultItem.setOnLineAddress(langAddress);
        	mSearchResultItem.setM_strResultText(langName);
        	mSearchResultItem.setM_fx(poiBean.getX());
			mSearchResultItem.setM_fy(poiBean.getY());
			mSearchResultItem.setStaticName(poiBean.getName());
			mSearchResultItem.setOnline(true);
			mSearchResultItem.setM_poiRecommendedType(poiBean.getRecomType());
			mSearchResultItem.setM_poiSponsorType(poiBean.getSubType());
			mSearchResultItem.setM_OrigPoitype(poiBean.getType());
			mSearchResultItem.m_poiId=poiBean.getId();
			mSearchResultItem.staticName = poiBean.getName();
			mSearchResultItem.onLineAddress = poiBean.getAddress();
			// The last guide entry whose link POI id matches gives the small picture id, link id
			// and photo path.
			for (int j = 0; j < guideList.size(); j++) {
				if (guideList.get(j).getLinkPoiId() == poiBean.getId()) {
					mSearchResultItem.setM_lSmallPicId(guideList.get(j).getMainPhoto());
					mSearchResultItem.setOnlineLinkPoiId(guideList.get(j).getMainPhoto());
					mSearchResultItem.setOnlinePhotoPath(guideList.get(j).getPhotoPath());
				}
			}
			MPoint mPoint = CTopWnd.GetPosition();
			String infoDis = SearchLogic.getInstance().getDis(poiBean.getX(), poiBean.getY(), mPoint.x, mPoint.y);
			mSearchResultItem.setM_strDistance(infoDis);
			mSearchResultItem.setOnlineType(508);
			mSearchResultItem.setM_eItemCategory(1);
			rets.add(mSearchResultItem);
        }
		return rets;
	  }

	/**
	 * 远程搜索杂志的条目数据
	 * @param tripBaseDetailList
	 * @return
	 */
	public static List<SearchResultItem> getSearchByTypeAroundTripBean(List<TripBaseDetail> tripBaseDetailList){
		List<SearchResultItem> rets = new ArrayList<SearchResultItem>();
		for(int i=0;i<tripBaseDetailList.size();i++){
			TripBaseDetail tripBaseDetail=tripBaseDetailList.get(i);
			SearchResultItem mSearchResultItem=new SearchResultItem();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nameZH", tripBaseDetail.getNameZH());
			map.put("nameEN", tripBaseDetail.getNameEN());
			map.put("nameFR", tripBaseDetail.getNameFR());
			map.put("nameFR", tripBaseDetail.getNameFR());
			String langName = CommonTools.getOnlineResult(map, (int)tripBaseDetail.getAdminId(), CommonConstant.OBJ_TRIP, CommonConstant.FORMAT_NAME);
			String langOnlineName = CommonTools.getOnlineResult(map, (int)tripBaseDetail.getAdminId(), CommonConstant.OBJ_TRIP, CommonConstant.FORMAT_NAME_ADDRESS_ADMIN);
			mSearchResultItem.setOnlineResultText(langOnlineName);
			mSearchResultItem.setM_strResultText(langName);
			mSearchResultItem.setM_fx(tripBaseDetail.getX());
			mSearchResultItem.setM_fy(tripBaseDetail.getY());
			mSearchResultItem.setOnline(true);
			mSearchResultItem.m_poiId=tripBaseDetail.getId();
			mSearchResultItem.setOnlineLinkPoiId(tripBaseDetail.getPictureId());
			mSearchResultItem.setOnlinePhotoPath(tripBaseDetail.getPhotoPath());
			mSearchResultItem.setM_lSmallPicId(tripBaseDetail.getPictureId());
			mSearchResultItem.setM_eItemCategory(104);
			mSearchResultItem.setOnlineType(507);
			mSearchResultItem.setM_poitype(POITYPE.POITYPE_TRIP);
			mSearchResultItem.setM_poiId(tripBaseDetail.getId());
			rets.add(mSearchResultItem);
			
		}
			
		return rets;
	}
	
	/**
	 * 搜索TravelBook 周边数据
	 * @param travelbookBaseDetailList
	 * @return
	 */
	public static List<SearchResultItem> getSearchByTypeAroundTravelbookBean(List<TravelbookBaseDetail> travelbookBaseDetailList){
		List<SearchResultItem> rets = new ArrayList<SearchResultItem>();
		for(int i=0;i<travelbookBaseDetailList.size();i++){
			TravelbookBaseDetail travelbookBaseDetail=travelbookBaseDetailList.get(i);
			SearchResultItem mSearchResultItem=new SearchResultItem();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nameZH", travelbookBaseDetail.getNameZH());
			map.put("nameEN", travelbookBaseDetail.getNameEN());
			map.put("nameFR", travelbookBaseDetail.getNameFR());
			String langName = CommonTools.getOnlineResult(map, (int)travelbookBaseDetail.getAdminId(), CommonConstant.OBJ_TRAVELBOOK, CommonConstant.FORMAT_NAME);
			String langOnlineName = CommonTools.getOnlineResult(map, (int)travelbookBaseDetail.getAdminId(), CommonConstant.OBJ_TRAVELBOOK, CommonConstant.FORMAT_NAME_ADDRESS_ADMIN);
			mSearchResultItem.setOnlineResultText(langOnlineName);
			mSearchResultItem.setM_strResultText(langName);
			mSearchResultItem.setM_fx(travelbookBaseDetail.getX());
			mSearchResultItem.setM_fy(travelbookBaseDetail.getY());
			mSearchResultItem.setOnline(true);
			mSearchResultItem.m_poiId=travelbookBaseDetail.getId();
			mSearchResultItem.setOnlineLinkPoiId(travelbookBaseDetail.getMainphoto());
			mSearchResultItem.setOnlinePhotoPath(travelbookBaseDetail.getPhotoPath());
			mSearchResultItem.setM_lSmallPicId(travelbookBaseDetail.getMainphoto());
			mSearchResultItem.setM_eItemCategory(103);
			mSearchResultItem.setOnlineType(506);
			mSearchResultItem.setM_poiId(travelbookBaseDetail.getId());
			mSearchResultItem.setM_poitype(POITYPE.POITYPE_TRAVELBOOK);
			rets.add(mSearchResultItem);
			
		}
			
		return rets;
	}
	
	/**
	 * 获取Poi品牌
	 * @param poiList
	 * @param guideList
	 * @param mContext
	 * @return
	 */
	public static List<SearchResultItem> getSearchByBrandAroundBean(List<PoiBean> poiList, List<GuidBaseInfo> guideList, Context mContext){
		List<SearchResultItem> rets = new ArrayList<SearchResultItem>();
		for (int i = 0; i < poiList.size(); i++) {
			SearchResultItem mSearchResultItem = new SearchResultItem();
			int lang = CTopWnd.GetOnlineSearchLangType();
			CommonApplication.setLang(lang);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", poiList.get(i).getName());
			map.put("address", poiList.get(i).getAddress());
			map.put("adminName", poiList.get(i).getAdminName());
			map.put("nameZH", poiList.get(i).getNameZH());

			map.put("addressZH", poiList.get(i).getAddressZH());
			map.put("adminNameZH", poiList.get(i).getAdminNameZH());
			map.put("nameEN", poiList.get(i).getNameEN());
			map.put("addressEN", poiList.get(i).getAddressEN());
			map.put("adminNameEN", poiList.get(i).getAdminNameEN());
			map.put("namePY", poiList.get(i).getNamePY());
			map.put("addressPY", poiList.get(i).getAddressPY());
			map.put("adminNamePY", poiList.get(i).getAdminNamePY());
			map.put("type", poiList.get(i).getType() + "");
			String typeName = mContext.getString(mContext.getResources().getIdentifier(("s" + poiList.get(i).getType()), "string", mContext.getPackageName()));
			map.put("typeName", typeName);
			String resultText = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_NAME_ADDRESS_ADMIN);
			String langName = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_NAME);
			String langAddress = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_ADDRESS_ADMIN);
			String staticName = CommonTools.getOnlineResult(map, (int)poiList.get(i).getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_POI_STATICNAME);

			mSearchResultItem.onLineAddress = langAddress;
			mSearchResultItem.setM_fx(poiList.get(i).getX());
			mSearchResultItem.setM_fy(poiList.get(i).getY());
			MPoint latPoint=new MPoint();
			latPoint.x=mSearchResultItem.getM_fx();
			latPoint.y=mSearchResultItem.getM_fy();
			LatLngPoint latLngPoint=MathLib.Mercat2StaticLatLon(latPoint);
			// Replaced further down by the raw POI name, which is the value the item ends with.
			mSearchResultItem.staticName = staticName;
			mSearchResultItem.staticLng = (int)latLngPoint.dlng;
			mSearchResultItem.staticLat = (int)latLngPoint.dlat;
            mSearchResultItem.setM_strResultText(langName);
            mSearchResultItem.setOnlineResultText(resultText);
            mSearchResultItem.setOnline(true);
            mSearchResultItem.setM_poiRecommendedType(poiList.get(i).getRecomType());
            mSearchResultItem.setM_poiSponsorType(poiList.get(i).getSubType());
            mSearchResultItem.setM_OrigPoitype(poiList.get(i).getType());
            mSearchResultItem.onlinePoiId = poiList.get(i).getId();
            mSearchResultItem.m_poiId=poiList.get(i).getId();
            mSearchResultItem.staticName = poiList.get(i).getName();
			// The last guide entry whose link POI id matches gives the photo id and path.
			for (int j = 0; j < guideList.size(); j++) {
				if (guideList.get(j).getLinkPoiId() == poiList.get(i).getId()) {
					mSearchResultItem.setOnlineLinkPoiId(guideList.get(j).getMainPhoto());
					mSearchResultItem.setOnlinePhotoPath(guideList.get(j).getPhotoPath());

				}
			}
			MPoint mPoint = CTopWnd.GetPosition();
			String infoDis = SearchLogic.getInstance().getDis(poiList.get(i).getX(), poiList.get(i).getY(), mPoint.x, mPoint.y);
			mSearchResultItem.setM_strDistance(infoDis);
			rets.add(mSearchResultItem);
		}

		return rets;
	}
	/**
	 * 根据空格分隔的照片id串获取idlist
	 * @param photoStr
	 * @param m_sOnlineRelativePath
	 * @return
	 */
	public static OnLinePicInfo getPhotoId(String photoStr,String m_sOnlineRelativePath){
		OnLinePicInfo onlinePicInfo=new OnLinePicInfo();
		List<Long> photoId=new LinkedList<Long>();
		List<String> onlinePaths=new LinkedList<String>();
		// Null or empty input gives two empty lists rather than null.
		if(!TextUtils.isEmpty(photoStr)){
			photoStr.trim();
			// Splitting on a single space turns each doubled space into an empty token, which the
			// parse below skips.
			String[] split = photoStr.split(" ");
			if (split != null && split.length > 0) {
				for (int i = 0; i < split.length; i++) {
					String item = split[i];
					item=item.trim();
					try {
						// Long.parseLong accepts a leading sign, so "-5" is kept as -5.
						long parseLong = Long.parseLong(item);
						photoId.add(parseLong);
						onlinePaths.add(m_sOnlineRelativePath);
					} catch (Exception e) {

					}

				}
			}
			
		}
		onlinePicInfo.setPicIds(photoId);
		onlinePicInfo.setOnlinePaths(onlinePaths);
		return  onlinePicInfo;
	}
	
	/**
	 * 拼接OnlinepoiBean快捷数据bean对象
	 * @param poiList
	 * @param guideList
	 * @return
	 */
	public static List<OnlinePoiInfoBean> mergePoiBean(List<PoiBean> poiList,List<Object> guideList){
		List<OnlinePoiInfoBean> rets=new LinkedList<OnlinePoiInfoBean>();
		if (poiList != null && poiList.size() > 0) {
			for (int i = 0; i < poiList.size(); i++) {
				OnlinePoiInfoBean onlinePoiInfoBean = new OnlinePoiInfoBean();
				PoiBean poiBean = poiList.get(i);
				onlinePoiInfoBean.setId(poiBean.getId());
				onlinePoiInfoBean.setAdminId(poiBean.getAdminId());
				onlinePoiInfoBean.setX(poiBean.getX());
				onlinePoiInfoBean.setY(poiBean.getY());
				onlinePoiInfoBean.setRecomType(poiBean.getRecomType());
				onlinePoiInfoBean.setSubType(poiBean.getSubType());

				onlinePoiInfoBean.setName(poiBean.getName());
				onlinePoiInfoBean.setNameZH(poiBean.getNameZH());
				onlinePoiInfoBean.setNameEN(poiBean.getNameEN());
				onlinePoiInfoBean.setNamePY(poiBean.getNamePY());
				onlinePoiInfoBean.setAddress(poiBean.getAddress());
				onlinePoiInfoBean.setAddressZH(poiBean.getAddressZH());
				onlinePoiInfoBean.setAddressEN(poiBean.getAddressEN());
				onlinePoiInfoBean.setAddressPY(poiBean.getAddressPY());
				onlinePoiInfoBean.setAdminName(poiBean.getAdminName());
				onlinePoiInfoBean.setAdminNameZH(poiBean.getAdminNameZH());
				onlinePoiInfoBean.setAdminNameEN(poiBean.getAdminNameEN());
				onlinePoiInfoBean.setAdminNamePY(poiBean.getAdminNamePY());
				onlinePoiInfoBean.setType(poiBean.getType());
				
				

				if (guideList != null && guideList.size() > 0) {
					for (int j = 0; j < guideList.size(); j++) {
					   // Both guide types fill the same fields; when several entries match, the
					   // last in guideList wins.
					   Object t	= guideList.get(j);
					   if(t instanceof GuidBaseInfo){
						   GuidBaseInfo guidBaseInfo=(GuidBaseInfo) t;
						   if (poiBean.getId() == guidBaseInfo.getLinkPoiId()) {
								onlinePoiInfoBean.setLinkPoiId(guidBaseInfo.getLinkPoiId());
								onlinePoiInfoBean.setCuisine(guidBaseInfo.getCuisine());
								onlinePoiInfoBean.setStar(guidBaseInfo.getStar());
								onlinePoiInfoBean.setLike(guidBaseInfo.getLike());
								onlinePoiInfoBean.setReviewNumber(guidBaseInfo.getReviewNumber());
								onlinePoiInfoBean.setReadNumber(guidBaseInfo.getReadNumber());
								onlinePoiInfoBean.setRank(guidBaseInfo.getRank());
								onlinePoiInfoBean.setMainPhoto(guidBaseInfo.getMainPhoto());
								onlinePoiInfoBean.setPhotoPath(guidBaseInfo.getPhotoPath());
								onlinePoiInfoBean.setSummary(guidBaseInfo.getSummary());
								onlinePoiInfoBean.setHotelId(guidBaseInfo.getHotelId());

							}
					   }else if(t instanceof HotelGuidBaseInfo){
						   HotelGuidBaseInfo guidBaseInfo=(HotelGuidBaseInfo) t;
						   if (poiBean.getId() == guidBaseInfo.getLinkPoiId()) {
								onlinePoiInfoBean.setLinkPoiId(guidBaseInfo.getLinkPoiId());
								onlinePoiInfoBean.setCuisine(guidBaseInfo.getCuisine());
								onlinePoiInfoBean.setStar(guidBaseInfo.getStar());
								onlinePoiInfoBean.setLike(guidBaseInfo.getLike());
								onlinePoiInfoBean.setReviewNumber(guidBaseInfo.getReviewNumber());
								onlinePoiInfoBean.setReadNumber(guidBaseInfo.getReadNumber());
								onlinePoiInfoBean.setRank(guidBaseInfo.getRank());
								onlinePoiInfoBean.setMainPhoto(guidBaseInfo.getMainPhoto());
								onlinePoiInfoBean.setPhotoPath(guidBaseInfo.getPhotoPath());
								onlinePoiInfoBean.setSummary(guidBaseInfo.getSummary());
								onlinePoiInfoBean.setHotelId(guidBaseInfo.getHotelId());

							}
					   }
						
					}
				}
				rets.add(onlinePoiInfoBean);
			}

		}
		
		return rets;
	}
	/**
	 * 整合绑定Recommend数据
	 * @param poiList
	 * @param guideList
	 * @return
	 */
	public static List<RecommendPOIBean> getRecommendBeanByPoiGuideList(List<PoiBean> poiList,List<Object> guideList){
		List<RecommendPOIBean> rets=new LinkedList<RecommendPOIBean>();
		List<OnlinePoiInfoBean> onlinePoiInfoBeen=mergePoiBean(poiList, guideList);
		for(int i=0;i<onlinePoiInfoBeen.size();i++){
			RecommendPOIBean recommendPOIBean=onlinePoiInfo2RecPoIBean(SynoriaApplication.getInstance().getApplicationContext(), onlinePoiInfoBeen.get(i));
			rets.add(recommendPOIBean);
		}
		return rets;
		
	}
	
	/**
	 * 将 onlinePoiInfoBean变成详情数据RecommendPOIBean
	 * @param mContext
	 * @param onlinePoiInfoBean
	 * @return
	 */
	private static RecommendPOIBean onlinePoiInfo2RecPoIBean( Context mContext, OnlinePoiInfoBean onlinePoiInfoBean){
		RecommendPOIBean recommendPOIBean=new RecommendPOIBean();
		recommendPOIBean.m_fPtX=onlinePoiInfoBean.getX();
		recommendPOIBean.m_fPtY=onlinePoiInfoBean.getY();
		recommendPOIBean.m_OrigPoitype=onlinePoiInfoBean.getType();
		recommendPOIBean.m_poiRecommendedType=onlinePoiInfoBean.getRecomType();
		recommendPOIBean.m_poiSponsorType=onlinePoiInfoBean.getSubType();
		
		recommendPOIBean.m_poiType=onlinePoiInfoBean.getType();
		recommendPOIBean.m_sOnlineRelativePath=onlinePoiInfoBean.getPhotoPath();
		recommendPOIBean.m_lPicId=onlinePoiInfoBean.getMainPhoto();
		recommendPOIBean.m_fRank=onlinePoiInfoBean.getRank();
		
		recommendPOIBean.m_nReviewNumber=onlinePoiInfoBean.getReviewNumber();
		recommendPOIBean.m_nReadNumber=onlinePoiInfoBean.getReadNumber();
		recommendPOIBean.m_nLikeNumber=onlinePoiInfoBean.getLike();
		recommendPOIBean.m_lItemId=onlinePoiInfoBean.getId();
		recommendPOIBean.hotelId = onlinePoiInfoBean.getHotelId();
		recommendPOIBean.isOnlineInfo = true;
		 HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", onlinePoiInfoBean.getName());
		map.put("nameZH", onlinePoiInfoBean.getNameZH());
		map.put("nameEN", onlinePoiInfoBean.getNameEN());
		map.put("namePY", onlinePoiInfoBean.getNamePY());
		map.put("address", onlinePoiInfoBean.getAddress());
		map.put("addressZH", onlinePoiInfoBean.getAddressZH());
		map.put("addressEN", onlinePoiInfoBean.getAddressEN());
		map.put("addressPY", onlinePoiInfoBean.getAddressPY());
		map.put("adminName",onlinePoiInfoBean.getAdminName());
		map.put("adminNameZH", onlinePoiInfoBean.getAdminNameZH());
		map.put("adminNameEN", onlinePoiInfoBean.getAdminNameEN());
		map.put("adminNamePY", onlinePoiInfoBean.getAdminNamePY());
		map.put("type", "" +onlinePoiInfoBean.getType());
		// getIdentifier returns 0 when no string named "s" plus the type exists; then typeName is
		// left out of the map.
		int resId= mContext.getResources().getIdentifier(("s" + onlinePoiInfoBean.getType()), "string",mContext.getPackageName());
		if(resId!=0){
			String typeName=mContext.getString(resId);
			map.put("typeName", typeName);
		}
		CommonTools.getOnlineResult(map, (int)onlinePoiInfoBean.getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_NAME_ADDRESS_ADMIN);
		String langName = CommonTools.getOnlineResult(map, (int)onlinePoiInfoBean.getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_NAME);
		String langAddress = CommonTools.getOnlineResult(map, (int)onlinePoiInfoBean.getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_ADDRESS_ADMIN);
		String staticName = CommonTools.getOnlineResult(map, (int)onlinePoiInfoBean.getAdminId(), CommonConstant.OBJ_POI, CommonConstant.FORMAT_POI_STATICNAME);
		recommendPOIBean.m_sStaticName=staticName;
		recommendPOIBean.m_strAddress=langAddress;
		recommendPOIBean.m_strTitle=langName;
		// Example: a null or empty summary gives m_strSummary equal to the formatted address text.
		if (onlinePoiInfoBean.getSummary() != null && !onlinePoiInfoBean.getSummary().isEmpty()) {
			recommendPOIBean.m_strSummary = onlinePoiInfoBean.getSummary();
		} else {
			recommendPOIBean.m_strSummary = langAddress;
		}
		MPoint latPoint=new MPoint();
		latPoint.x=onlinePoiInfoBean.getX();
		latPoint.y=onlinePoiInfoBean.getY();
		// Static lat and lng come from Mercat2LatLon and are truncated to int by the casts.
		LatLngPoint latLngPoint=MathLib.Mercat2LatLon(latPoint);
		recommendPOIBean.m_nStaticLat=(int)latLngPoint.dlat;
		recommendPOIBean.m_nStaticLng=(int)latLngPoint.dlng;
		return recommendPOIBean;
	}
	
	/**
	 * 用HotelSummary数据更新Recommend列表数据展示
	 * @param recomBeanList
	 * @param hotelList
	 */
	public static List<RecommendPOIBean> mergeRecPoiHotelSum(List<RecommendPOIBean> recomBeanList,List<HotelSummary> hotelList){
		 List<RecommendPOIBean> rets=new LinkedList<RecommendPOIBean>();
		 if(hotelList!=null&&recomBeanList!=null)
		 {
		  for(int i=0;i<hotelList.size();i++)
		  {
			  boolean isExist=false;
			  HotelSummary hotelSummary=hotelList.get(i);
			   for(int j=0;j<recomBeanList.size();j++){
				   // Only the first bean with a matching hotelId is used because of the break. The
				   // matched bean is changed in place, so the caller's list sees the attached
				   // summary too.
				   if(recomBeanList.get(j).hotelId==hotelSummary.getHotelId()){
					   recomBeanList.get(j).hotelSummary=hotelSummary;
					   recomBeanList.get(j).isHaveOnlieInfo=true;
					   rets.add(recomBeanList.get(j));
					   isExist=true;
					   break;
				   }
			   }
			  if(!isExist){
				  // The bean built here is flagged false so it can be told apart from beans that
				  // matched a hotel summary.
				  RecommendPOIBean recommendPOIBean=PoiLogic.getInstance().hotelSummaryRecPOIBean(hotelSummary);
				  recommendPOIBean.isHaveOnlieInfo=false;
				  rets.add(recommendPOIBean);
			  }
			  
		   }
		 }
		 
		 return rets;
 }
	
}
