/*
 * Callers fill the bean through setters, and it crosses screens as one Serializable object. Every
 * field it holds therefore has to be serializable too. Some fields have only setters (title,
 * showShare, bLocalInfo, m_nOrigPoiType, m_sZipFullPath, poiOnlineInfoBean), and offlineOpentime
 * is a public field with no accessors.
 */
package com.synoria.bean;

import com.synoria.map.bean.PoiOnlineInfoBean;

import java.io.Serializable;

/**
 * What the information screen (InformationActivity) needs about a place, handed over as the
 * intent extra "informationJumpBean": its title, the text to show (offline content and opening
 * time), its types, where its pictures are, its position and what the app's server knows of it.
 */
public class InformationJumpBean implements Serializable {

	private String title;
	private boolean showShare;
	private boolean bLocalInfo;
	/**
	 * Public and read or written directly, unlike its neighbours, so renaming it changes every
	 * caller.
	 */
	public String offlineOpentime;
	private String offLineInfoContent;
	/**
	 * The getter and setter keep the field's spelling, so their names must change together with
	 * it.
	 */
	private int reourceType;
	private int m_nOrigPoiType;
	private int m_nRecommendedType;
	private long poiId;
	private long serverId;
	private String m_sZipFullPath;
	private String m_sOnlineFolderPath;
	/** Mercator position. */
	private float x;
	/**
	 * Paired with x; both are floats in the same Mercator units that setX and setY take.
	 */
	private float y;
	/**
	 * Java serialization of this bean throws NotSerializableException if this field is non-null
	 * and its class is not Serializable.
	 */
	private PoiOnlineInfoBean poiOnlineInfoBean;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShowShare(boolean showShare) {
		this.showShare = showShare;
	}

	public void setbLocalInfo(boolean bLocalInfo) {
		this.bLocalInfo = bLocalInfo;
	}

	public String getOffLineInfoContent() {
		return offLineInfoContent;
	}

	public void setOffLineInfoContent(String offLineInfoContent) {
		this.offLineInfoContent = offLineInfoContent;
	}

	public int getReourceType() {
		return reourceType;
	}

	public void setReourceType(int reourceType) {
		this.reourceType = reourceType;
	}

	public void setM_nOrigPoiType(int m_nOrigPoiType) {
		this.m_nOrigPoiType = m_nOrigPoiType;
	}

	public int getM_nRecommendedType() {
		return m_nRecommendedType;
	}

	public void setM_nRecommendedType(int m_nRecommendedType) {
		this.m_nRecommendedType = m_nRecommendedType;
	}

	public long getPoiId() {
		return poiId;
	}

	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}

	public long getServerId() {
		return serverId;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public void setM_sZipFullPath(String m_sZipFullPath) {
		this.m_sZipFullPath = m_sZipFullPath;
	}

	public String getM_sOnlineFolderPath() {
		return m_sOnlineFolderPath;
	}

	public void setM_sOnlineFolderPath(String m_sOnlineFolderPath) {
		this.m_sOnlineFolderPath = m_sOnlineFolderPath;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setPoiOnlineInfoBean(PoiOnlineInfoBean poiOnlineInfoBean) {
		this.poiOnlineInfoBean = poiOnlineInfoBean;
	}
}
