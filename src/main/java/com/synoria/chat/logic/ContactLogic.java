package com.synoria.chat.logic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.synoria.chat.activitys.NewDiscoveryActivity;
import com.synoria.chat.bean.SearchUserResultBean;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.db.ContactOperDb;
import com.synoria.map.bean.BoobuzInfoBean;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's users: the contacts from the roster, finding users on the server and opening a
 * user's page.
 */
public class ContactLogic {
	private static ContactLogic instance;

	public static synchronized ContactLogic getInstance() {
		if (instance == null) {
			instance = new ContactLogic();
		}
		return instance;
	}

	/**
	 * Opens the page of the user userId (the places they shared).
	 */
	public void jump2contactInfoPage(Context context, long userId, String nickName, String imgUrl, int type) {
		Intent intent = new Intent(context, NewDiscoveryActivity.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	/**
	 * Opens the page of the user userId, one of the users userIds listed where it was tapped.
	 */
	public static void jump2ContactInfopage(Context context, List<Long> userIds, long userId, String nickName) {
		getInstance().jump2contactInfoPage(context, userId, nickName, null, 0);
	}

	/**
	 * Keeps the users of the signed-in user's roster on the chat server that are not yet among
	 * their contacts as friends, under the roster's names, and stores with each what they allow the
	 * signed-in user, as the server answers it. On the chat service's thread after sign-in.
	 */
	public void saveRoster(Roster roster) {
		long myId = SettingUtil.getInstance().getUserId();
		List<Long> userIds = new ArrayList<Long>();
		for (RosterEntry entry : roster.getEntries()) {
			long userId = ChatLogic.getUserId(entry.getUser());
			if (userId != 0 && ContactOperDb.getInstance().getContact(userId, myId) == null) {
				ContactBean contact = new ContactBean();
				contact.setUserId(userId);
				contact.setOwnerId(myId);
				contact.setNickName(entry.getName());
				ContactOperDb.getInstance().saveContact(contact);
			}
			userIds.add(userId);
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userIds", Tools.getRequestPoiIdStr(userIds));
		params.put("userId", String.valueOf(myId));
		List<BoobuzInfoBean> users = HttpServicesImp.read(HttpServicesImp.postSync("user/getUserInfoList.do", params), "data",
				new TypeToken<List<BoobuzInfoBean>>() {
				}.getType());
		for (BoobuzInfoBean user : users == null ? new ArrayList<BoobuzInfoBean>() : users) {
			ContactOperDb.getInstance().updateContactPermission(user.getId(), user.getPermission());
		}
	}

	/**
	 * The users whose nickname contains key, as the server finds them; null when it does not
	 * answer. Not on the main thread.
	 */
	public List<SearchUserResultBean> searchUsers(String key) {
		return HttpServicesImp.read(HttpServicesImp.postSync("user/searchUser.do", Collections.singletonMap("key", key)),
				"data", new TypeToken<List<SearchUserResultBean>>() {
				}.getType());
	}
}
