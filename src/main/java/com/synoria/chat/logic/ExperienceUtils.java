/*
 * Runs an experience send on a new background thread, so sendExperience returns at once and
 * callers learn the result only from the database and ExperienceLogic's listeners. send uploads
 * every item before any post, and upload throws on a missing address. One failed upload therefore
 * ends the whole send before the post, and it counts as not sent. The saved row is found by the
 * bean's flag time.
 */
package com.synoria.chat.logic;

import com.common.utils.tools.CommonAmazonS3Util;
import com.synoria.chat.bean.SendExperienceBean;
import com.synoria.chat.bean.SendExperienceSuccessEvent;
import com.synoria.db.OperDb;
import com.synoria.map.bean.ImageItem;
import com.synoria.utils.Debuglog;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SynoriaApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a posted experience: uploads each picked photo (its reduced copy) or video (with its
 * first frame) to the file store, then posts the experience with the files' addresses to the
 * travel server (moment/addExperience.do). The saved row then gets send state 2 (sent) or 3 (not
 * sent), and ExperienceLogic's listeners hear the outcome.
 */
public class ExperienceUtils {

    /**
     * Send states written to the saved row and the event; the numbers are also read outside this
     * class.
     */
    private static final int STATE_SENT = 2;
    private static final int STATE_NOT_SENT = 3;
    private static final String FOLDER = "experience";

    public static void sendExperience(final SendExperienceBean bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    success = send(bean);
                } catch (Exception e) {
                    Debuglog.i("ExperienceUtils", "sendExperience failed: " + e);
                }
                // Runs whether send returned or threw, so the row always leaves its pending state.
                OperDb.getInstance().updateExperienceSendState(bean.getFlagTime(), success ? STATE_SENT : STATE_NOT_SENT);
                SendExperienceSuccessEvent event = new SendExperienceSuccessEvent();
                event.setSendState(success ? STATE_SENT : STATE_NOT_SENT);
                // receiveSuccess carries the same outcome as sendState.
                event.setReceiveSuccess(success);
                ExperienceLogic.getInstance().notificationChange(event);
            }
        }).start();
    }

    /**
     * Uploads the files and posts the experience; true when the server accepted it.
     */
    private static boolean send(SendExperienceBean bean) throws Exception {
        JSONArray photos = new JSONArray();
        if (bean.getPicBeans() != null) {
            for (ImageItem item : bean.getPicBeans()) {
                JSONObject photo = new JSONObject();
                if (item.isVideo()) {
                    photo.put("videoUrl", upload(item.getZipPath(), bean.getUserId()));
                    // A video with no frame path puts null for url and thumUrl; org.json's put
                    // with a null value removes the key, so those keys are left out.
                    String frame = item.getVideoThumbPath() == null ? null : upload(item.getVideoThumbPath(), bean.getUserId());
                    photo.put("url", frame);
                    photo.put("thumUrl", frame);
                } else {
                    // A photo's one uploaded copy serves as both the full picture and its
                    // thumbnail.
                    String url = upload(item.getZipPath(), bean.getUserId());
                    photo.put("url", url);
                    photo.put("thumUrl", url);
                }
                photos.put(photo);
            }
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", String.valueOf(bean.getUserId()));
        // Null text fields are sent as empty strings rather than the word null.
        params.put("title", bean.getTitle() == null ? "" : bean.getTitle());
        params.put("content", bean.getContent() == null ? "" : bean.getContent());
        params.put("city", bean.getCity() == null ? "" : bean.getCity());
        params.put("x", String.valueOf(bean.getX()));
        params.put("y", String.valueOf(bean.getY()));
        params.put("poiId", String.valueOf(bean.getPoiId()));
        params.put("createTime", String.valueOf(bean.getCreateTime()));
        params.put("videoPicNumber", String.valueOf(bean.getVideoPicNumber()));
        // Sent as JSON text, e.g. one photo gives [{"url":"u","thumUrl":"u"}].
        params.put("photos", photos.toString());
        return HttpServicesImp.isSuccess(HttpServicesImp.postSync("moment/addExperience.do", params));
    }

    /**
     * The address of the uploaded file; throws when the upload failed.
     */
    private static String upload(String path, long userId) throws IOException {
        File file = new File(path);
        // The local file name becomes the upload's name, under the experience folder and the
        // user's id.
        String url = CommonAmazonS3Util.uploadFile(SynoriaApplication.getInstance(), file.getName(), file, FOLDER, userId);
        if (url == null) {
            throw new IOException("upload failed: " + path);
        }
        return url;
    }
}
