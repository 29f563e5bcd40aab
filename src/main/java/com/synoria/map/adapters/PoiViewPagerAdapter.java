package com.synoria.map.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synoria.booking.R;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo carousel of a detail page: the place's own photos first (ids in its package's zip
 * file, shown from the zip, from a file on the phone, or from the app's server), then the
 * pictures (and videos) users added online. Without any photo it shows one placeholder page.
 * A single tap on a page reports imageClick(false, ...), a double tap imageClick(true, ...); the
 * play button of a video tells the OnVideoPlayListener.
 */
public class PoiViewPagerAdapter extends PagerAdapter {

    /**
     * Told when the user starts a video of the carousel.
     */
    public interface OnVideoPlayListener {
        void play();
    }

    /**
     * Told when the user taps (bDoubleClick false) or double taps a page.
     */
    public interface OnImageClickListener {
        void imageClick(boolean bDoubleClick, int onClickPos, List<PhotoInfo> list);
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final long[] localPhotoIds;
    private final List<PhotoInfo> onlinePictures;
    private String zipFullPath;
    private String[] localPhotoPaths;
    private String[] onlineRelativePaths;
    private String onlineRelativePath;
    private boolean noPic;
    private int noPicResId;
    private OnVideoPlayListener onVideoPlayListener;
    private OnImageClickListener onImageClickListener;
    private final SparseArray<View> pages = new SparseArray<View>();

    public PoiViewPagerAdapter(Context context, long[] localPhotoIds, int packageId, List<PhotoInfo> onlinePictures) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.localPhotoIds = localPhotoIds;
        this.onlinePictures = onlinePictures;
    }

    public void setZipFullPath(String zipFullPath) {
        this.zipFullPath = zipFullPath;
    }

    public void setLocalPhotoPaths(String[] localPhotoPaths) {
        this.localPhotoPaths = localPhotoPaths;
    }

    public void setOnlineRelativePaths(String[] onlineRelativePaths) {
        this.onlineRelativePaths = onlineRelativePaths;
    }

    public void setOnlineRelativePath(String onlineRelativePath) {
        this.onlineRelativePath = onlineRelativePath;
    }

    /**
     * Shows the one placeholder page resId instead of the photos (noPic), or the photos again.
     */
    public void setNoPic(boolean noPic, int resId) {
        this.noPic = noPic;
        this.noPicResId = resId;
    }

    /**
     * Told the page the carousel shows now. The adapter keeps no state per page (each page knows
     * its own position), so there is nothing to do.
     */
    public void setCurrentPosition(int position) {
    }

    public void setOnVideoPlayListener(OnVideoPlayListener onVideoPlayListener) {
        this.onVideoPlayListener = onVideoPlayListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * Lets go of the pages.
     */
    public void recycleView() {
        pages.clear();
        onImageClickListener = null;
        onVideoPlayListener = null;
    }

    private int getLocalCount() {
        return localPhotoIds == null ? 0 : localPhotoIds.length;
    }

    @Override
    public int getCount() {
        if (noPic) {
            return 1;
        }
        return getLocalCount() + (onlinePictures == null ? 0 : onlinePictures.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt when the photos change (setNoPic, new online pictures)
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = mInflater.inflate(R.layout.poi_viewpager_item, container, false);
        ImageView image = (ImageView) page.findViewById(R.id.poi_pager_image);
        ImageView play = (ImageView) page.findViewById(R.id.imageview_play_video);
        play.setVisibility(View.GONE);
        if (noPic) {
            if (noPicResId != 0) {
                image.setImageResource(noPicResId);
            }
        } else if (position < getLocalCount()) {
            showLocalPhoto(mContext, image, position, localPhotoIds, zipFullPath, localPhotoPaths,
                    onlineRelativePaths, onlineRelativePath);
        } else {
            final PhotoInfo photo = onlinePictures.get(position - getLocalCount());
            Tools.setImageViewBitmap(mContext, image, TextUtils.isEmpty(photo.getUrl()) ? photo.getThumUrl() : photo.getUrl());
            if (!TextUtils.isEmpty(photo.getVideoUrl())) {
                play.setVisibility(View.VISIBLE);
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onVideoPlayListener != null) {
                            onVideoPlayListener.play();
                        }
                    }
                });
            }
        }
        listenTaps(page, position);
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    /**
     * Photo position of the place's own photos (localPhotoIds): from its zip file (localPhotoPaths
     * holds one per photo when given, as ImageAdapter reads it, else zipFullPath serves every
     * photo), else from the app's server (its folder in onlineRelativePaths, else
     * onlineRelativePath). The full-screen preview (ImgPreviewActivity) shows them the same way.
     */
    public static void showLocalPhoto(Context context, ImageView image, int position, long[] localPhotoIds,
            String zipFullPath, String[] localPhotoPaths, String[] onlineRelativePaths, String onlineRelativePath) {
        long photoId = localPhotoIds[position];
        String zip = localPhotoPaths == null ? zipFullPath : localPhotoPaths[position];
        Bitmap bitmap = Tools.getZipPicByZipPath(photoId, zip,
                (int) context.getResources().getDisplayMetrics().density);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            String folder = onlineRelativePaths != null && position < onlineRelativePaths.length
                    ? onlineRelativePaths[position] : onlineRelativePath;
            if (!TextUtils.isEmpty(folder)) {
                Tools.setImageViewBitmap(context, image, Tools.getOnlinePicUrl(folder, String.valueOf(photoId), false));
            } else {
                image.setImageResource(com.dorlanor.R.drawable.poiphoto_loading_s);
            }
        }
    }

    private void listenTaps(View page, final int position) {
        final GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                imageClick(false, position);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                imageClick(true, position);
                return true;
            }
        });
        page.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    private void imageClick(boolean doubleClick, int position) {
        if (onImageClickListener != null && !noPic) {
            onImageClickListener.imageClick(doubleClick, position,
                    onlinePictures == null ? new ArrayList<PhotoInfo>() : onlinePictures);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }
}
