package com.synoria.chat.logic;

import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends what the signed-in user allows one contact (chat, see moments, see position, show their
 * moments, photo on the map) to the travel server.
 */
public class PermissionSetLogic {
    private static PermissionSetLogic instance;

    private PermissionSetLogic() {
    }

    public static synchronized PermissionSetLogic getInstance() {
        if (instance == null) {
            instance = new PermissionSetLogic();
        }
        return instance;
    }

    /**
     * Replaces the whole permission set for the contact friendId with the JSON text permission.
     * Blocks until the server answers, so call it off the main thread; true when the server
     * accepted it.
     */
    public boolean updatePermission(long friendId, String permission) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(SettingUtil.getInstance().getUserId()));
        params.put("friendId", String.valueOf(friendId));
        params.put("permission", permission);
        return HttpServicesImp.isSuccess(HttpServicesImp.postSync("chat/updatePermission.do", params));
    }
}
