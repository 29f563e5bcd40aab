package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.map.adapters.PoiViewPagerAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.map.logics.TrafficTypeChangeListener;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.Tools;
import com.synoria.views.RoundedImageView.RoundedImageView;
import com.dorlanor.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail panel for one POI: a photo pager, and a header that switches between a transparent style
 * over the photo and an opaque bar as the inner scroll view moves.
 */
public class DetailInfoItemView extends LinearLayout implements View.OnClickListener {

	/**
	 * 详情选项class
	 */
	private View topInfoView;// 顶部view
	private POIDetailInfoBean poiDetailInfoBean;
	private PoiViewPagerAdapter poiAdapter;
	private RoundedImageView poiImg;// 顶部icon
	private ImageView nextImg, preImg;
	private List<PhotoInfo> linePicture = new ArrayList<PhotoInfo>();
	private int transToolType;
	private View topFl;
	private View topDivider;
	private ImageView hideImg;
	private ImageView poiBackBtn;
	private View llInCorrectView;
	private View llCorrectView;
	private View poiImgBg;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private ImageView detailIconBtn;
	private ImageView detailIconBtnSocial;
	private TextView detailNameTv;
	private TextView hotelBoldPrice;
	private TextView boldPoiTitle;
	private TextView favTv;
	private ImageView favImg;
	private boolean isHotel = false;
	public final int TRAFFIC_LIKE = -3;
	public final int TRAFFINC_UNLIKE = -2;
	public final int TRIP_LIKE = -4;
	private ImageView taxiImage;
	private boolean isShowTopPrice = false;
	private InfoBarItem infoItem;
	private Context mContext;

	private InnerScrollView innerScrollView;

	/**
	 * 展现最大高度
	 */
	private int showMaxHeight;

