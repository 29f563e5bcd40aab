package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.SendReviewBean;
import com.synoria.booking.R;
import com.synoria.db.SendReviewOperDb;
import com.synoria.map.logics.RecommendationLogic;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SocketServiceImp;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;
import com.common.utils.POITYPE;

/**
 * Writes a review, or a reply to a review, and sends it. What it is about comes from the extras
 * the review screens pass: "style" (6 a place of the map data, 19 a place of the app's server,
 * 23 a moment, 17/21/22 a reply to the review "parentId" of a place, a user or a product),
 * "poiType", "poiId", "momentType", "poiDetailBean", "bProduct"/"productId". The review is kept in
 * the local database and shown at once (RecommendationLogic), then sent; the screen closes with
 * RESULT_OK once the server has it. With "isClickText" it is the start of a text moment instead,
 * which the moment editor writes.
 */
public class ImageTextActivity extends SwipeBackActivity {

    /** Send states of a review: sent, on its way, failed. */
    private static final int STATUS_SENT = 0;
    private static final int STATUS_SENDING = 1;
    private static final int STATUS_FAILED = 2;

    private EditText contentEdit;
    private RatingBar ratingBar;
    private boolean isReply;
    private volatile boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isClickText", false)) {
            startActivity(new Intent(this, NewsEditActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_image_text);
        int style = intent.getIntExtra("style", 6);
        isReply = style == 17 || style == 21 || style == 22;
        ((TextView) findViewById(R.id.top_bar_title)).setText(isReply ? R.string.sReply : R.string.sWriteReview);
        contentEdit = (EditText) findViewById(R.id.image_text_content);
        ratingBar = (RatingBar) findViewById(R.id.image_text_rating);
        ratingBar.setVisibility(isReply ? View.GONE : View.VISIBLE);
        String replyTo = intent.getStringExtra("title");
        if (isReply && !TextUtils.isEmpty(replyTo)) {
            TextView replyToTv = (TextView) findViewById(R.id.image_text_reply_to);
            replyToTv.setVisibility(View.VISIBLE);
            replyToTv.setText(replyTo);
        }
        findViewById(R.id.image_text_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        if (sending) {
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Tools.showToast(R.string.sWriteReviewHint);
            return;
        }
        if (!isReply && ratingBar.getRating() == 0) {
            Tools.showToast(R.string.sGiveRank);
            return;
        }
        sending = true;
        final SendReviewBean review = buildReview(content);
        SendReviewOperDb.getInstance().saveReview(review);
        RecommendationLogic.getInstance().notifySendReview(review);
        SocketServiceImp.sendReview(review, new SocketServiceImp.SendServiceCallBack() {
            @Override
            public void callback(String result) {
                sendResult(review, result);
            }
        });
    }

    /**
     * The review with what it is about, as the review lists and the server take it.
     */
    private SendReviewBean buildReview(String content) {
        Intent intent = getIntent();
        POIDetailInfoBean poiDetail = (POIDetailInfoBean) intent.getSerializableExtra("poiDetailBean");
        int poiType = intent.getIntExtra("poiType", 0);
        SendReviewBean review = new SendReviewBean();
        review.isReply = isReply;
        review.parentId = intent.getLongExtra("parentId", 0);
        review.setContent(content);
        review.setRank(ratingBar.getRating());
        review.setUserId(SettingUtil.getInstance().getUserId());
        review.setUserName(Tools.getNickName());
        review.setSendTime(System.currentTimeMillis() / 1000);
        review.setStatus(STATUS_SENDING);
        review.isOnline = true;
        if (intent.getBooleanExtra("bProduct", false)) {
            review.setPoiId(intent.getLongExtra("productId", 0));
            review.setnType(4);
        } else if (poiType == 903 || intent.getIntExtra("style", 0) == 23) {
            review.setPoiId(intent.getLongExtra("poiId", 0));
            review.setnType(intent.getIntExtra("momentType", 0));
        } else if (poiType == POITYPE.POITYPE_BOOBUZ && poiDetail != null) {
            review.setPoiId(poiDetail.m_lBoobuzUserId);
            review.setnType(3);
        } else if (poiDetail != null && poiDetail.m_bOnlinePOI) {
            review.setPoiId(poiDetail.m_lServerPoiId);
            review.setnType(2);
        } else if (poiType == 902 && poiDetail != null) {
            review.setPoiId(poiDetail.m_lServerPoiId);
            review.setnType(7);
        } else {
            // a place of the map data, known to the server by its name and position
            review.isOnline = false;
            review.setnType(1);
            if (poiDetail != null) {
                review.setPoiName(poiDetail.m_sStaticName);
                review.setLat(poiDetail.m_nStaticLat);
                review.setLng(poiDetail.m_nStaticLng);
            }
        }
        return review;
    }

    /**
     * The server's answer ({"code":1,"commentId":..,"replyId":..} once it has the review), or null.
     */
    private void sendResult(SendReviewBean review, String result) {
        boolean sent = false;
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.optInt("code") == 1) {
                    sent = true;
                    review.setCommentId(json.optLong("commentId"));
                    review.setReplyId(json.optLong("replyId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (sent) {
            review.setStatus(STATUS_SENT);
            SendReviewOperDb.getInstance().deleteReview(review);
            RecommendationLogic.getInstance().notifySendReview(review);
            Tools.showToast(R.string.sSendSuccess);
            setResult(RESULT_OK);
            finish();
        } else {
            review.setStatus(STATUS_FAILED);
            sending = false;
            SendReviewOperDb.getInstance().updateStatus(review);
            RecommendationLogic.getInstance().notifySendReview(review);
            Tools.showToast(R.string.sSendFail);
        }
    }
}
