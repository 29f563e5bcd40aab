/*
 * Builds a photo grid from intent extras and forwards the same extras to a full-screen preview.
 * The photo ids, the online list and the path extras are handed to ImageAdapter through its
 * constructor and setters. On a tap, the tapped grid position and the extras the preview needs are
 * packed again into a new intent.
 */
package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.adapters.ImageAdapter;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.views.SwipeBackActivity;

import java.io.Serializable;
import java.util.List;

/**
 * All the photos of a place (or a moment) in a grid (ImageAdapter): the place's own photos (ids
 * in its zip file, "localPictures"), then the online pictures ("linePictures"). A tap opens the
 * photo full screen (ImgPreviewActivity).
 */
public class ShowImageGridViewActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_grid);
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.top_bar_title)).setText(intent.getStringExtra("title"));
        final long[] localPictures = intent.getLongArrayExtra("localPictures");
        @SuppressWarnings("unchecked")
        final List<PhotoInfo> linePictures = (List<PhotoInfo>) intent.getSerializableExtra("linePictures");
        // When packageId is missing it defaults to 0; a missing localPictures or linePictures
        // extra reaches the adapter as null.
        ImageAdapter adapter = new ImageAdapter(this, localPictures, linePictures, intent.getIntExtra("packageId", 0));
        adapter.setZipFullPath(intent.getStringExtra("zipFullPath"));
        adapter.setPaths(intent.getStringArrayExtra("paths"));
        adapter.setOnlinePaths(intent.getStringArrayExtra("onlinePaths"));
        adapter.setOnlineRelativePathString(intent.getStringExtra("OnlineRelativePath"));
        GridView grid = (GridView) findViewById(R.id.image_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preview gets the grid position as "clickPos", so it must count photos in the
                // same order the adapter shows them. The onlinePaths, OnlineRelativePath and
                // packageId extras are not forwarded.
                Intent preview = new Intent(ShowImageGridViewActivity.this, ImgPreviewActivity.class);
                preview.putExtra("clickPos", position);
                preview.putExtra("title", intent.getStringExtra("title"));
                preview.putExtra("localPictures", localPictures);
                // The cast is needed because putExtra takes a Serializable and not a List. The
                // object was read back from a serializable extra, so it can be put again.
                preview.putExtra("linePictures", (Serializable) linePictures);
                preview.putExtra("zipFullPath", intent.getStringExtra("zipFullPath"));
                preview.putExtra("paths", intent.getStringArrayExtra("paths"));
                startActivity(preview);
            }
        });
    }
}
