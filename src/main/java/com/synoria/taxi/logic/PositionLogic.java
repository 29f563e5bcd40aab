package com.synoria.taxi.logic;

import android.content.Context;
import android.text.TextUtils;

import com.common.CommonApplication;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.db.ContactOperDb;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The people shown on the map by their position: the contacts whose picture is on the map, the
 * taxi of an order, the users sharing their position in a chat, and which of the user's own
 * avatars marks the user. The engine draws them; this keeps what is shown. Changes run on the
 * engine thread.
 */
public class PositionLogic {

    private static final Set<Long> friendIcons = new LinkedHashSet<Long>();
    private static final Set<Long> chatShareIcons = new LinkedHashSet<Long>();
    private static long taxiOrderId;
    private static long taxiUserId;
    private static int boobuzAvatar;

    /**
     * Shows on the map the pictures of the contacts who let the user see their position and to
     * whom the user gave "photo on the map" (isSeeMapPhoto), in place of those shown before.
     */
    public static void showFriendPicture(Context context) {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Long> shown = new ArrayList<Long>();
                for (ContactBean contact : ContactOperDb.getInstance().searchContactByKey("")) {
                    if (allows(contact.getPermission(), "isCanSeePos", false)
                            && allows(contact.getPermissionToRoster(), "isSeeMapPhoto", true)) {
                        shown.add(contact.getUserId());
                    }
                }
                synchronized (friendIcons) {
                    friendIcons.clear();
                    friendIcons.addAll(shown);
                }
            }
        });
    }

    /**
     * The flag key of a permission JSON text; fallback for "default", none or a text without it.
     */
    private static boolean allows(String permission, String key, boolean fallback) {
        if (TextUtils.isEmpty(permission) || "default".equals(permission)) {
            return fallback;
        }
        try {
            return new JSONObject(permission).optBoolean(key, fallback);
        } catch (JSONException e) {
            return fallback;
        }
    }

    /**
     * Takes every person's icon off the map: contacts, the order's taxi and chat positions.
     */
    public static void hideAllIconOnMap() {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (friendIcons) {
                    friendIcons.clear();
                }
                synchronized (chatShareIcons) {
                    chatShareIcons.clear();
                }
                taxiOrderId = 0;
                taxiUserId = 0;
            }
        });
    }

    /**
     * Shows only the taxi (driver userId) of the order orderId.
     */
    public static void showSingleTaxiPos(final int orderId, final int userId) {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                taxiOrderId = orderId;
                taxiUserId = userId;
            }
        });
    }

    /**
     * Takes the positions shared in chats off the map (the sharing was closed).
     */
    public static void exitChatShareLocation() {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (chatShareIcons) {
                    chatShareIcons.clear();
                }
            }
        });
    }

    /**
     * Which of the user's avatars marks the user on the map (0 the default one).
     */
    public static void setBoobuzAvatar(int avatar) {
        boobuzAvatar = avatar;
    }
}
