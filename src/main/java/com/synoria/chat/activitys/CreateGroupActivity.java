/*
 * Lets the user pick contacts from a searchable list, then forwards a copy of a message, hands the
 * picks back to the caller, or creates a group room. Two flags read once in onCreate decide which
 * views show, whether groups appear in the list, and what a tap or the OK button does. The shown
 * list is refilled from the contact store on every search edit, while the picks live in a separate
 * list that survives searches. Group creation calls MultiChatLogic.createRoom on a worker thread
 * and comes back through the main handler to open MultiChatActivity.
 */
package com.synoria.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.synoria.booking.R;
import com.synoria.chat.adapters.SearchContactAdapter;
import com.synoria.chat.bean.GroupRoomBean;
import com.synoria.chat.logic.ChatLogic;
import com.synoria.chat.logic.MultiChatLogic;
import com.synoria.chat.tablebean.BaseMsgBean;
import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.chat.tablebean.ChatSessionBean;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.chat.tablebean.MultiChatMsgBean;
import com.synoria.db.ChatOperDb;
import com.synoria.db.ContactOperDb;
import com.synoria.db.MultiChatOperDb;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's contacts (and groups), searchable by name, for three uses:
 * "bForward" with the message "forwardText" (a one-to-one, group or customer-service message):
 * a tapped contact or group gets a copy of it;
 * "bOnlySelectContacts" (with the contacts already picked in "list"): the picked contacts go back
 * as the result "list";
 * otherwise: the picked contacts make a new group named in the name field, whose chat opens.
 */
