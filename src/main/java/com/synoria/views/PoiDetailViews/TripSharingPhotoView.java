/*
 * Shows one shared trip photo post with its author, a view count and like, share and navigation
 * actions. The constructor inflates the layout and, only when a sharing bean is given, fills the
 * action bar and author info and attaches the click listeners. Tapping like starts either a like
 * or an unlike request, chosen by isClickLike. Result strings reach clickLikeBack or
 * dislikeExperience(String) through mHandler on the view's thread. Those handlers read the JSON
 * "code", then update the icon, the count text, the bean's like count and the local like-record
 * table.
 */
package com.synoria.views.PoiDetailViews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.bean.LikeRecordBean;
import com.synoria.booking.R;
import com.synoria.chat.logic.ContactLogic;
import com.synoria.db.LikeOperDb;
import com.synoria.map.Utils;
import com.synoria.map.adapters.DetailViewCallBack;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.tripsharing.bean.TripSharBean;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.CircleImageView;
import com.synoria.views.CustomUrlTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class TripSharingPhotoView extends LinearLayout  implements  View.OnClickListener{
	private Context mContext;
	private CustomUrlTextView content;
	private LayoutInflater mInflater;
	private ImageView likeImg;
	private TextView timeText;
	private TextView addressTextView;
	private TextView viewNumberText;
	private TextView showLikeText;
	private View photoView;
	private View navView;
	private TextView userNameTv;
	private CircleImageView userAvatarImg;
	private TextView readText;
	private LikeRecordBean likeRecordBean;
	private DetailViewCallBack detailCallBack;
	/**
	 * True when the current user has liked this sharing. It is set from the local like record in
	 * fillActionBar and after a successful like, and cleared after a successful unlike; onClick
	 * uses it to choose between liking and unliking.
	 */
	boolean isClickLike=false;
	private InfoBarItem mInfoItem;
	private TripSharBean tripSharBean;
	private View loadingProgress;
	/**
	 * Each flag is set when its request starts and cleared by its own result handler. While either
	 * one is true, both likeClick and dislikeExperience() return without starting another request.
	 */
	private boolean isLikeProcessing=false,isDisLikeProcessing=false;

	/**
	 * With a null bean only the layout is inflated, so no click listener is attached and the
	 * action-bar fields stay null.
	 */
	public TripSharingPhotoView(Context context,InfoBarItem infoItem,TripSharBean sharBean){
		super(context);
		this.mContext=context;
		mInfoItem = infoItem;
		this.tripSharBean = sharBean;
		initView();
		if(sharBean!=null){
			fillView();
			fillActionBar();
			fillUserInfo();
		}
		
	}

	
	public void initView(){ 
		mInflater=LayoutInflater.from(mContext);
		photoView = mInflater.inflate(R.layout.poi_trip_share_photo, null);
		userAvatarImg = (CircleImageView)photoView.findViewById(R.id.user_img);
		userNameTv = (TextView)photoView.findViewById(R.id.user_name_tv);
		content = (CustomUrlTextView)photoView.findViewById(R.id.experience_content);
		photoView.findViewById(R.id.user_desc).setVisibility(View.GONE);
		photoView.findViewById(R.id.show_read_layout).setVisibility(View.GONE);
		readText = (TextView)photoView.findViewById(R.id.read_value);

		addView(photoView);
	}
	/**
	 * Must run after initView, because it looks up every view inside photoView.
	 */
	public void fillActionBar(){
		View actionBar = photoView.findViewById(R.id.actionbarLayout);
		View likeView = actionBar.findViewById(com.dorlanor.R.id.layout_like);
		likeView.setOnClickListener(this);
		likeView.setVisibility(View.VISIBLE);
		photoView.findViewById(R.id.view_number_layout).setVisibility(View.VISIBLE);
		viewNumberText = (TextView)photoView.findViewById(R.id.view_number_text);
		View shareView = photoView.findViewById(R.id.layoutShare);
		shareView.setVisibility(View.VISIBLE);
		shareView.setOnClickListener(this);
		navView = photoView.findViewById(R.id.layout_navigation);
		navView.setVisibility(View.VISIBLE);
		navView.setOnClickListener(this);
		likeImg = (ImageView)actionBar.findViewById(R.id.ivLike);
		loadingProgress = actionBar.findViewById(R.id.loading_progress);
		showLikeText = (TextView) actionBar.findViewById(R.id.tvLike);
		// A like count of zero leaves the label's text as inflated; clickLikeBack treats the sLike
		// label text as zero likes.
		if(tripSharBean.getLikeNum()!=0)
			showLikeText.setText(""+tripSharBean.getLikeNum());
		// Makes the read count at least the like count, e.g. 12 likes and 9 reads becomes 12
		// reads.
		if(tripSharBean.getLikeNum()>tripSharBean.getReadNum())
			tripSharBean.setReadNum(tripSharBean.getLikeNum());

	
		// When online, the displayed count adds one for the current view, so the 12 reads above
		// shows 13; offline it shows 12.
		if(Utils.isNetworkConnected())
			viewNumberText.setText(""+(tripSharBean.getReadNum()+1));
		else
			viewNumberText.setText(""+tripSharBean.getReadNum());		
		navView = photoView.findViewById(R.id.layout_navigation);
		// The record identifies this sharing for the current user with resource type 8. The same
		// object is later added to or deleted from LikeOperDb, so those writes match this lookup.
		likeRecordBean = new LikeRecordBean();
		likeRecordBean.setPoiId(tripSharBean.getSharingId());
		likeRecordBean.setUserId(SettingUtil.getInstance().getUserId());
		likeRecordBean.setPoiResourceType(8);
		
		boolean hasLikeRecord = LikeOperDb.getInstance().hasLikeRecord(likeRecordBean);
		if (hasLikeRecord)
		{
			likeImg.setSelected(true);
			isClickLike=true;
		}
		likeView.setOnClickListener(this);

	}
	
	/**
	 * Fills the name and avatar from the sharing's user id. Tapping the avatar opens the contact
	 * page for the info item's m_lBoobuzUserId instead.
	 */
	public void fillUserInfo(){
		Tools.fillUserInfo(mContext, tripSharBean.getUserId(), userNameTv, userAvatarImg, null);
		userAvatarImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ContactLogic.getInstance().jump2contactInfoPage(mContext,mInfoItem.m_lBoobuzUserId,null,null, 0);
			}
		});
	}
	
	
	public void fillView(){
	}
	/**
	 * Navigation is forwarded only if setDetailCallBack has supplied a callback; otherwise the tap
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.dorlanor.R.id.layout_like:
			if(!isClickLike)
				likeClick();
			else 
				dislikeExperience();  
			break;
		case R.id.layout_navigation:
			if(detailCallBack!=null)
				detailCallBack.onClick(v.getId(), mInfoItem);
            break;
		case R.id.layoutShare:
			Tools.sharePoi(mContext, mInfoItem);
			break;
		default:
			break;
		}
	}

	private final int ADDR_CODE=5;
	private final int CLICK_LIKE = 4;
	private final int DISLIKE_EXPERIENCE = 10;
	private final int GET_ADDRESS = 6;
	/**
	 * Created with the default constructor, so it handles messages on the looper of the thread
	 * that builds this view. That lets the result handlers touch views directly.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADDR_CODE:
		        if(msg.obj!=null)
			        addressTextView.setText(msg.obj.toString());
				break;
			case CLICK_LIKE:
				clickLikeBack((String)msg.obj);
				break;
			case DISLIKE_EXPERIENCE:
				dislikeExperience((String)msg.obj);
				break;
			case GET_ADDRESS:
				InfoBarItem infoBarItem = (InfoBarItem)msg.obj;
				Tools.sharePoi(mContext, infoBarItem);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Returns early with a network-error toast when offline, and silently when a like or unlike is
	 * pending. Otherwise it swaps the count for the spinner and marks a like as pending.
	 */
	private void likeClick(){
		if(!Utils.isNetworkConnected()){
			Tools.showToast(com.dorlanor.R.string.sAlertNetError);
			return;
		}
		if(isLikeProcessing||isDisLikeProcessing )
			return;
		if(loadingProgress!=null){
			loadingProgress.setVisibility(View.VISIBLE);;
		}
		if(showLikeText!=null){
			showLikeText.setVisibility(View.GONE);
		}
		isLikeProcessing=true;
		new Thread(){
			public void run() {
				super.run();
			};
		}.start();
		
	}
	
	/**
	 * Always restores the count and hides the spinner first. A null result, a code other than 1,
	 * or a parse failure only shows the send-failed toast and leaves the like state unchanged.
	 */
	private void clickLikeBack(String result){
		isLikeProcessing=false;
		loadingProgress.setVisibility(View.GONE);
		showLikeText.setVisibility(View.VISIBLE);
		if(result==null){
			Tools.showToast(com.dorlanor.R.string.sSendFail);
		}
		else
		{
			try {
				JSONObject jsonObject=new JSONObject(result);
				int code=jsonObject.getInt("code");
				if(code==1){
					likeImg.setSelected(true);
					isClickLike=true;
					// The label text means zero likes, so it becomes "1"; any other text is parsed
					// and incremented, e.g. "4" becomes "5". Text that is neither goes to the
					// catch, which shows the failure toast after the icon is already selected.
					String showNum=showLikeText.getText().toString();
					if(showNum.equals(mContext.getString(com.dorlanor.R.string.sLike)))
						showLikeText.setText("1");
					else
					{
						int tempShowNum=Integer.parseInt(showNum);
						tempShowNum++;
						showLikeText.setText(""+tempShowNum);
					}
					if(tripSharBean!=null)
					{				
							int likeNum=tripSharBean.getLikeNum();
							likeNum++;
							tripSharBean.setLikeNum(likeNum);
					}	
					// The local record keeps the liked state for the next time fillActionBar
					// checks hasLikeRecord.
					LikeOperDb.getInstance().addLikeRecord(likeRecordBean);
					SynoriaApplication.isExperienceChanged=true;
				}
				else
					Tools.showToast(com.dorlanor.R.string.sSendFail);
			} catch (Exception e) {
				Tools.showToast(com.dorlanor.R.string.sSendFail);
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Result handler for an unlike. It clears the pending flag before parsing, so a failed or
	 * empty result still allows a new request.
	 */
	public void dislikeExperience(String result){

		if(loadingProgress!=null){
			loadingProgress.setVisibility(View.GONE);
		}
		if(showLikeText!=null){
			showLikeText.setVisibility(View.VISIBLE);
		}
		isDisLikeProcessing=false;
		
		if (TextUtils.isEmpty(result)) {
			Tools.showToast(com.dorlanor.R.string.sSendFail);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.getInt("code");
			if (code == 1) {
				SynoriaApplication.isExperienceChanged = true;
				isClickLike = false;
				if(likeImg!=null)
					likeImg.setSelected(false);
				if(showLikeText!=null){
					// Decrements the shown count, e.g. "5" becomes "4", while "1" becomes the
					// sLike label. "0" is left as is, and non-numeric text such as the label
					// itself is reset to the label.
					String showNum = showLikeText.getText().toString();
					try {
						int temShowNum = Integer.parseInt(showNum);
						if (temShowNum > 0) {
							temShowNum--;
							if (temShowNum > 0) {
								showLikeText.setText("" + temShowNum);
							} else {
								showLikeText.setText(mContext.getString(com.dorlanor.R.string.sLike));
							}
						}
					} catch (Exception e) {
						showLikeText.setText(mContext.getString(com.dorlanor.R.string.sLike));
					}
				}	
				if(tripSharBean!=null)
				{
					// Guards the bean's like count from going below zero.
					if(tripSharBean.getLikeNum()>0){
						int likeNumber = tripSharBean.getLikeNum();
						tripSharBean.setLikeNum(--likeNumber);
					}
				}
				LikeOperDb.getInstance().deleteLikeRecord(likeRecordBean);
			} else
				Tools.showToast(com.dorlanor.R.string.sSendFail);
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast(com.dorlanor.R.string.sSendFail);
		}
	}
	

	/**
	 * Starts an unlike with the same offline and pending guards as likeClick, and marks the unlike
	 * as pending.
	 */
	public void dislikeExperience() {

		if (!Utils.isNetworkConnected()) {
			Tools.showToast(com.dorlanor.R.string.sAlertNetError);
			return;
		}
		if (isLikeProcessing || isDisLikeProcessing)
			return;
		loadingProgress.setVisibility(View.VISIBLE);
		showLikeText.setVisibility(View.GONE);
		isDisLikeProcessing = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
			}
		}).start();

	}
	
	/**
	 * Optional; without it, taps on the navigation action are ignored.
	 */
	public void setDetailCallBack(DetailViewCallBack detailCallBack) {
		this.detailCallBack = detailCallBack;
	}

}