	private InnerScrollView.ScrollViewListener innerScrollListener = new InnerScrollView.ScrollViewListener() {

		@Override
		public void scrollBottom() {

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// The context must be an Activity, or this cast throws ClassCastException; the typed
			// array holds the current theme's drawables.
			TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
			Debuglog.i("setalp", " onScrollChanged alphavalue=" + topInfoView.getAlpha());
			// The header only switches style while the photo pager exists and the inner scroll
			// view is at its full height, showMaxHeight; otherwise scrolling leaves the header as
			// it is.
			if (poiViewpager != null && innerScrollView.getHeight() == showMaxHeight) {
				// A scroll offset exactly equal to defH matches neither branch below, so the
				// header keeps whichever state it was last given.
				int defH = Tools.dp2Px(mContext, 20);
				if (t > defH) {//当滑动时
					if (topInfoView.getAlpha() != 255) {//当没有完全透明时
						rightBtn.setVisibility(View.GONE);
						poiBackBtn.setVisibility(View.VISIBLE);
						poiBackBtn.setImageDrawable(typedArray.getDrawable(31));//设置返回键
						leftBtn.setImageDrawable(typedArray.getDrawable(94));//设置左边的bar
						rightBtn.setImageDrawable(typedArray.getDrawable(95));//设置右边的bar
						hideImg.setImageDrawable(typedArray.getDrawable(97));//设置隐藏键
						poiImgBg.setBackgroundDrawable(typedArray.getDrawable(341));//icon的背景色
						setPoiIcon(poiImg, DateUtils.isDayNight(), false);
						if (boldPoiTitle.getVisibility() == View.VISIBLE) {
							boldPoiTitle.setVisibility(View.GONE);
						}
						if (detailNameTv.getVisibility() == View.GONE) {
							detailNameTv.setVisibility(View.VISIBLE);
						}
						if (isHotel || isShowTopPrice) {
							hotelBoldPrice.setVisibility(View.GONE);
						}
						detailIconBtn.setClickable(true);
						if (Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)) {
							detailIconBtn.setVisibility(View.GONE);
							detailIconBtn.setVisibility(View.GONE);
						} else if (Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)
								|| infoItem.m_OrigPoitype == 902) {
							detailIconBtnSocial.setVisibility(View.VISIBLE);
						} else {
							detailIconBtn.setVisibility(View.VISIBLE);
						}

						if (llInCorrectView != null) {
							llInCorrectView.setVisibility(View.VISIBLE);
							llInCorrectView.setClickable(true);
						}

						if (llCorrectView != null) {
							llCorrectView.setClickable(true);
							llCorrectView.setVisibility(View.VISIBLE);
						}
						// Opaque header state: the bar background and the divider are fully
						// opaque, the top frame colour is cleared, and the taxi mark is hidden.
						topInfoView.getBackground().setAlpha(255);//背景色透明度
						topFl.setBackgroundColor(0);
						topDivider.setVisibility(View.VISIBLE);//顶部的分割线显示出来
						topDivider.getBackground().setAlpha(255);//分割线透明度
						detailIconBtn.setAlpha(255);//收藏按钮的透明度
						if (taxiImage != null) {
							taxiImage.setAlpha(0);//taxi标识透明
						}
						typedArray.recycle();
					}
				} else if (t < defH) {
					// Transparent header state over the photo: the bold title (and the price, for
					// hotels or when a top price is shown) replaces the name, and the correction
					// views become hidden and unclickable.
					if (topInfoView.getAlpha() != 0) {
						leftBtn.setVisibility(View.GONE);
						rightBtn.setVisibility(View.GONE);
						poiBackBtn.setVisibility(View.VISIBLE);
						poiBackBtn.setImageResource(R.drawable.z_back_night);
						poiImgBg.setBackgroundResource(R.drawable.shape_poiicon_bg_night);
						setPoiIcon(poiImg, false , false);
						hideImg.setImageResource(R.drawable.poi_hide_night);
						if (boldPoiTitle.getVisibility() == View.GONE) {
							boldPoiTitle.setVisibility(View.VISIBLE);
						}
						if (isHotel || isShowTopPrice) {
							hotelBoldPrice.setVisibility(View.VISIBLE);
						}
						if (detailNameTv.getVisibility() == View.VISIBLE) {
							detailNameTv.setVisibility(View.GONE);
						}
						if (isHotel || isShowTopPrice) {
							hotelBoldPrice.setVisibility(View.VISIBLE);
						}
						detailIconBtn.setClickable(false);
						if (llInCorrectView != null) {
							llInCorrectView.setVisibility(View.GONE);
							llInCorrectView.setClickable(false);
						}
						if (llCorrectView != null) {
							llCorrectView.setClickable(false);
							llCorrectView.setVisibility(View.GONE);
						}
						if (Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)) {
							detailIconBtn.setVisibility(View.GONE);
							detailIconBtnSocial.setVisibility(View.GONE);
						} else if (Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)
								|| Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype) ||
								infoItem.m_OrigPoitype == 902) {
							detailIconBtnSocial.setVisibility(View.GONE);
						} else {
							detailIconBtn.setVisibility(View.GONE);
						}
						topInfoView.getBackground().setAlpha(0);
						topFl.setBackgroundResource(R.drawable.poi_top_transparent_bg);
						topDivider.setVisibility(View.GONE);
						topDivider.getBackground().setAlpha(0);
						detailIconBtn.setAlpha(0);
						if (taxiImage != null) {
							taxiImage.setAlpha(255);
						}
					}
				}
			}
		}
	};

	private boolean isOpen;

	/**
	 * 点击滑动页面事件
	 */
	private OnTouchListener filpperTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// Any touch on the pager stops auto play; returning false leaves the touch to the
			// pager, so swiping still works.
			stopAutoPlayThread();
			return false;
		}
	};

	private int updatePoiCode = -1;

	private boolean isSendingLike = false;
	private boolean isSendingDislike = false;

	boolean isHavaOnLinePicture = false;// 判断是否有phtotosInOnline
	private ViewPager poiViewpager;

	public DetailInfoItemView(Context context) {
		super(context);
	}

	private final int COMPLETE = 2;
	private final int CANCLE = 3;
	private final int FILL_TOP_VIEW = 4;
	private final int SHOW_TOAST = 5;
	private final int PAGE_CODE = 6;
	private final int LOAD_INFO = 9;
	private final int LOAD_PRODUCT = 13;
	private final int ONLINE_RECOMMENDATION = 14;
	private final int LIKE_CLICK = 15;
	private final int LOAD_UPDATE = 16;
	private final int CHECK_IN = 18;
	private final int DISLIKE = 19;
	private final int IS_EXIST_FAVORITE  = 17;

	/**
	 * Built with no Looper argument, so this handler runs on the thread that creates the view;
	 * background work posts its results here to update the views.
	 */
	Handler mHanler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETE:
				Toast.makeText(mContext, "成功", Toast.LENGTH_SHORT).show();
				break;
			case CANCLE:
				Toast.makeText(mContext, "取消", Toast.LENGTH_SHORT).show();
				break;
			case FILL_TOP_VIEW:
				// A FILL_TOP_VIEW message that arrives before poiDetailInfoBean is set is dropped.
				if (null != poiDetailInfoBean) {
					loadTopView();
				}
				break;
			case SHOW_TOAST:
				Toast.makeText(mContext, R.string.sCheckPathOptionNotCar, Toast.LENGTH_SHORT).show();
				break;
			case PAGE_CODE:
				// msg.arg1 carries the page index to show.
				poiViewpager.setCurrentItem(msg.arg1);
				break;
			case LOAD_INFO:
				fillPoiOnlineInfo();
				break;
			case LIKE_CLICK:
				// For LIKE_CLICK, LOAD_UPDATE, CHECK_IN and DISLIKE, msg.obj is cast to String.
				clickLikeCallBack((String) msg.obj);
				break;
			case LOAD_UPDATE:
				loadUpdatePoi((String) msg.obj);
				break;
			case IS_EXIST_FAVORITE:
				TypedArray typeArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
				// msg.obj must be a non-null Boolean; a null would throw NullPointerException when
				// unboxed.
				boolean isCollect = (Boolean) msg.obj;
				if (isCollect) {
					favImg.setImageResource(R.drawable.z_plus_favorite_active);
					favTv.setText(R.string.sRemoveFavorite);
				} else {
					favImg.setImageResource(R.drawable.z_favorite_night);
					favTv.setText(R.string.sAddToFavorite);
				}
				typeArray.recycle();
				break;
			case CHECK_IN:
				checkInSuccess((String) msg.obj);
				break;
			case DISLIKE:
				dislikeCallback((String) msg.obj);
			default:
				break;
			}
		}

	};

	TrafficTypeChangeListener trafficTypeChangeListener = new TrafficTypeChangeListener() {

		@Override
		public void tranficTypeChanged(int transToolType) {
			// The transport type and the current theme drawables decide which detail icon is
			// shown.
			TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
			showDetailIconImage(transToolType, typedArray);
		}
	};

	/**
	 * viewpager滚动切换事件
	 */
	private ViewPager.OnPageChangeListener viewPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// The last page index is the local photo count plus the online photo count, minus one,
			// with a null array or list counting as zero; for example, 3 local and 2 online photos
			// give a last index of 4.
			if (arg0 == (poiDetailInfoBean.m_lLocalPhotoIds == null ? 0
					: poiDetailInfoBean.m_lLocalPhotoIds.length) + (linePicture == null ? 0 : linePicture.size()) - 1) {
				nextImg.setVisibility(View.GONE);
				preImg.setVisibility(View.VISIBLE);
			} else if (arg0 == 0) {
				nextImg.setVisibility(View.VISIBLE);
				preImg.setVisibility(View.GONE);
			} else {
				nextImg.setVisibility(View.VISIBLE);
				preImg.setVisibility(View.VISIBLE);
			}

			if (poiAdapter != null) {
				poiAdapter.setCurrentPosition(arg0);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

}