public class CreateGroupActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * True when the screen forwards forwardText; a single tap then sends the copy, so the OK
	 * button and the name field are hidden.
	 */
	private boolean bForward;
	private boolean bOnlySelectContacts;
	/**
	 * The message to forward; forward casts it to BaseMsgBean without a check, so it must be one
	 * of the chat message beans whenever bForward is set.
	 */
	private Serializable forwardText;
	/**
	 * The rows currently shown; final because the adapter holds this same list object and
	 * showContacts refills it in place.
	 */
	private final List<ContactBean> contacts = new ArrayList<ContactBean>();
	/**
	 * The picked contacts, replaced in onCreate by a copy of the list the caller passes;
	 * showContacts clears only the shown rows, so picks survive a new search.
	 */
	private List<ContactBean> selectList = new ArrayList<ContactBean>();
	private SearchContactAdapter adapter;
	private EditText groupNameEt;
	/**
	 * Set while a createRoom call runs so a second OK tap cannot start a second group; it is reset
	 * only on failure, because success closes the screen.
	 */
	private boolean creating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		Intent intent = getIntent();
		bForward = intent.getBooleanExtra("bForward", false);
		bOnlySelectContacts = intent.getBooleanExtra("bOnlySelectContacts", false);
		forwardText = intent.getSerializableExtra("forwardText");
		if (intent.getSerializableExtra("list") != null) {
			// The extra is copied into a new ArrayList so that add and remove work whatever List
			// type was passed in.
			selectList = new ArrayList<ContactBean>((List<ContactBean>) intent.getSerializableExtra("list"));
		}
		SetTitleText(bForward ? com.dorlanor.R.string.sForward : bOnlySelectContacts
				? com.dorlanor.R.string.sSelectContacts : com.dorlanor.R.string.sCreateGroup);
		groupNameEt = (EditText) findViewById(R.id.et_group_name);
		groupNameEt.setVisibility(bForward || bOnlySelectContacts ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_ok).setVisibility(bForward ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		// The adapter gets the same contacts and selectList objects, so notifyDataSetChanged after
		// changing either one is enough to redraw.
		adapter = new SearchContactAdapter(contacts, this, !bForward);
		adapter.setSelectList(selectList);
		ListView listView = (ListView) findViewById(R.id.lv_contacts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes contacts directly, which holds because the adapter is built on
				// that same list.
				onContactClick(contacts.get(position));
			}
		});
		((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit re-queries the store with the trimmed text; the first load, at the end
				// of onCreate, uses an empty key.
				showContacts(s.toString().trim());
			}
		});
		showContacts("");
	}

	/** Shows the contacts whose name contains key (groups too when forwarding). */
	private void showContacts(String key) {
		contacts.clear();
		for (ContactBean contact : ContactOperDb.getInstance().searchContactByKey(key)) {
			// Type 0 rows are treated as people; rows of any other type (groups) are listed only
			// when forwarding, because forward can send into a group but createGroup and the
			// picker take members only.
			if (bForward || contact.getType() == 0) {
				contacts.add(contact);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void onContactClick(ContactBean contact) {
		// Forwarding is one tap: the copy is sent, a toast shows and the screen closes.
		if (bForward) {
			forward(contact);
			Tools.showToast(com.dorlanor.R.string.sForwarded);
			finish();
		} else if (selectList.contains(contact)) {
			selectList.remove(contact);
			adapter.notifyDataSetChanged();
		} else {
			selectList.add(contact);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btn_ok) {
			if (bOnlySelectContacts) {
				// The picks go back under the same "list" extra this screen reads at start; an
				// empty list is returned too.
				setResult(RESULT_OK, new Intent().putExtra("list", (Serializable) selectList));
				finish();
			} else if (!selectList.isEmpty() && !creating) {
				createGroup();
			}
		}
	}

	/**
	 * Makes the group with the picked contacts (off the main thread) and opens its chat.
	 */
	private void createGroup() {
		// A blank or empty name field falls back to the generic group-chat string.
		final String name = TextUtils.isEmpty(groupNameEt.getText().toString().trim())
				? getString(com.dorlanor.R.string.sGroupChat) : groupNameEt.getText().toString().trim();
		// The worker gets its own copy, so taps on the list after OK cannot change the members
		// sent.
		final List<ContactBean> members = new ArrayList<ContactBean>(selectList);
		creating = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// createRoom runs off the main thread; a null result is treated as failure.
				final GroupRoomBean room = MultiChatLogic.getInstance().createRoom(name, members);
				SynoriaApplication.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (room == null) {
							// Only failure clears creating, so the user can press OK again.
							creating = false;
							Tools.showToast(com.dorlanor.R.string.sCreateGroupFail);
							return;
						}
						// The session carries what MultiChatActivity reads (room jid, id and name)
						// plus the owner and the chat type.
						ChatSessionBean session = new ChatSessionBean();
						session.setRoomJid(room.getRoomJid());
						session.setRoomID(room.getRoomID());
						session.setRoomName(room.getRoomName());
						session.setToUserId(SettingUtil.getInstance().getUserId());
						session.setChatType("multiChat");
						startActivity(new Intent(CreateGroupActivity.this, MultiChatActivity.class).putExtra("ChatSessionBean", session));
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * Sends a copy of the forwarded message (its type and content; its media are online already)
	 * to the contact, or into the group (a contact of another type: its city is the room's address
	 * and its user id the room's id).
	 */
	private void forward(ContactBean contact) {
		BaseMsgBean msg = (BaseMsgBean) forwardText;
		String type = msg.getType();
		String content = msg.getContent();
		// The local media paths are copied too, so the copy points at the same files as the
		// original.
		String path = msg.getMediaNativePath();
		String thumbPath = msg.getMediaThumbNativePath();
		// Type 0 goes to a person; any other type is sent into a group, whose room is rebuilt from
		// the contact row.
		if (contact.getType() == 0) {
			ChatMsgBean bean = ChatLogic.getInstance().newSentMsg(contact.getUserId(), contact.getNickName(), type, content);
			bean.setMediaNativePath(path);
			bean.setMediaThumbNativePath(thumbPath);
			bean.downLoadMode = 1;
			// Each copy is stored first and then sent, in both branches.
			ChatOperDb.getInstance().saveChatMsg(bean);
			// sendMsgText is called whatever the message type, media included.
			ChatLogic.getInstance().sendMsgText(bean);
		} else {
			GroupRoomBean room = new GroupRoomBean();
			room.setRoomJid(contact.getCity());
			room.setRoomID(contact.getUserId());
			room.setRoomName(contact.getNickName());
			MultiChatMsgBean bean = MultiChatLogic.getInstance().newSentMsg(room, type, content);
			bean.setMediaNativePath(path);
			bean.setMediaThumbNativePath(thumbPath);
			bean.downLoadMode = 1;
			MultiChatOperDb.getInstance().saveMultiChatMsg(bean);
			MultiChatLogic.getInstance().sendMsgText(bean);
		}
	}
}
