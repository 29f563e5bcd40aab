/*
 * A pager pages through the shared list Bimp.tempSelectBitmap, and the adapter, the title and the
 * delete action all read that list directly rather than a copy. Deleting changes the list first
 * and then asks the adapter to rebuild, so page count, pages and the "n/total" title always follow
 * the current selection.
 */
package com.synoria.map;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.bean.ImageItem;
import com.synoria.utils.Bimp;
import com.synoria.utils.ImageLoader;

import java.util.Collections;

import de.greenrobot.event.EventBus;

/**
 * Shows the picked photos and videos (Bimp.tempSelectBitmap) one by one, from the "position"
 * extra. The delete button takes the shown one out of the selection, deletes the copy made for
 * it and posts it on EventBus, so a screen that already uploaded it leaves it out; with nothing
 * left the screen closes.
 */
public class AlbumPreviewActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView titleTv;
    private PreviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_preview);
        titleTv = (TextView) findViewById(R.id.top_bar_title);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.preview_delete_btn).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.preview_pager);
        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // The listener does not fire when the page does not change, as with position 0, so the
        // title is set by hand just after.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        showTitle();
    }

    private void showTitle() {
        // The pager index is zero-based, so the second of three items reads "2/3".
        titleTv.setText((viewPager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.preview_delete_btn:
                int position = viewPager.getCurrentItem();
                // With an empty selection the pager still reports item 0, so this stops remove
                // from going out of range.
                if (position >= Bimp.tempSelectBitmap.size()) {
                    break;
                }
                // Removing shifts the later items left: deleting index 1 of 3 leaves the pager on
                // index 1, which now shows the former third item.
                ImageItem item = Bimp.tempSelectBitmap.remove(position);
                Bimp.delSelectFile(Collections.singletonList(item));
                EventBus.getDefault().post(item);
                if (Bimp.tempSelectBitmap.isEmpty()) {
                    finish();
                } else {
                    adapter.notifyDataSetChanged();
                    showTitle();
                }
                break;
            default:
                break;
        }
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Bimp.tempSelectBitmap.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages hold no key that could find their item after indices shift, so every page is
            // dropped and rebuilt on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned ImageView is itself the page key, which is why isViewFromObject
            // compares identity and destroyItem removes it as a view.
            ImageView imageView = new ImageView(AlbumPreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(Bimp.tempSelectBitmap.get(position), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
