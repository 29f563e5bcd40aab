package com.synoria.chat.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.synoria.chat.bean.GroupRoomBean;
import com.synoria.chat.tablebean.ChatGroupMemberBean;
import com.synoria.db.MultiChatOperDb;
import com.synoria.utils.FileUtils;
import com.synoria.utils.SynoriaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture of a group chat: the avatars of its first members.
 */
public class GroupChatAvatarLogic {
	/** How many member avatars a group picture shows. */
	private static final int MAX_AVATARS = 4;

	/**
	 * The avatars (stored on the device) of the first members of the room with id roomId; empty
	 * when the room or the avatars are not known. Not on the main thread.
	 */
	public static List<Bitmap> getGroupMemberAvatar(long roomId) {
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		GroupRoomBean room = MultiChatOperDb.getInstance().getRoom(roomId);
		if (room == null) {
			return bitmaps;
		}
		for (ChatGroupMemberBean member : MultiChatOperDb.getInstance().getGroupMembers(room.getRoomJid())) {
			Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getPath(member.getUserId(), SynoriaApplication.getInstance()));
			if (bitmap != null) {
				bitmaps.add(bitmap);
			}
			if (bitmaps.size() == MAX_AVATARS) {
				break;
			}
		}
		return bitmaps;
	}
}
