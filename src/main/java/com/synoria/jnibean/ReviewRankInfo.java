package com.synoria.jnibean;

import com.synoria.bean.RecommendationBean;

import java.io.Serializable;
import java.util.List;

/**
 * Rating summary: average rank, review count and per-star totals, with reviews held as a native
 * array or an online list.
 */
public class ReviewRankInfo implements Serializable {
	
	public float m_fRank=0f;
	public int m_nReviewNum=0;
	public int m_nRank1Total = 0;//rank 1 star total
	public int m_nRank2Total = 0;//rank 2 star total
	public int m_nRank3Total = 0;//rank 3 star total
	public int m_nRank4Total = 0;//rank 4 star total
	public int m_nRank5Total = 0;//rank 5 star total
	public ReviewBean[] m_reviews=null;
	public List<RecommendationBean> onLineReviewList;
	public boolean isOnlineNativeReview=false;

	
}
