package com.synoria.chat.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.common.utils.tools.CommonAmazonS3Util;
import com.synoria.booking.R;
import com.synoria.chat.bean.SharePoiEvent;
import com.synoria.chat.views.ChatSendMoreView;
import com.synoria.map.SearchActivity;
import com.synoria.utils.FileUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Base of the chat screens (one-to-one, group, customer service; layout activity_chat): the
 * message list (lv_chatlist), the text input with its "more" send panel, taking a picture, video
 * or file to send (a copy is kept in the app's folders), and the place picked in the search
 * (state 7) coming back as a SharePoiEvent. A new message (of type T) is stored and shown at
 * once; a text or place is sent as it is, a picture is uploaded and sent, a video or file is
 * uploaded and sent by its row (the adapter). The screen shows the changes of its messages
 * (showMsg).
 */
public abstract class BaseChatActivity<T> extends SwipeBackActivity implements View.OnClickListener {
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_VIDEO = 3;
	private static final int REQUEST_FILE = 4;

	protected ListView listView;
	protected List<T> list;
	protected BaseAdapter adapter;
	protected EditText inputEt;
	protected ChatSendMoreView moreView;
	/** SynoriaApplication.chatType of this screen: 0 one-to-one, 1 group, 2 customer service. */
	private int chatType;
	private File cameraFile;

	/**
	 * Sets up the screen for the chat type with the title.
	 */
	protected void initChatView(int chatType, String title) {
		this.chatType = chatType;
		SynoriaApplication.chatType = chatType;
		setContentView(R.layout.activity_chat);
		SetTitleText(title);
		listView = (ListView) findViewById(R.id.lv_chatlist);
		inputEt = (EditText) findViewById(R.id.et_sendmessage);
		moreView = (ChatSendMoreView) findViewById(R.id.more_view);
		moreView.initData(chatType);
		moreView.setOnClickMoreFuctionItemListener(new ChatSendMoreView.OnClickMoreFuctionItemListener() {
			@Override
			public void onClickMoreFuctionItemListener(int name) {
				moreView.setVisibility(View.GONE);
				onMoreItem(name);
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		EventBus.getDefault().register(this);
	}

	/**
	 * The transfer utility the message rows upload videos and files through (CommonAmazonS3Util).
	 */
	public TransferUtility getTransferUtility() {
		return CommonAmazonS3Util.getTransferUtility(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			finish();
		} else if (id == R.id.btn_more) {
			moreView.setVisibility(moreView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.btn_send) {
			String text = inputEt.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				inputEt.setText("");
				sendMsg(addMsg("msg_type_text", text, null, null));
			}
		}
	}

	/**
	 * An item of the "more" panel: pick a picture, take one, pick a video or a file, share a place
	 * (through the search) or start a real-time location share.
	 */
	private void onMoreItem(int name) {
		if (name == R.string.sChatAlbum) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
		} else if (name == R.string.sChatCamera) {
			cameraFile = new File(Tools.getPhotoPath(this), "camera_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getShareUri(this, cameraFile));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, REQUEST_CAMERA);
		} else if (name == R.string.sChatVideo) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_VIDEO);
		} else if (name == R.string.sChatFile) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_FILE);
		} else if (name == R.string.sChatLocation) {
			SynoriaApplication.currState = 7;
			SynoriaApplication.chatType = chatType;
			startActivity(new Intent(this, SearchActivity.class));
		} else if (name == R.string.sChatRealTimeLocation) {
			startRealTimeLocation();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			switch (requestCode) {
				case REQUEST_ALBUM:
					sendPicture(copy(data.getData(), Tools.getPhotoPath(this)));
					break;
				case REQUEST_CAMERA:
					sendPicture(cameraFile);
					break;
				case REQUEST_VIDEO:
					sendVideo(copy(data.getData(), Tools.getVideoPath(this)));
					break;
				case REQUEST_FILE:
					File file = copy(data.getData(), Tools.getFilePath(this));
					// The row uploads the file and sends it.
					addMsg("msg_type_file", new JSONObject().put("fileName", file.getName())
							.put("fileSize", file.length()).toString(), file.getAbsolutePath(), null);
					break;
				default:
					break;
			}
		} catch (IOException | JSONException e) {
			Tools.showToast(com.dorlanor.R.string.sChatFileNotRead);
		}
	}

	/** Sends the picture with its width and height. */
	private void sendPicture(File picture) throws JSONException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
		sendImageMsg(addMsg("msg_type_img", new JSONObject().put("width", options.outWidth)
				.put("height", options.outHeight).toString(), picture.getAbsolutePath(), null));
	}

	/** Sends the video with its first frame (kept beside it), size, length, width and height. */
	private void sendVideo(File video) throws IOException, JSONException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap frame;
		long duration;
		try {
			retriever.setDataSource(video.getAbsolutePath());
			frame = retriever.getFrameAtTime();
			String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			duration = length == null ? 0 : Long.parseLong(length);
		} catch (RuntimeException e) {
			throw new IOException(e);
		} finally {
			retriever.release();
		}
		if (frame == null) {
			throw new IOException("no frame in " + video);
		}
		File thumb = new File(video.getAbsolutePath() + ".jpg");
		try (OutputStream out = new FileOutputStream(thumb)) {
			frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// The row uploads the video and sends it.
		addMsg("msg_type_video", new JSONObject().put("videoSize", video.length()).put("videoDuration", duration)
				.put("width", frame.getWidth()).put("height", frame.getHeight()).toString(), video.getAbsolutePath(),
				thumb.getAbsolutePath());
	}

	/**
	 * Copies what uri points to into the folder, under its own name (the last part of its path
	 * when the picker tells none).
	 */
	private File copy(Uri uri, String folder) throws IOException {
		String name = uri.getLastPathSegment();
		try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		}
		File target = new File(folder, new File(name).getName());
		try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
			if (in == null) {
				throw new IOException("cannot read " + uri);
			}
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		}
		return target;
	}

	/**
	 * A place picked in the search to send into this chat (the search was opened from here).
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(SharePoiEvent event) {
		if (event.getChatType() == chatType) {
			SynoriaApplication.currState = 0;
			sendMsg(addMsg("msg_type_share_poi", event.getJson(), null, null));
		}
	}

	/** Shows the last message. */
	protected void scrollToLast() {
		listView.setSelection(listView.getCount() - 1);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Puts the message into the list (its row is refreshed, or it is added at the end) and shows
	 * the change.
	 */
	protected void showMsg(T bean) {
		for (int i = 0; i < list.size(); i++) {
			if (idOf(list.get(i)) == idOf(bean)) {
				list.set(i, bean);
				adapter.notifyDataSetChanged();
				return;
			}
		}
		list.add(bean);
		adapter.notifyDataSetChanged();
		scrollToLast();
	}

	/** Stores a new message of the user (with its media files, when given) and shows it. */
	private T addMsg(String type, String content, String path, String thumbPath) {
		T bean = newMsg(type, content, path, thumbPath);
		showMsg(bean);
		return bean;
	}

	/** A new message of the user into this chat, stored (with its media files, when given). */
	protected abstract T newMsg(String type, String content, String path, String thumbPath);

	/** The stored id of the message. */
	protected abstract int idOf(T bean);

	/** Sends the message as it is. */
	protected abstract void sendMsg(T bean);

	/** Uploads the message's picture and sends it. */
	protected abstract void sendImageMsg(T bean);

	/**
	 * Starts sharing the user's location in real time with this chat (the "more" panel of the
	 * customer-service chat has no such item).
	 */
	protected void startRealTimeLocation() {
	}
}
