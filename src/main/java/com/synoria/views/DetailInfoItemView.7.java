package com.synoria.views;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.CommonApplication;
import com.common.utils.CommonUtils;
import com.common.utils.tools.CommonTools;
import com.synoria.CTopWnd;
import com.synoria.bean.NewTripBean;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.jnibean.TravelBookDetailBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.POIOnlineDataLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.PoiUtils;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.GuidBaseInfo;
import com.dorlanor.bean.GuidObjBean;
import com.dorlanor.bean.OnlineObjBean;
import com.dorlanor.bean.PoiBean;
import com.dorlanor.bean.TripSpecificDetail;

import de.greenrobot.event.EventBus;
import java.util.List;

public class DetailInfoItemView extends LinearLayout implements View.OnClickListener
{

	private Context mContext;
	private POIDetailInfoBean poiDetailInfoBean;
	private int currPos;

	private ImageView detailIconBtnSocial;

	private ImageView detailIconBtn;
	private View loadingView; // hidden once the detail data has arrived

	private NewTripBean tripBean;
	private TripPoiInfoBean[] tripInfos;

	boolean isHavaOnLinePicture;

	private ImageView taxiImage;
	private InfoBarItem infoItem;
	private TravelBookDetailBean travelBookDetailBean;
	/**
	 * Sets the local POI icon only when no online picture is available. Otherwise the view is left
	 * as it is.
	 */
	private void setPoiIcon(ImageView view, boolean isPlacemark, boolean whiteness)
	{

		if (!isHavaOnLinePicture)
		{
			PoiLogic.getInstance().setDetailPagePoiIcon(mContext, view, infoItem, isPlacemark);
		}
	}

	Handler mHanler;

	/**
	 * Each handled transport type maps to one icon index, applied to all three image views.
	 * detailIconBtn and detailIconBtnSocial must be non-null, while taxiImage may be null. Other
	 * types leave the icons unchanged.
	 */
	public void showDetailIconImage(int transModType, TypedArray iconTypedArray)
	{
		// each transport tool type has its own icon index in the typed array
		switch (transModType)
		{
		case 0:
			detailIconBtn.setImageDrawable(iconTypedArray.getDrawable(75));
			detailIconBtnSocial.setImageDrawable(iconTypedArray.getDrawable(75));
			if (taxiImage != null)
				taxiImage.setImageDrawable(iconTypedArray.getDrawable(75));
			break;
		case 1:
			detailIconBtn.setImageDrawable(iconTypedArray.getDrawable(77));
			detailIconBtnSocial.setImageDrawable(iconTypedArray.getDrawable(77));
			if (taxiImage != null)
				taxiImage.setImageDrawable(iconTypedArray.getDrawable(77));
			break;
		case 2:
			detailIconBtn.setImageDrawable(iconTypedArray.getDrawable(76));
			detailIconBtnSocial.setImageDrawable(iconTypedArray.getDrawable(76));
			if (taxiImage != null)
				taxiImage.setImageDrawable(iconTypedArray.getDrawable(76));
			break;
		case 6:
			detailIconBtn.setImageDrawable(iconTypedArray.getDrawable(78));
			detailIconBtnSocial.setImageDrawable(iconTypedArray.getDrawable(78));
			if (taxiImage != null)
				taxiImage.setImageDrawable(iconTypedArray.getDrawable(78));
			break;
		case 4:
			detailIconBtn.setImageDrawable(iconTypedArray.getDrawable(79));
			detailIconBtnSocial.setImageDrawable(iconTypedArray.getDrawable(79));
			if (taxiImage != null)
				taxiImage.setImageDrawable(iconTypedArray.getDrawable(79));
			break;
		case 9:
			detailIconBtn.setImageDrawable(iconTypedArray.getDrawable(74));
			detailIconBtnSocial.setImageDrawable(iconTypedArray.getDrawable(74));
			if (taxiImage != null)
				taxiImage.setImageDrawable(iconTypedArray.getDrawable(74));
			break;
		}
		// The typed array is recycled on every call, including for types with no case, so the
		// caller must not use it afterwards.
		iconTypedArray.recycle();
	}

	/**
	 * Pair each call with removeFlushDataListener, because the POIOnlineDataLogic singleton
	 * otherwise keeps holding lineDataListener.
	 */
	public void addFlushDataListener()
	{
		POIOnlineDataLogic.getInstance().addRecListener(lineDataListener);
	}

	public void removeFlushDataListener()
	{
		POIOnlineDataLogic.getInstance().removeRecListener(lineDataListener);
	}

