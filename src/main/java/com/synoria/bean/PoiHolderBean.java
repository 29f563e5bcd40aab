package com.synoria.bean;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * The views a place's picture is loaded into (the zip picture and the online picture) and their
 * context, handed to the background task that loads it.
 */
public class PoiHolderBean implements Serializable {

	private Context mContext;
	private ImageView imgView;
	private ImageView netImageView;

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public ImageView getImgView() {
		return imgView;
	}

	public void setImgView(ImageView imgView) {
		this.imgView = imgView;
	}

	public ImageView getNetImageView() {
		return netImageView;
	}

	public void setNetImageView(ImageView netImageView) {
		this.netImageView = netImageView;
	}
}
