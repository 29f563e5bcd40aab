package com.synoria.chat.logic;

import com.common.utils.tools.CommonVersionDef;
import com.lzy.okgo.OkGo;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SettingUtil;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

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
        FormBody body = new FormBody.Builder()
                .add("userId", String.valueOf(SettingUtil.getInstance().getUserId()))
                .add("friendId", String.valueOf(friendId))
                .add("permission", permission)
                .build();
        Request request = new Request.Builder().url(CommonVersionDef.SERVICEURL + "chat/updatePermission.do").post(body).build();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            return response.isSuccessful() && new JSONObject(response.body().string()).optBoolean("success");
        } catch (Exception e) {
            Debuglog.i("PermissionSetLogic", "updatePermission failed: " + e);
            return false;
        }
    }
}