	public void lazyData(long delay)
	{
		mHanler.postDelayed(lazyLoadRunn, 400);
	}

	/**
	 * Cancels every deferred load this view posts on mHanler, so none of them runs after this
	 * call.
	 */
	public void removeLazyRunn()
	{
		if (lazyLoadRunn != null)
		{
			mHanler.removeCallbacks(lazyLoadRunn);
		}
		if (loadBootomDataRunnable!=null)
		{
			mHanler.removeCallbacks(loadBootomDataRunnable);
		}
		if (loadOnlineNearbyRun != null)
		{
			mHanler.removeCallbacks(loadOnlineNearbyRun);
		}
	}

	private Runnable loadBootomDataRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			fillPartnerNearby();
		}

	};

	private Runnable getDetailRunn;

	/**
	 * Uses one of three sources. A hotel summary already on the info bar item is used as is, other
	 * online items are fetched asynchronously by kind, and offline items are read from CTopWnd on
	 * zorroHandler. Every successful path ends by sending message 4.
	 */
	public void getDetailInfo()
	{
		if (infoItem.isLoadOnLineInfo)
		{
			if (!infoItem.isHaveOnlineData && infoItem.hotelSummary != null)
			{
				// No request is made on this path, so the loading view is hidden at once.
				loadingView.setVisibility(View.GONE);
					poiDetailInfoBean = new POIDetailInfoBean();
					poiDetailInfoBean.isOnLineInfo = true;
					poiDetailInfoBean.m_sBookingId = infoItem.hotelSummary.getHotelId() + "";
					poiDetailInfoBean.m_strAddress = infoItem.hotelSummary.getAddress1();
					// An empty array rather than null means this bean has no local photos.
					poiDetailInfoBean.m_lLocalPhotoIds = new long[0];
					// The cast truncates the rating, so 4.5 becomes 4.
					poiDetailInfoBean.m_nStarCusine = (int) infoItem.hotelSummary.getHotelRating();
					poiDetailInfoBean.m_nRecommendedType = infoItem.m_poiRecommendedType;
					poiDetailInfoBean.m_nOrigPoiType = infoItem.m_OrigPoitype;
					poiDetailInfoBean.m_poiSponsorType = infoItem.m_poiSponsorType;
					int cityId = CTopWnd.GetPackageIdByPt((float) infoItem.m_fx, (float) infoItem.m_fy);
					poiDetailInfoBean.m_nCityId = cityId;
					// Line breaks become spaces before HTML parsing. Tags that survive fromHtml
					// are then stripped by removeHtmlFlag.
					String description = infoItem.hotelSummary.getShortDescription().replace("\r\n", " ");
					Spanned s = Html.fromHtml(description);
					description = CommonUtils.removeHtmlFlag(s.toString());
					poiDetailInfoBean.m_strSummary = description;
					// poiDetailInfoBean is fully filled before message 4 is sent, so the handler
					// never sees a half-built bean.
					mHanler.sendEmptyMessage(4);
				// The tag must hold this view's position as an Integer, because an unset tag fails
				// on unboxing. The lazy load is queued only when this view is at the current
				// position and the POI is not a landmark.
				if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
				{
					mHanler.postDelayed(lazyLoadRunn, 0);
				}
			} else
			{
				int language = CommonTools.getRequestLanguage();
				// Favorite and history entries are searched by position and name instead of by id.
				if (infoItem.isFavoriteOrHistory)
				{
					OnlineMapLogic.getInstance().asyncSerchPoiByPositionAndName((float) infoItem.m_fx, (float) infoItem.m_fy, infoItem.m_sStaticName, language, new OnlineMapLogic.OnlineMapCallback() {
						@Override
						public void onSuccess(Object result, boolean isCache)
						{
							loadingView.setVisibility(View.GONE);
							if (result instanceof BasePoiSearcBean) {
								BasePoiSearcBean basePoiSearch = (BasePoiSearcBean) result;
								if (basePoiSearch.getObj()!=null)
								{
									poiDetailInfoBean = PoiUtils.initPoiDetailBean(basePoiSearch);
									poiDetailInfoBean = PoiUtils.changeInfobar2PoiDetailbean(infoItem, poiDetailInfoBean);
									// Guide objects also carry a POI and base info, which
									// initExpdiaData merges into the bean.
									if (basePoiSearch.getObj() instanceof GuidObjBean)
									{
										GuidObjBean guidObjBean = (GuidObjBean) basePoiSearch.getObj();
										PoiBean poiBean2 = guidObjBean.getPoi();
										GuidBaseInfo barInfo = guidObjBean.getGuidebasic();
										PoiUtils.initExpdiaData(poiDetailInfoBean, infoItem, poiBean2, barInfo);
									}
									mHanler.sendEmptyMessage(4);
									if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
									{
										mHanler.postDelayed(lazyLoadRunn, 0);
									}
									 
								}else {
									poiDetailInfoBean = PoiUtils.changeInfobar2PoiDetailbean(infoItem,null);
									PoiUtils.initExpdiaData(poiDetailInfoBean, infoItem, null, null);
									mHanler.sendEmptyMessage(4);
									if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
									{
										mHanler.postDelayed(lazyLoadRunn, 0);
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e, String content)
						{
							loadingView.setVisibility(View.GONE);
						}
					});
				} else if (901 == infoItem.m_OrigPoitype && infoItem.m_lTripId != 0)
				{
					OnlineMapLogic.getInstance().asyncGettripDetailById(infoItem.m_lTripId + "", infoItem.poiSequence, language, new OnlineMapLogic.OnlineMapCallback() {
						@Override
						public void onSuccess(Object result, boolean isCache)
						{
							loadingView.setVisibility(View.GONE);
							// If the result holds no OnlineObjBean, the loading view is hidden but
							// no bean is published and no message is sent.
							if (result != null && result instanceof BasePoiSearcBean) {
								BasePoiSearcBean basePoiSearcBean = (BasePoiSearcBean) result;
								if (basePoiSearcBean.getObj() != null && basePoiSearcBean.getObj() instanceof OnlineObjBean) {
									OnlineObjBean onlineObjBean = (OnlineObjBean) basePoiSearcBean.getObj();
									TripSpecificDetail tripSpecificDetail = onlineObjBean.getTrip();
									List<GuidBaseInfo> guidebasicList = onlineObjBean.getGuidelist();
									List<PoiBean> poilist = onlineObjBean.getPoilist();

									tripInfos = PoiUtils.getTripInfo(poilist, guidebasicList, mContext);
									poiDetailInfoBean = PoiUtils.getPoiInfoByTripDetail(tripSpecificDetail, infoItem, tripInfos);
									poiDetailInfoBean = PoiUtils.changeInfobar2PoiDetailbean(infoItem, poiDetailInfoBean);
									// Set after the conversion so the booking id from the info bar
									// item replaces whatever the converted bean carries.
									poiDetailInfoBean.m_sBookingId = infoItem.m_sBookingId;
									mHanler.sendEmptyMessage(4);
									if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
									{
										mHanler.postDelayed(lazyLoadRunn, 0);
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e, String content)
						{
						}
					});

				} else
				{
					OnlineMapLogic.getInstance().asyncGetGuidDetailById(infoItem.m_nPoiId,language, new OnlineMapLogic.OnlineMapCallback() {

						@Override
						public void onSuccess(Object result, boolean isCache) {
							loadingView.setVisibility(View.GONE);
							if (result instanceof BasePoiSearcBean){
								BasePoiSearcBean basePoiSearcBean = (BasePoiSearcBean) result;
								if (basePoiSearcBean.getObj()!=null)
								{
									poiDetailInfoBean = PoiUtils.initPoiDetailBean(basePoiSearcBean);
									poiDetailInfoBean = PoiUtils.changeInfobar2PoiDetailbean(infoItem, poiDetailInfoBean);
									mHanler.sendEmptyMessage(4);
									if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
									{
										mHanler.postDelayed(lazyLoadRunn, 0);
									}
								}else {
									poiDetailInfoBean = PoiUtils.changeInfobar2PoiDetailbean(infoItem,null);
									mHanler.sendEmptyMessage(4);
									if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
									{
										mHanler.postDelayed(lazyLoadRunn, 0);
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e, String content) {
						}
					});
				}
			}

		} else
		{
			getDetailRunn = new Runnable()
			{

				@Override
				public void run()
				{
					int cityId = 0;
					// the city id is looked up only for recommended hotels
					if ((Constant.IsRecom_HOTEL(infoItem.m_poiRecommendedType)))
					{
						cityId = CTopWnd.GetCityIdByPosition((float) infoItem.m_fx, (float) infoItem.m_fy);
					}
					if (902 == infoItem.m_OrigPoitype)
					{
						// Fetched before the main detail lookup and merged into the bean near the
						// end, only for travel book entries (type 902).
						travelBookDetailBean = CTopWnd.GetTravelbookDetailInfoById(infoItem.m_nPoiId);
					}
					poiDetailInfoBean = CTopWnd.GetPoiDetailById(infoItem.m_nPoiId, (float) infoItem.m_fx, (float) infoItem.m_fy, infoItem.m_lTripId, infoItem.m_OrigPoitype,
							infoItem.m_lOnlinePoiId, infoItem.next_poiId);

					if (!TextUtils.isEmpty(infoItem.m_sStaticName) && TextUtils.isEmpty(poiDetailInfoBean.m_sStaticName))
					{
						poiDetailInfoBean.m_sStaticName = infoItem.m_sStaticName;
						poiDetailInfoBean.m_nStaticLat = (int) infoItem.m_nStaticLat;
						poiDetailInfoBean.m_nStaticLng = (int) infoItem.m_nStaticLng;

					}
					startMapRotation();
					stopInformationTTS();
					if (poiDetailInfoBean!=null)
					{
						poiDetailInfoBean.m_strDescription=poiDetailInfoBean.getDescription();
						// Overwrites the city id from the detail lookup. It stays 0 unless the POI
						// is a recommended hotel.
						poiDetailInfoBean.m_nCityId = cityId;
						// Copied back only when nonzero, so a zero from the detail lookup does not
						// clear a type the info bar item already has.
						if (poiDetailInfoBean.m_poiRecommendedType != 0)
						{
							infoItem.m_poiRecommendedType = poiDetailInfoBean.m_poiRecommendedType;
						}

						if (poiDetailInfoBean.m_poiSponsorType != 0)
						{
							infoItem.m_poiSponsorType = poiDetailInfoBean.m_poiSponsorType;
						}
						if (TextUtils.isEmpty(poiDetailInfoBean.m_sZipFullPath))
						{
							infoItem.m_sZipFullPath = poiDetailInfoBean.m_sZipFullPath;
						}
						infoItem.m_sBookingId = poiDetailInfoBean.m_sBookingId;
						// Expedia POIs show the booking hover button
						if (infoItem.IsExpediaPOI())
						{
							// The hover fields are set before the post so subscribers receive the
							// item already updated.
							infoItem.isShowHoverBtn = true;
							infoItem.hoverType = 1;
							EventBus.getDefault().post(infoItem);
						}
					}
				
					if (infoItem.isSharePoi)
					{
						poiDetailInfoBean.m_bOnlinePOI = true;
						poiDetailInfoBean.m_lServerPoiId = infoItem.snapShotId;
					} else
					{
						// cache snapShot info
						if (infoItem.isCacheSnapShot&&poiDetailInfoBean!=null)
						{
							poiDetailInfoBean.m_lServerPoiId = infoItem.m_lOnlinePoiId;
							poiDetailInfoBean.m_bOnlinePOI = true;
						}
					}

					if (poiDetailInfoBean!=null)
					{
						tripBean = poiDetailInfoBean.m_tripBean;
						if (tripBean != null)
						{
							// The trip id from the info bar item replaces the one in the returned
							// trip before its POI descriptions are fetched.
							tripBean.m_lTripId = infoItem.m_lTripId;
							tripInfos = CTopWnd.GetTourPoiDescByIds(tripBean.m_nPoiIds);
						}
					}
					
					// travel book entry
					if (902 == infoItem.m_OrigPoitype)
					{
						poiDetailInfoBean.m_lServerPoiId = infoItem.m_nPoiId;
						poiDetailInfoBean.m_lDateTime = infoItem.m_lDateTime;
						if (travelBookDetailBean != null)
						{
							poiDetailInfoBean.m_lLocalPhotoIds = travelBookDetailBean.m_lLocalPhotoIds;
							poiDetailInfoBean.m_nPackageId = travelBookDetailBean.m_nPackageId;
							poiDetailInfoBean.m_nUserPhotoPicId = travelBookDetailBean.m_nUserPhotoPicId;
							poiDetailInfoBean.m_strUser = travelBookDetailBean.m_strUser;
							poiDetailInfoBean.m_sOnlineRelativePath = travelBookDetailBean.m_sOnlineRelativePath;

						}

					}

					if (poiDetailInfoBean!=null)
					{
						mHanler.sendEmptyMessage(4);
						if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
						{
							mHanler.postDelayed(lazyLoadRunn, 0);
						}
					}
				}
			};
			// Posted at the front of zorroHandler's queue, so this lookup runs ahead of work
			// already waiting there. Results reach the view only through message 4 on mHanler.
			CommonApplication.zorroHandler.postAtFrontOfQueue(getDetailRunn);
		}

	}


}
