package com.synoria.taxi.logic;

import android.content.Context;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.db.ContactOperDb;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The people the map engine draws by their position: the contacts whose picture is on the map,
 * the taxi of an order, the users sharing their position in a chat, and which of the user's own
 * avatars marks the user. Each request reaches the engine on the map thread (zorroHandler), in the
 * order the requests were made.
 */
public class PositionLogic {

    /**
     * Shows on the map the pictures of the signed-in user's friends who let the user see their
     * position (isCanSeePos in what they allow the user) and to whom the user gave "photo on the
     * map" (isSeeMapPhoto in what the user allows them; a stored set without that key counts as
     * given, as the contact settings read it), in place of those shown before. The roster is read
     * on the map thread.
     */
    public static void showFriendPicture(Context context) {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Long> picked = new ArrayList<Long>();
                for (ContactBean contact : ContactOperDb.getInstance().getFriends()) {
                    if (allows(contact.getPermission(), "isCanSeePos", false)
                            && allows(contact.getPermissionToRoster(), "isSeeMapPhoto", true)) {
                        picked.add(contact.getUserId());
                    }
                }
                long[] userIds = new long[picked.size()];
                for (int i = 0; i < userIds.length; i++) {
                    userIds[i] = picked.get(i);
                }
                CTopWnd.ShowFriendPictures(userIds);
            }
        });
    }

    /**
     * Whether the permission JSON text grants key: absent when the text lacks the key; false when
     * nothing was set (null or "default") or the text is unreadable.
     */
    private static boolean allows(String permission, String key, boolean absent) {
        if (permission == null || permission.equals("default")) {
            return false;
        }
        try {
            return new JSONObject(permission).optBoolean(key, absent);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Takes every person's icon off the map: contacts, the order's taxi and chat positions.
     */
    public static void hideAllIconOnMap() {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                CTopWnd.RemoveAllPeople();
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
                CTopWnd.ShowSingleTaxi(orderId, userId);
            }
        });
    }

    /**
     * Takes the positions shared in chats off the map (the sharing was closed; only one share
     * runs at a time).
     */
    public static void exitChatShareLocation() {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                CTopWnd.RemoveChatPositions();
            }
        });
    }

    /**
     * Which of the user's avatars marks the user on the map (0 the default one).
     */
    public static void setBoobuzAvatar(final int avatar) {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                CTopWnd.SetBoobuzAvatar(avatar);
            }
        });
    }
}
