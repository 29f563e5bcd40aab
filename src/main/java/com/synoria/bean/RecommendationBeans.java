package com.synoria.bean;

import com.synoria.map.bean.RecommendationItem;

import java.io.Serializable;
import java.util.List;

/**
 * A page of reviews as the app's server returns it (RecommendationUtils.getRecommendationBeans):
 * the reviews of the page and the place's count of reviews for each number of stars.
 */
public class RecommendationBeans implements Serializable {

	private List<RecommendationItem> comments;
	private int rank1;
	private int rank2;
	private int rank3;
	private int rank4;
	private int rank5;

	public List<RecommendationItem> getComments() {
		return comments;
	}

	public int getRank1() {
		return rank1;
	}

	public int getRank2() {
		return rank2;
	}

	public int getRank3() {
		return rank3;
	}

	public int getRank4() {
		return rank4;
	}

	public int getRank5() {
		return rank5;
	}
}
