package com.synoria.chat.utils;

import com.synoria.booking.R;

/**
 * The items of the chat's "more" send panel (ChatSendMoreView) per chat type: their icons by day
 * and by night, and their names, paired by index. The name is what a tap hands over.
 */
public class Const {

	public static final int[] singlechatMoreIcons = {R.drawable.icon_chat_more_album, R.drawable.icon_chat_more_camera,
			R.drawable.icon_chat_more_video, R.drawable.icon_chat_more_location, R.drawable.icon_chat_more_real_time_location,
			R.drawable.icon_chat_more_file};
	public static final int[] singlechatMoreIconsNight = {R.drawable.icon_chat_more_album_night, R.drawable.icon_chat_more_camera_night,
			R.drawable.icon_chat_more_video_night, R.drawable.icon_chat_more_location_night,
			R.drawable.icon_chat_more_real_time_location_night, R.drawable.icon_chat_more_file_night};
	public static final int[] singlechatMoreNames = {R.string.sChatAlbum, R.string.sChatCamera, R.string.sChatVideo,
			R.string.sChatLocation, R.string.sChatRealTimeLocation, R.string.sChatFile};

	public static final int[] multichatMoreIcons = singlechatMoreIcons;
	public static final int[] multichatMoreIconsNight = singlechatMoreIconsNight;
	public static final int[] multichatMoreNames = singlechatMoreNames;

	/** Customer service has no real-time location. */
	public static final int[] callcenterchatMoreIcons = {R.drawable.icon_chat_more_album, R.drawable.icon_chat_more_camera,
			R.drawable.icon_chat_more_video, R.drawable.icon_chat_more_location, R.drawable.icon_chat_more_file};
	public static final int[] callcenterchatMoreIconsNight = {R.drawable.icon_chat_more_album_night, R.drawable.icon_chat_more_camera_night,
			R.drawable.icon_chat_more_video_night, R.drawable.icon_chat_more_location_night, R.drawable.icon_chat_more_file_night};
	public static final int[] callcenterchatMoreNames = {R.string.sChatAlbum, R.string.sChatCamera, R.string.sChatVideo,
			R.string.sChatLocation, R.string.sChatFile};
}
