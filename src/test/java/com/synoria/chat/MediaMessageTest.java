/*
 * Checks media messages end to end against the buddy connection and the file store. Received
 * picture, voice and file messages become three rows: the picture opens a preview, the voice is
 * downloaded, played and marked read, and the file downloads when its state icon is tapped. For
 * sending, files are picked through the chat's more panel and the picker's result, and the
 * uploaded bytes are read back with fetch. A failed video is saved up front so that its resend can
 * be checked.
 */
package com.synoria.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.synoria.booking.R;
import com.synoria.chat.activitys.SingleChatActivity;
import com.synoria.chat.logic.ChatLogic;
import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.db.ChatOperDb;
import com.synoria.map.ImgPreviewActivity;
import com.synoria.map.bean.PhotoInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Image, voice and file messages, received and sent. */
public class MediaMessageTest extends ChatTestBase {

    /**
     * Reads the NINA and ME history from the database on every call, so polled conditions see
     * updates written after a row was drawn.
     */
    private static ChatMsgBean stored(int position) {
        return ChatOperDb.getInstance().getChatMsgs(NINA, ME).get(position);
    }

    @Test
    public void showsAPicturePlaysAVoiceAndDownloadsAFile() throws Exception {
        signIn();
        Buddy nina = buddy(NINA, "Nina");
        // The same stored URL serves as both the full image and the thumbnail, so the preview's
        // only entry can be compared with it.
        String picture = store("louvre.jpg", new byte[]{1, 2, 3});
        nina.send(ME, "msg_type_img", new JSONObject().put("imgUrl", picture).put("thumbUrl", picture)
                .put("width", 400).put("height", 300).toString());
        byte[] recording = "AMR recording".getBytes(StandardCharsets.UTF_8);
        nina.send(ME, "msg_type_voice", new JSONObject().put("voiceUrl", store("hello.amr", recording))
                .put("duration", "7000").toString());
        byte[] tickets = "two tickets".getBytes(StandardCharsets.UTF_8);
        // The file size is the byte length, so the downloaded file can be compared whole.
        nina.send(ME, "msg_type_file", new JSONObject().put("fileName", "tickets.pdf").put("fileSize", tickets.length)
                .put("fileUrl", store("tickets.pdf", tickets)).toString());
        SingleChatActivity chat = open(SingleChatActivity.class, SingleChatTest.chatWith(NINA, "Nina"));
        ListView list = chat.findViewById(R.id.lv_chatlist);
        // The three sends arrive asynchronously, so the list is polled until every row is in.
        waitFor(() -> list.getCount() == 3);

        SingleChatTest.row(list, 0).findViewById(R.id.imgView).performClick();
        // The click starts the preview. Its intent carries the picture list and the clicked index,
        // and that index must point at the stored URL.
        Intent preview = shadowOf(chat).getNextStartedActivity();
        List<PhotoInfo> pictures = (List<PhotoInfo>) preview.getSerializableExtra("linePictures");
        assertEquals(picture, pictures.get(preview.getIntExtra("clickPos", -1)).getUrl());
        ViewPager pager = open(ImgPreviewActivity.class, preview).findViewById(R.id.vp_preview);
        // Only one picture was received, so the preview pager holds one page.
        assertEquals(1, pager.getAdapter().getCount());

        View voice = SingleChatTest.row(list, 1);
        // The duration of 7000 is shown in whole seconds, 7000 / 1000 = 7, followed by a double
        // quote.
        assertEquals("7\"", text(voice, R.id.soundView));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.img_unread).getVisibility());
        // The voice is downloaded in the background, and the local path appears in the stored row
        // only after the download.
        waitFor(() -> stored(1).getMediaNativePath() != null);
        assertArrayEquals(recording, Files.readAllBytes(new File(stored(1).getMediaNativePath()).toPath()));
        // Robolectric's media player must be told about the local data source before the voice row
        // can prepare it. The 7000 matches the message's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored(1).getMediaNativePath()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        voice.findViewById(R.id.voiceView).performClick();
        // Playing the voice writes the read flag, 1, into the table.
        assertEquals(1, stored(1).getVoiceReaded());

        View file = SingleChatTest.row(list, 2);
        assertEquals("tickets.pdf", text(file, R.id.fileName));
        // The state icon shows because the file is not downloaded yet, and tapping it starts the
        // download.
        assertEquals(View.VISIBLE, file.findViewById(R.id.msg_state).getVisibility());
        file.findViewById(R.id.msg_state).performClick();
        waitFor(() -> stored(2).downLoadMode == 1);
        // Once the download reaches mode 1, the local file holds exactly the bytes that were
        // stored.
        assertArrayEquals(tickets, Files.readAllBytes(new File(stored(2).getMediaNativePath()).toPath()));
    }

    /** A video played in the preview plays again after a swipe to the picture and back. */
    @Test
    public void aVideoPlaysAgainAfterASwipeAwayAndBack() throws Exception {
        signIn();
        Buddy nina = buddy(NINA, "Nina");
        String picture = store("louvre.jpg", new byte[]{1, 2, 3});
        nina.send(ME, "msg_type_img", new JSONObject().put("imgUrl", picture).put("thumbUrl", picture)
                .put("width", 400).put("height", 300).toString());
        // The video's thumbnail reuses the picture URL. Because the picture arrived first, the
        // preview holds two pages and the video is page 1.
        nina.send(ME, "msg_type_video", new JSONObject().put("videoUrl", store("walk.mp4", new byte[]{4, 5, 6}))
                .put("firstFrameThumbUrl", picture).put("videoSize", 3).put("videoDuration", 12000).toString());
        SingleChatActivity chat = open(SingleChatActivity.class, SingleChatTest.chatWith(NINA, "Nina"));
        ListView list = chat.findViewById(R.id.lv_chatlist);
        waitFor(() -> list.getCount() == 2);
        SingleChatTest.row(list, 1).findViewById(R.id.img_play_video).performClick();
        ViewPager pager = open(ImgPreviewActivity.class, shadowOf(chat).getNextStartedActivity()).findViewById(R.id.vp_preview);
        assertEquals(1, pager.getCurrentItem());

        // Both moves turn off smooth scrolling, so each page change takes effect at once.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        View video = null;
        // The pager's children need not be in page order, so the video page is found as the child
        // whose play button is visible.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.preview_play).getVisibility() == View.VISIBLE) {
                video = pager.getChildAt(i);
            }
        }
        assertNotNull(video);
        video.findViewById(R.id.preview_play).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.preview_video).getVisibility());
    }

    /** Picks the file in the picker the "more" item opens. */
    private static void pick(SingleChatActivity chat, int item, File file) {
        SharePlaceTest.more(chat, item);
        // The more item starts a picker for a result. Answering it with RESULT_OK and a file URI
        // hands that file to the chat as the choice.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File file(String name, String text) throws Exception {
        // Files go in the app's cache directory so that the picker's result points at a real local
        // path.
        File file = new File(app().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void sendsAPictureAndUploadsAFileAndAVideoAgainAfterAStop() throws Exception {
        signIn();
        Buddy nina = buddy(NINA, "Nina");
        File video = file("walk.mp4", "video");
        // The video is saved as a failed send, with local paths and mode 2, before the chat opens,
        // so it becomes row 0 with its resend icon.
        ChatMsgBean failedVideo = ChatLogic.getInstance().newSentMsg(NINA, "Nina", "msg_type_video", new JSONObject()
                .put("videoSize", 5).put("videoDuration", 12000).put("width", 640).put("height", 480).toString());
        failedVideo.setMediaNativePath(video.getPath());
        failedVideo.setMediaThumbNativePath(file("walk.jpg", "frame").getPath());
        failedVideo.downLoadMode = 2;
        ChatOperDb.getInstance().saveChatMsg(failedVideo);
        SingleChatActivity chat = open(SingleChatActivity.class, SingleChatTest.chatWith(NINA, "Nina"));
        ListView list = chat.findViewById(R.id.lv_chatlist);

        File picture = file("tower.jpg", "picture");
        pick(chat, com.dorlanor.R.string.sChatAlbum, picture);
        // The saved video and the picture make two rows, and the buddy receives an imgUrl whose
        // bytes match the file.
        waitFor(() -> list.getCount() == 2);
        JSONObject image = new JSONObject(nina.next().getString("content"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(image.getString("imgUrl")));

        pick(chat, com.dorlanor.R.string.sChatFile, file("plan.txt", "day one: Louvre"));
        // Mode 3 is the upload in progress. The first tap stops it and gives mode 2, and the
        // second tap starts it again.
        waitFor(() -> list.getCount() == 3 && stored(2).downLoadMode == 3);
        View file = SingleChatTest.row(list, 2);
        file.findViewById(R.id.msg_state).performClick();
        assertEquals(2, stored(2).downLoadMode);
        file.findViewById(R.id.msg_state).performClick();
        // Queued transfers are run here so that the restarted upload can finish before the sent
        // status is polled.
        runTransfers();
        waitFor(() -> stored(2).getSendStatus() == 1);
        JSONObject sent = new JSONObject(nina.next().getString("content"));
        assertEquals("plan.txt", sent.getString("fileName"));
        assertArrayEquals("day one: Louvre".getBytes(StandardCharsets.UTF_8), fetch(sent.getString("fileUrl")));
        // The upload's progress reaches the table by another path than its completion.
        waitFor(() -> stored(2).max == 15 && stored(2).progress == 15);

        View videoRow = SingleChatTest.row(list, 0);
        // Tapping the saved video's resend icon uploads both the frame and the video again.
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.img_fail_video).getVisibility());
        videoRow.findViewById(R.id.img_fail_video).performClick();
        runTransfers();
        waitFor(() -> stored(0).getSendStatus() == 1);
        // A stop can come after the first upload has ended and sent its file once more; skip that.
        JSONObject sentVideo = new JSONObject(nina.next("msg_type_video").getString("content"));
        // The thumbnail and the video fetched back equal the two cache files written above.
        assertArrayEquals("frame".getBytes(StandardCharsets.UTF_8), fetch(sentVideo.getString("firstFrameThumbUrl")));
        assertArrayEquals("video".getBytes(StandardCharsets.UTF_8), fetch(sentVideo.getString("videoUrl")));
    }
}
