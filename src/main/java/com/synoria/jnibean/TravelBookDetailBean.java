/*
 * Serializable data holder for one travel book's detail: local photo ids, a package id with zip
 * and online paths, the user and their photo id, and arrays of overview, destination-link and
 * summary beans.
 */
package com.synoria.jnibean;

import java.io.Serializable;

public class TravelBookDetailBean implements Serializable {
	public long[] m_lLocalPhotoIds=null;//local text or photo id array
	
	public int m_nPackageId=0;
	public String m_sZipFullPath="";
	public String m_sOnlineRelativePath="";
	
	public String m_strUser="";
	public long m_nUserPhotoPicId=0;//user photo

	public com.common.jnibean.TravelBookLinkBean[] m_4OverView=null;
	public com.common.jnibean.TravelBookLinkBean[] m_5PopularDestinations=null;
	public TravelSummaryPartBean[] m_Summary=null;
}
