package com.synoria.utils;

import android.text.TextUtils;

import com.synoria.bean.OnLineRecBean;
import com.synoria.bean.RecommendationBean;
import com.synoria.bean.SendReviewBean;
import com.synoria.map.bean.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a review the user wrote (SendReviewBean) into the forms the review lists show.
 */
public class SendReviewUtils {

    /**
     * The review as a review of the lists; its date is its send time, by which the lists find it
     * again, and its photos are the local files it was written with.
     */
    public static RecommendationBean sendReviewBean2RecBean(SendReviewBean reviewBean) {
        RecommendationBean bean = new RecommendationBean();
        bean.m_nCommentId = reviewBean.getCommentId();
        bean.m_nUserId = reviewBean.getUserId();
        bean.m_strUser = reviewBean.getUserName();
        bean.m_strTitle = reviewBean.getTitle();
        bean.m_strContent = reviewBean.getContent();
        bean.m_fRank = reviewBean.getRank();
        bean.m_lDateTime = reviewBean.getSendTime();
        bean.sendStatus = reviewBean.getStatus();
        bean.isOnlineInfo = reviewBean.isOnline;
        bean.isRecReply = reviewBean.isReply;
        bean.parentId = reviewBean.parentId;
        bean.replyId = reviewBean.getReplyId();
        bean.photoInfos = localPhotos(reviewBean.getPhotoPaths());
        return bean;
    }

    /**
     * A reply the user wrote as a reply of the lists.
     */
    public static OnLineRecBean.ReplyBean sendReview2ReplyBean(RecommendationBean bean) {
        OnLineRecBean.ReplyBean reply = new OnLineRecBean.ReplyBean();
        reply.setId((int) bean.replyId);
        reply.setStrUser(bean.m_strUser);
        reply.setContent(bean.m_strContent);
        reply.setCreateTime(bean.m_lDateTime);
        reply.setPhotos(bean.photoInfos);
        reply.setSendStatus(bean.sendStatus);
        return reply;
    }

    private static List<PhotoInfo> localPhotos(String photoPaths) {
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        if (!TextUtils.isEmpty(photoPaths)) {
            for (String path : photoPaths.split(";")) {
                if (!TextUtils.isEmpty(path)) {
                    PhotoInfo photo = new PhotoInfo();
                    photo.setbLocal(true);
                    photo.setUrl(path);
                    photo.setThumUrl(path);
                    photos.add(photo);
                }
            }
        }
        return photos;
    }
}
