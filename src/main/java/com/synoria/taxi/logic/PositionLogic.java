package com.synoria.taxi.logic;

import android.content.Context;

/**
 * The people the map engine draws by their position: the contacts whose picture is on the map,
 * the taxi of an order, the users sharing their position in a chat, and which of the user's own
 * avatars marks the user. The engine is not part of this build and its stand-in draws no people,
 * so these requests change nothing here.
 */
public class PositionLogic {

    /**
     * Shows on the map the pictures of the contacts who let the user see their position and to
     * whom the user gave "photo on the map", in place of those shown before.
     */
    public static void showFriendPicture(Context context) {
    }

    /**
     * Takes every person's icon off the map: contacts, the order's taxi and chat positions.
     */
    public static void hideAllIconOnMap() {
    }

    /**
     * Shows only the taxi (driver userId) of the order orderId.
     */
    public static void showSingleTaxiPos(int orderId, int userId) {
    }

    /**
     * Takes the positions shared in chats off the map (the sharing was closed).
     */
    public static void exitChatShareLocation() {
    }

    /**
     * Which of the user's avatars marks the user on the map (0 the default one).
     */
    public static void setBoobuzAvatar(int avatar) {
    }
}
