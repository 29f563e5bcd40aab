package com.synoria.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synoria.bean.OnLineRecBean;
import com.synoria.bean.RecommendationBean;
import com.synoria.bean.RecommendationBeans;
import com.synoria.jnibean.ReviewBean;
import com.synoria.map.bean.RecommendationItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Reads the reviews of the app's server and of the engine into the review list's rows.
 */
public class RecommendationUtils {

    /** Replies the server sends with a review, and on each page of "more replies". */
    public static final int REPLY_PAGE_COUNT = 10;

    /**
     * A page of reviews as the server answers it ({"comments":[...],"rank1":..}); null when there
     * is no answer or it cannot be read.
     */
    public static RecommendationBeans getRecommendationBeans(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, RecommendationBeans.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Marks, in each review of the page, the last reply shown when the review has more replies
     * than the replyPages pages shown, so the list offers to load more.
     */
    public static RecommendationBeans formatRecommendation(RecommendationBeans beans, int replyPages) {
        if (beans == null || beans.getComments() == null) {
            return beans;
        }
        for (RecommendationItem item : beans.getComments()) {
            markMoreReplies(item.getReplies(), replyPages, item.getReplyNum());
        }
        return beans;
    }

    /**
     * The replies of a "more replies" answer ({"replies":[...]}), page page of replyNum replies;
     * the last one is marked when more remain. An empty list when the answer cannot be read.
     */
    public static List<OnLineRecBean.ReplyBean> getReplyByPage(String json, int page, int replyNum) {
        List<OnLineRecBean.ReplyBean> replies = new LinkedList<OnLineRecBean.ReplyBean>();
        List<OnLineRecBean.ReplyBean> read = HttpServicesImp.read(json, "replies", new TypeToken<List<OnLineRecBean.ReplyBean>>() {
        }.getType());
        if (read != null) {
            replies.addAll(read);
        }
        markMoreReplies(replies, page, replyNum);
        return replies;
    }

    private static void markMoreReplies(List<OnLineRecBean.ReplyBean> replies, int pages, int replyNum) {
        if (replies != null && !replies.isEmpty()) {
            replies.get(replies.size() - 1).setShowMoreComments(replyNum > pages * REPLY_PAGE_COUNT);
        }
    }

    /**
     * The review list's rows for the reviews; the rows do not keep the offline place (staticName
     * at staticLat, staticLng) the caller names.
     */
    public static List<RecommendationItem> recoBean2RecoItemBean(List<RecommendationBean> beans, String staticName,
                                                                 int staticLat, int staticLng) {
        List<RecommendationItem> items = new LinkedList<RecommendationItem>();
        if (beans == null) {
            return items;
        }
        for (RecommendationBean bean : beans) {
            RecommendationItem item = new RecommendationItem();
            item.setId(bean.m_nCommentId);
            item.setUserId(bean.m_nUserId);
            item.setStrUser(bean.m_strUser);
            item.setTitle(bean.m_strTitle);
            item.setContent(bean.m_strContent);
            item.setRank(bean.m_fRank);
            item.setLikeNum(bean.m_nLikeNum);
            item.setCreateTime(bean.m_lDateTime);
            item.setPhotos(bean.photoInfos);
            item.setSendStatus(bean.sendStatus);
            items.add(item);
        }
        return items;
    }

    /**
     * The engine's reviews of a place as reviews of the list; an empty list for none.
     */
    public static List<RecommendationBean> reviewBean2RecBean(ReviewBean[] reviews) {
        List<RecommendationBean> beans = new LinkedList<RecommendationBean>();
        if (reviews == null) {
            return beans;
        }
        for (ReviewBean review : reviews) {
            if (review == null) {
                continue;
            }
            RecommendationBean bean = new RecommendationBean();
            bean.m_strUser = review.m_strUser;
            bean.m_strTitle = review.m_strTitle;
            bean.m_strContent = review.m_strContent;
            bean.m_fRank = review.m_fRank;
            bean.m_lDateTime = review.m_lDateTime;
            beans.add(bean);
        }
        return beans;
    }
}
