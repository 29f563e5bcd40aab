/*
 * Shows a list of users: those passed in the "list" extra, or else those that
 * ContactLogic.searchUsers returns for the "key" extra. The search runs on a background thread and
 * hands its result back to the UI thread. showUsers builds an adapter that reads straight from the
 * given list, shows the no-result view when the list is empty, and sends a tap to
 * ContactLogic.jump2contactInfoPage with that user's id, nickname and avatar url.
 */
package com.synoria.chat.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.chat.bean.SearchUserResultBean;
import com.synoria.chat.logic.ContactLogic;
import com.synoria.map.BaseActivity;
import com.synoria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The users whose nickname contains the key the search screen passed ("key"): the list it found
 * ("list"), else the server is asked. A tap opens the user's contact page.
 */
public class AddFriendActivity extends BaseActivity {
    private ListView listView;
    private View noResultView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        listView = (ListView) findViewById(R.id.friend_list_view);
        noResultView = findViewById(R.id.no_friend_view);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final String key = getIntent().getStringExtra("key");
        // The extra must be a serialized List of SearchUserResultBean. When it is absent, the
        // server search below runs instead.
        List<SearchUserResultBean> users = (List<SearchUserResultBean>) getIntent().getSerializableExtra("list");
        if (users != null) {
            showUsers(users);
        } else {
            // The search runs off the main thread. Its result is applied through runOnUiThread,
            // because only that thread may touch the views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<SearchUserResultBean> found = ContactLogic.getInstance().searchUsers(key);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result is shown as an empty list, so the no-result view
                            // appears instead of a crash in showUsers.
                            showUsers(found == null ? new ArrayList<SearchUserResultBean>() : found);
                        }
                    });
                }
            }).start();
        }
    }

    private void showUsers(final List<SearchUserResultBean> users) {
        // An empty list still gets an adapter. The no-result view is shown next to it.
        noResultView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<SearchUserResultBean>(this, R.layout.add_friend_list_item, users) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows recycled by the ListView are reused, and each field is set again below.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.add_friend_list_item, parent, false);
                SearchUserResultBean user = users.get(position);
                ((TextView) row.findViewById(R.id.friend_nick_name)).setText(user.getNickName());
                ImageView avatar = (ImageView) row.findViewById(R.id.friend_avatar);
                // A null or empty url gets the placeholder image. This also clears a recycled
                // row's earlier avatar.
                if (user.getAvatarUrl() != null && user.getAvatarUrl().length() > 0) {
                    Tools.setImageViewBitmap(AddFriendActivity.this, avatar, user.getAvatarUrl());
                } else {
                    avatar.setImageResource(R.drawable.login_nophoto);
                }
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from, so the tapped row
                // and the user match.
                SearchUserResultBean user = users.get(position);
                ContactLogic.getInstance().jump2contactInfoPage(AddFriendActivity.this, user.getUserId(),
                        user.getNickName(), user.getAvatarUrl(), 0);
            }
        });
    }
}
