/*
 * Loads every photo and video path from the media store on a worker thread, merges the two into
 * one list by date added, and hands that list to the grid through mHandler on the main thread.
 * Each tap toggles an item in picked, within the room that Bimp.tempSelectBitmap leaves, and the
 * Done label shows the running count. Done stops further taps and prepares the files to send on a
 * second worker thread. It then appends the items to the shared Bimp.tempSelectBitmap and, through
 * mHandler again, closes the screen.
 */
package com.synoria.map;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.adapters.BaseListAdapter;
import com.synoria.map.bean.ImageItem;
import com.synoria.utils.Bimp;
import com.synoria.utils.BitmapUtils;
import com.synoria.utils.ImageLoader;
import com.synoria.utils.Tools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's photos and videos (the media store), newest first, to pick for a post. As many can
 * be ticked as Bimp.CAN_ADD_MAX_COUNT leaves beside those already picked; Done adds them to
 * Bimp.tempSelectBitmap, a photo with a reduced copy to send (zipPath), a video with its first
 * frame (videoThumbPath), and closes the screen.
 */
public class LocalImageListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * What mHandler receives: LOADED carries the merged media list in obj, and ADDED signals that
     * addPicked has finished.
     */
    private static final int LOADED = 1;
    private static final int ADDED = 2;

    /**
     * Rows of the grid in display order, replaced only on the main thread in the LOADED case.
     */
    private final List<ImageItem> items = new ArrayList<ImageItem>();
    /**
     * Items ticked on this screen in tap order; addPicked handles them in this order.
     */
    private final List<ImageItem> picked = new ArrayList<ImageItem>();
    /**
     * Date added of each entry of the list being built in query, kept at the same index as its
     * item so that later inserts can find their place.
     */
    private final List<Long> foundDates = new ArrayList<Long>();
    private TextView doneTv;
    private ImageAdapter adapter;

    /**
     * Created with the activity on the main thread, so its messages are handled there, where the
     * list and the adapter may be touched.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADED:
                    items.clear();
                    // Replaces the rows wholesale with the worker thread's list; items is the list
                    // handed to the adapter when it was built.
                    items.addAll((List<ImageItem>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case ADDED:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_image_list);
        ((TextView) findViewById(R.id.top_bar_title)).setText(R.string.sPhotoAlbum);
        findViewById(R.id.btnBack).setOnClickListener(this);
        doneTv = (TextView) findViewById(R.id.text_submit);
        doneTv.setOnClickListener(this);
        showCount();
        GridView gridView = (GridView) findViewById(R.id.local_image_grid);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Done disables the label while addPicked reads picked on another thread, so taps
                // are ignored from then on.
                if (!doneTv.isEnabled()) {
                    return;
                }
                toggle(items.get(position));
            }
        });
        // The media store is queried off the main thread: images first, then videos merged in
        // among them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ImageItem> found = new ArrayList<ImageItem>();
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, found);
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, found);
                mHandler.sendMessage(mHandler.obtainMessage(LOADED, found));
            }
        }).start();
    }

    /**
     * Adds the media of uri to found, keeping found newest first.
     */
    private void query(Uri uri, boolean isVideo, List<ImageItem> found) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            // Rows arrive newest first, so each insert point lies at or after the previous one,
            // and the search can resume from at.
            int at = 0;
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.setSourcePath(cursor.getString(0));
                item.setVideo(isVideo);
                long added = cursor.getLong(1);
                // Skips entries at least as new as this one, so on equal dates the later query's
                // item goes after the earlier ones. Example: found dates 50, 30, 10 and videos 40,
                // 20; 40 stops at index 1, giving 50, 40, 30, 10; at becomes 2, and 20 stops at
                // index 3, giving 50, 40, 30, 20, 10.
                while (at < foundDates.size() && foundDates.get(at) >= added) {
                    at++;
                }
                found.add(at, item);
                foundDates.add(at, added);
                // Steps past the item just inserted so that the next, older row cannot land before
                // it.
                at++;
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(ImageItem item) {
        if (item.isSelected()) {
            item.setSelected(false);
            picked.remove(item);
        } else if (Bimp.tempSelectBitmap.size() + picked.size() >= Bimp.CAN_ADD_MAX_COUNT) {
            Tools.showToast(String.format(getString(R.string.sSelectPictureMax), Bimp.CAN_ADD_MAX_COUNT));
            return;
        } else {
            item.setSelected(true);
            picked.add(item);
        }
        showCount();
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        // Shows the label followed by (n/cap); with 2 already held and 1 ticked here, n reads 3.
        doneTv.setText(getString(R.string.sFinish) + "(" + (Bimp.tempSelectBitmap.size() + picked.size()) + "/" + Bimp.CAN_ADD_MAX_COUNT + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.text_submit:
                doneTv.setEnabled(false);
                // File work runs off the main thread, and ADDED brings control back to finish the
                // screen.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        addPicked();
                        mHandler.sendEmptyMessage(ADDED);
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * Makes the files that are sent (a reduced copy of a photo, the first frame of a video) and
     * adds the picked items to Bimp.tempSelectBitmap.
     */
    private void addPicked() {
        String cachePath = Tools.getCachePicPath(this);
        List<ImageItem> ready = new ArrayList<ImageItem>();
        for (int i = 0; i < picked.size(); i++) {
            ImageItem item = picked.get(i);
            // The time plus the loop index keeps names distinct even when two items are handled in
            // the same millisecond.
            String name = cachePath + System.currentTimeMillis() + "_" + i;
            if (item.isVideo()) {
                // A video is sent as its own file; only its preview frame is written to the cache.
                item.setZipPath(item.getSourcePath());
                Bitmap frame = ThumbnailUtils.createVideoThumbnail(item.getSourcePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                // No frame, or a failed write, leaves videoThumbPath unset, and the video is still
                // added.
                if (frame != null) {
                    try (FileOutputStream out = new FileOutputStream(name + ".jpg")) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        item.setVideoThumbPath(name + ".jpg");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                BitmapUtils.generateMiddleBmp(item.getSourcePath(), name + ".jpg", 1024.0, 70);
                item.setZipPath(name + ".jpg");
            }
            // Each item goes into Bimp.tempSelectBitmap unselected.
            item.setSelected(false);
            ready.add(item);
        }
        // All items are appended in one call after every file is written.
        Bimp.tempSelectBitmap.addAll(ready);
    }

    private class ImageAdapter extends BaseListAdapter<ImageItem> {

        ImageAdapter() {
            setData(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(LocalImageListActivity.this).inflate(R.layout.item_local_image, parent, false);
            }
            ImageItem item = getItem(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.local_image);
            // Cleared first so that a recycled row does not keep the previous item's picture;
            // videos get no picture, only the play mark.
            imageView.setImageDrawable(null);
            if (!item.isVideo()) {
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(item, imageView);
            }
            convertView.findViewById(R.id.local_image_play).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
            ((CheckBox) convertView.findViewById(R.id.local_image_check)).setChecked(item.isSelected());
            return convertView;
        }
    }
}
