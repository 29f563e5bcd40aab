/*
 * Edits the description and photo of a place the user owns. Tapping the image opens the system
 * content picker, and the chosen image is copied into the cache directory and previewed. save
 * needs either a description or a photo. It uploads the copy with CommonAmazonS3Util on a worker
 * thread, then posts back to the main thread through handler. send then calls editOwnPlace with
 * the description and the photo info as JSON, and on success returns both to the caller.
 * pickedPhoto is the state that the picker result and save share.
 */
package com.synoria.taxi.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.utils.R;
import com.common.utils.tools.CommonAmazonS3Util;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Edits the description and the photo of a place the user owns. Extras: "poiId" (the place on the
 * server), "poiName". Saving stores both on the server and hands back "summary" and "photo" (a
 * PhotoInfo).
 */
public class OwnPlaceEditActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    private static final int PICK_PHOTO = 0x131;

    private long poiId;
    private EditText summaryEt;
    private ImageView photoImg;
    /** The photo picked here, copied to the phone; null while none was picked. */
    private File pickedPhoto;
    /**
     * Handler on the main thread. The upload thread uses it to post UI work and the call to send.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_own_place_edit);
        // Falls back to 0 when the extra is absent.
        poiId = getIntent().getLongExtra("poiId", 0);
        SetTitleText(getIntent().getStringExtra("poiName"));
        summaryEt = (EditText) findViewById(com.synoria.booking.R.id.et_summary);
        photoImg = (ImageView) findViewById(com.synoria.booking.R.id.img_photo);
        photoImg.setOnClickListener(this);
        findViewById(com.synoria.booking.R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.synoria.booking.R.id.img_photo) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_PHOTO);
        } else if (v.getId() == com.synoria.booking.R.id.btn_save) {
            save();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, leaves the earlier pick as it was.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pickedPhoto = copy(data.getData());
            if (pickedPhoto != null) {
                photoImg.setImageURI(Uri.fromFile(pickedPhoto));
            }
        }
    }

    private File copy(Uri uri) {
        // The file name depends only on poiId, so a new pick for the same place overwrites the old
        // copy. For example, poiId 42 gives own_place_42.jpg.
        File file = new File(getCacheDir(), "own_place_" + poiId + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Try-with-resources closes both streams before the file is returned.
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // The caller stores this null in pickedPhoto and skips the preview.
            return null;
        }
    }

    /**
     * Uploads the photo picked (off the main thread), then stores the description and the photo.
     */
    private void save() {
        final String summary = summaryEt.getText().toString().trim();
        // For example, an empty description with no photo stops here; either one alone is enough
        // to continue.
        if (TextUtils.isEmpty(summary) && pickedPhoto == null) {
            Tools.showToast(R.string.sAlertInputContent);
            return;
        }
        Tools.hideKeyBoard(this);
        DialogShowLogic.showDialog(this, getString(R.string.sAlertSubmiting), false);
        // Read on the main thread and captured for both the worker and send.
        final long userId = SettingUtil.getInstance().getUserId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PhotoInfo photo = null;
                // If no photo was picked, nothing is uploaded and photo stays null.
                if (pickedPhoto != null) {
                    // The upload blocks, which is why it runs on the worker thread. An empty URL
                    // is treated as a failed upload.
                    String url = CommonAmazonS3Util.uploadFile(OwnPlaceEditActivity.this, pickedPhoto.getName(), pickedPhoto, "boobuzphoto", userId);
                    if (!TextUtils.isEmpty(url)) {
                        photo = new PhotoInfo();
                        photo.setUrl(url);
                        // The same URL is used for both the full image and the thumbnail.
                        photo.setThumUrl(url);
                    } else {
                        // UI calls have to run on the main thread. The dialog is closed here
                        // because send will not run.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogShowLogic.dimissDialog();
                                Tools.showToast(R.string.sAlertSubmitFail);
                            }
                        });
                        return;
                    }
                }
                // A final copy that the inner Runnable can capture.
                final PhotoInfo uploaded = photo;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // send and its callbacks run on the main thread.
                        send(userId, summary, uploaded);
                    }
                });
            }
        }).start();
    }

    private void send(long userId, final String summary, final PhotoInfo photo) {
        // Without a photo, an empty string is sent in place of JSON, as in an edit that changes
        // only the description.
        HttpServicesImp.getInstance().editOwnPlace(userId, poiId, summary, photo == null ? "" : new Gson().toJson(photo),
                new HttpServicesImp.HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String result, boolean isSuccess) {
                        DialogShowLogic.dimissDialog();
                        if (!isSuccess) {
                            Tools.showToast(R.string.sAlertSubmitFail);
                            return;
                        }
                        Intent data = new Intent();
                        data.putExtra("summary", summary);
                        // May be null when only the description was saved.
                        data.putExtra("photo", photo);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        DialogShowLogic.dimissDialog();
                        Tools.showToast(R.string.sAlertNetError);
                    }
                });
    }
}
