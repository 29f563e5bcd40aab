/*
 * Shows the images and videos in Bimp.tempSelectBitmap as a grid, plus a trailing camera cell
 * while fewer than the maximum are selected. Binding a media cell also starts a thread that
 * uploads that item's files to Amazon S3, and a status kept on each item stops a later bind from
 * starting a second upload. Upload callbacks send progress and state messages to a Handler, which
 * finds the matching visible cell through the GridView saved in getView and shows or hides its
 * round progress bar. Once an upload has both reported a state change and sent its last bytes, a
 * PhotoReturnBean with the returned file keys is posted on the default EventBus.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.common.utils.tools.CommonAmazonS3Util;
import com.synoria.booking.R;
import com.synoria.chat.views.RoundProgressBar;
import com.synoria.map.bean.ImageItem;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.tripsharing.bean.PhotoReturnBean;
import com.synoria.utils.Bimp;
import com.synoria.utils.BitmapUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.ImageLoader;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImgGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater; 
	private Context mContext;
	private boolean shape;
	private int type;
	private GridView gustomGridView;
	/**
	 * -1 until setSelectedPosition is called; getView does not read it.
	 */
	private int selectedPosition = -1;
	/**
	 * Positions that have received a state-change message; the Handler draws progress only for
	 * these.
	 */
	List<Integer> list = new ArrayList<>();
	/**
	 * Rebuilt on each state-change callback and shared by every upload this adapter runs.
	 */
	PhotoReturnBean mPhotoReturnBean;
	public boolean isShape() {
		return shape;
	}
	public void setShape(boolean shape) {
		this.shape = shape;
	}
	public ImgGridViewAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	public ImgGridViewAdapter(Context context, int type){
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.type = type;
	}
	
	@Override
	public int getCount() {
		// Example: with 3 selected and the maximum not reached there are 4 cells, the last one the
		// camera; at the maximum there is no camera cell.
		return (Bimp.tempSelectBitmap.size() == Bimp.CAN_ADD_MAX_COUNT) ? Bimp.CAN_ADD_MAX_COUNT : (Bimp.tempSelectBitmap.size() + 1);
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	public void setSelectedPosition(int position) {  
		selectedPosition = position;  
	}  
      
	public int getSelectedPosition() {  
		return selectedPosition;  
	} 

	/**
	 * A field, not a local: getView reassigns it on every call.
	 */
	ViewHolder holder = null;
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Saved for the Handler, which maps positions back to visible children.
		gustomGridView = (GridView) parent;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida, parent,false);
			holder = new ViewHolder();
			holder.cameraImg = (ImageView) convertView.findViewById(R.id.imageview_camera);
			holder.pictureImg = (ImageView) convertView.findViewById(R.id.imageview_picture);
			holder.playImg = (ImageView) convertView.findViewById(R.id.imageview_play);
			holder.mRoundProgressBar = (RoundProgressBar)convertView.findViewById(R.id.put_roundProgressBar);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (Bimp.tempSelectBitmap.size() != Bimp.CAN_ADD_MAX_COUNT && position == getCount() - 1) {
			// mContext must be an Activity for this cast; the typed array is recycled after the
			// camera drawable is read.
			TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity)mContext);
			holder.cameraImg.setVisibility(View.VISIBLE);
			holder.pictureImg.setVisibility(View.GONE);
			holder.playImg.setVisibility(View.GONE);
			holder.cameraImg.setImageDrawable(typedArray.getDrawable(197));
			typedArray.recycle();
		} else {
			holder.cameraImg.setVisibility(View.GONE);
			holder.pictureImg.setVisibility(View.VISIBLE);

			final ImageItem item = Bimp.tempSelectBitmap.get(position);
			if(item.isVideo()){
				holder.playImg.setVisibility(View.VISIBLE);
			}else{
				holder.playImg.setVisibility(View.GONE);
			}

			ImageLoader.getInstance(3, ImageLoader.Type.LIFO)
					.loadImage(item, holder.pictureImg);

			// A thread starts on every bind of a media cell, including rebinds while scrolling;
			// uploadFile's status check keeps repeats from starting another upload.
			new Thread(new Runnable() {
				@Override
				public void run() {
					uploadFile(item,position);
				}
			}).start();

		}

		return convertView;
	}


	/**
	 * Writes a smaller copy of the image at picPath into the cache picture directory, named by the
	 * current time in milliseconds plus ".jpg", and returns that new path.
	 */
	public String thumbPath(String picPath)
	{
		String newPath=Tools.getCachePicPath(SynoriaApplication.getInstance()) +System.currentTimeMillis()+ ".jpg";
		BitmapUtils.generateMiddleBmp(picPath,
				newPath, 200, 10);
		return newPath;
	}

	/**
	 * @param imgeItem
	 * @param position
	 * 上传文件
	 */
	public void uploadFile(final ImageItem imgeItem, final int position) {
		// Status values as used here: 0 not uploaded, 1 started, 2 failed with a saved transfer
		// id, 3 state change received; status 1 matches no case and does nothing.
		int s3UploadStatus;
		// Reading and claiming under the item's lock means two threads binding the same item can't
		// both see 0; only the one that sets 1 goes on to upload.
		synchronized (imgeItem) {
			s3UploadStatus = imgeItem.getS3UploadStatus();
			if (s3UploadStatus == 0) {
				imgeItem.setS3UploadStatus(1);
			}
		}
		switch (s3UploadStatus){
			case 0:// 未上传
				imgeItem.setS3UploadStatus(1);
				Debuglog.i("ImgGridViewAdapter_onStateChanged", "进度-->");
				Map<String,File> fileMaps=new HashMap<>();
				final String key1;
				// Videos send the video file, its thumbnail image and a smaller copy made by
				// thumbPath; photos send the source and compressed files. key1 names the video or
				// source entry in the map.
				if(imgeItem.isVideo()){
					key1="zipPath";
					File videoPath=new File(imgeItem.getZipPath());
					File videoThumb=new File(imgeItem.getVideoThumbPath());
					File videoThumbThumbPath=new File(thumbPath(imgeItem.getVideoThumbPath()));
					fileMaps.put("zipPath",videoPath);
					fileMaps.put("videoThumbPath",videoThumb);
					fileMaps.put("videoThumbPathThumbPath",videoThumbThumbPath);
				}else {
					key1="sourcePath";
					File photoPath=new File(imgeItem.getSourcePath());
					File photoCompressPath= new File(imgeItem.getZipPath());
					fileMaps.put("sourcePath",photoPath);
					fileMaps.put("zipPath",photoCompressPath);
				}
				// One-element arrays let the listener share and change these values; itemBean
				// holds the bean, and completed records that the bytes finished before any bean
				// existed.
				final PhotoReturnBean[] itemBean = new PhotoReturnBean[1];
				final boolean[] completed = new boolean[1];
				CommonAmazonS3Util.transferUtiluploadFiles(SynoriaApplication.getInstance(), fileMaps, key1,"snapshot", SettingUtil.getInstance().getUserId(), new CommonAmazonS3Util.MyTransferListener(){
					@Override
					public void onStateChanged( int id,TransferState newState,boolean isChinaIp,String fileKey) {

					}

					@Override
					public void onStateChanged(int id, TransferState newState, boolean isChinaIp, Map<String,String> fileKey,String oldUrl) {
						mPhotoReturnBean = new PhotoReturnBean();
						// Message 2 carries the position; the Handler records it and hides the
						// progress bars of recorded positions.
						Message msg = handler.obtainMessage(2, position);
						handler.sendMessage(msg);
						if(imgeItem.isVideo()){
							mPhotoReturnBean.setId(id+"");
							mPhotoReturnBean.setVideo(true);
							mPhotoReturnBean.setVideoCompression(fileKey.get("zipPath"));
							mPhotoReturnBean.setPhotoUrl(fileKey.get("videoThumbPath"));
							mPhotoReturnBean.setPhotoCompressUrl(fileKey.get("videoThumbPathThumbPath"));
							mPhotoReturnBean.setOldUrl(oldUrl);

							Debuglog.i("ImgGridViewAdapter_onStateChanged", "网址-->" + id + "," + fileKey.get("zipPath") + " 视屏第一帧" + fileKey.get("videoThumbPath")
									+"视屏第一帧缩略图"+fileKey.get("videoThumbPathThumbPath")
									+"原来的网址"+oldUrl
							);
						}else {
							mPhotoReturnBean.setVideo(false);
							mPhotoReturnBean.setId(id+"");
							mPhotoReturnBean.setPhotoUrl(fileKey.get("sourcePath"));
							mPhotoReturnBean.setPhotoCompressUrl(fileKey.get("zipPath"));
							mPhotoReturnBean.setOldUrl(oldUrl);

							Debuglog.i("ImgGridViewAdapter_onStateChanged", "网址-->" + id +"," +fileKey.get("sourcePath")+"==="+ fileKey.get("zipPath")
									+"原来的网址"+oldUrl);
						}
						itemBean[0] = mPhotoReturnBean;
						if (completed[0]) {
							// Cleared before posting so a later state change does not post the
							// same upload again.
							completed[0] = false;
							EventBus.getDefault().post(itemBean[0]);
						}
						// Status 3 makes later binds of this item only log.
						imgeItem.setS3UploadStatus(3);
					}

					@Override
					public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
						Debuglog.i("ImgGridViewAdapter_onStateChanged", "进度-->" + id + "," + bytesCurrent);
						int messgBytesCurrent=(int)bytesCurrent;
						int messgBytesTotal=(int)bytesTotal;
						// arg2 carries the maximum, obj the current progress
						Message msg = handler.obtainMessage(1,position,messgBytesTotal,messgBytesCurrent);
						handler.sendMessage(msg);

						// When the transfer completes, this item's bean is posted on the default
						// EventBus, or at its first state change if none exists yet.
						if (bytesCurrent==bytesTotal) {
							if (itemBean[0] != null) {
								EventBus.getDefault().post(itemBean[0]);
							} else {
								completed[0] = true;
							}
						}
					}

					@Override
					public void onError(int id, Exception ex) {
						Debuglog.i("ImgGridViewAdapter_onStateChanged", "进度-->onError");
						// Keeps the transfer id so a later bind, seeing status 2, can look the
						// transfer up again.
						imgeItem.setS3TransferId(id);
						imgeItem.setS3UploadStatus(2);
					}
				});
				break;
			case 2:
				TransferObserver transferObserver = CommonAmazonS3Util.getTransferUtility(SynoriaApplication.getInstance()).getTransferById(imgeItem.getS3TransferId());
				// For a failed, waiting or running transfer this attaches a listener whose
				// callbacks are empty, so no progress or status update follows from it.
				if(TransferState.FAILED.equals(transferObserver.getState())||TransferState.WAITING_FOR_NETWORK.equals(transferObserver.getState())||TransferState.IN_PROGRESS.equals(transferObserver.getState())){
					transferObserver.setTransferListener(new TransferListener() {
						@Override
						public void onStateChanged(int id, TransferState newState) {

						}

						@Override
						public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

						}

						@Override
						public void onError(int id, Exception ex) {

						}
					});
				}
				break;
			case 3:
			    Debuglog.i("ImgGridViewAdapter_onStateChanged", "上传成功");
				break;
		}
		
	}
	
	/**
	 * Built with no Looper argument, so messages run on the thread that created the adapter, where
	 * the GridView's children are read.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg!=null){
				switch(msg.what)
				{
					case 1://进度
						// Progress is drawn only after message 2 has recorded the position.
						// Example: first visible position 6 and position 8 give child index 2.
						if(list.contains(msg.arg1)){
							// Maps the position to a child index from the first visible position;
							// off-screen positions have no child.
							View child = gustomGridView.getChildAt(msg.arg1 - gustomGridView.getFirstVisiblePosition());
							if (child != null) {
								ViewHolder v = (ViewHolder)child.getTag();
								v.mRoundProgressBar.setVisibility(View.VISIBLE);
								v.mRoundProgressBar.setMax(msg.arg2);
								v.mRoundProgressBar.setProgress((Integer) msg.obj);
							}
						}
						break;
					case 2:
						// The same position can be added more than once; each pass hides the bar
						// of every recorded position that is on screen.
						list.add((int)msg.obj);
						for(int i=0;i<list.size();i++){
							View child = gustomGridView.getChildAt(list.get(i) - gustomGridView.getFirstVisiblePosition());
							if (child != null) {
								ViewHolder vi = (ViewHolder)child.getTag();
								vi.mRoundProgressBar.setVisibility(View.INVISIBLE);
							}
						}
						break;
				}

			}
        }
    };
    
	/**
	 * Public so the Handler can cast any child's tag to it; mRoundProgressBar is filled in
	 * getView.
	 */
	public class ViewHolder{
		public ImageView pictureImg;
		public ImageView cameraImg;
		public ImageView playImg;
		RoundProgressBar mRoundProgressBar;
	}
}
