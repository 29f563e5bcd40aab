/*
 * Shows the matched user's photo and a line naming them, both from the launching intent, then
 * waits for one of two taps. "See" opens the contact page for that single user. Either tap then
 * closes the screen.
 */
package com.synoria.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.synoria.booking.R;
import com.synoria.chat.logic.ContactLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * A new boobuz match (from its notification): the other user ("userId", "nickName", photo
 * "imgUrl"), whose page opens from here.
 */
public class BoobuzMatchActivity extends BaseActivity implements View.OnClickListener {
    private long userId;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boobuz_match);
        // Kept in fields because onClick needs them after onCreate; a missing id reads as 0 and a
        // missing nickname as null.
        userId = getIntent().getLongExtra("userId", 0);
        nickName = getIntent().getStringExtra("nickName");
        String imgUrl = getIntent().getStringExtra("imgUrl");
        SimpleDraweeView avatar = (SimpleDraweeView) findViewById(R.id.match_avatar);
        // An empty or absent photo URL falls back to the no-photo drawable.
        if (TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadDrawable(avatar, com.dorlanor.R.drawable.login_nophoto);
        } else {
            ImageLoader.loadImage(avatar, imgUrl);
        }
        ((TextView) findViewById(R.id.match_text)).setText(getString(com.dorlanor.R.string.sNewMatchContent, nickName));
        findViewById(R.id.match_see).setOnClickListener(this);
        findViewById(R.id.match_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.match_see) {
            List<Long> userIds = new ArrayList<Long>();
            userIds.add(userId);
            ContactLogic.jump2ContactInfopage(this, userIds, userId, nickName);
        }
        // Runs for both buttons, so the screen also closes right after the contact page is
        // launched.
        finish();
    }
}
