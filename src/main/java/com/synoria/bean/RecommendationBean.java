package com.synoria.bean;

import com.synoria.map.bean.PhotoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A review of a place (or a reply to one) on its way to the review list: from the engine's
 * offline reviews, from the online-map server, or from a review the user sent (SendReviewBean).
 * sendStatus 0 means sent; any other value means still pending or failed.
 */
public class RecommendationBean implements Serializable {

	public long m_nCommentId;
	public long m_nUserId;
	public String m_strUser = "";
	public String m_strTitle = "";
	public String m_strContent = "";
	public float m_fRank;
	public int m_nLikeNum;
	/** Seconds since 1970. */
	public long m_lDateTime;
	/** Photo ids, inside m_sOnlineRelativePath on the server or the package's zip file. */
	public long[] m_localPhotoIds;
	public String m_sOnlineRelativePath = "";
	public List<PhotoInfo> photoInfos;
	public boolean isOnlineInfo;
	public boolean isOnlineNativeReview;
	public int sendStatus;
	/** A reply: parentId is the review it answers, replyId its own id. */
	public boolean isRecReply;
	public long parentId;
	public long replyId;
}
