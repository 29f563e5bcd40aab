package com.synoria.map;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.synoria.booking.R;
import com.synoria.map.adapters.PoiViewPagerAdapter;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures and videos, paged as the photo carousel and grid list them: a place's own
 * photos first ("localPictures", ids in its zip file "zipFullPath", with "paths", "onlinePaths"
 * and "OnlineRelativePath" as PoiViewPagerAdapter takes them), then "linePictures" (online or
 * local pictures, videos with their url). Opens at "clickPos"; with "autoPlay" a video there
 * starts at once, else its play button starts it. "title" is shown in the title bar.
 */
public class ImgPreviewActivity extends SwipeBackActivity {
	private long[] localPictures;
	private List<PhotoInfo> linePictures;
	private VideoView playing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_preview);
		linePictures = (List<PhotoInfo>) getIntent().getSerializableExtra("linePictures");
		if (linePictures == null) {
			linePictures = new ArrayList<PhotoInfo>();
		}
		localPictures = getIntent().getLongArrayExtra("localPictures");
		if (localPictures == null) {
			localPictures = new long[0];
		}
		String title = getIntent().getStringExtra("title");
		SetTitleText(title == null ? "" : title);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final int clickPos = getIntent().getIntExtra("clickPos", 0);
		final boolean autoPlay = getIntent().getBooleanExtra("autoPlay", false);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_preview);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return localPictures.length + linePictures.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = makePage(container, position, autoPlay && position == clickPos);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				stopVideo();
			}
		});
		pager.setCurrentItem(clickPos);
	}

	/** A page: the picture, and for a video its play button (or the video playing). */
	private View makePage(ViewGroup container, int position, boolean play) {
		View page = LayoutInflater.from(this).inflate(R.layout.item_img_preview, container, false);
		ImageView image = (ImageView) page.findViewById(R.id.preview_image);
		if (position < localPictures.length) {
			PoiViewPagerAdapter.showLocalPhoto(this, image, position, localPictures,
					getIntent().getStringExtra("zipFullPath"), getIntent().getStringArrayExtra("paths"),
					getIntent().getStringArrayExtra("onlinePaths"), getIntent().getStringExtra("OnlineRelativePath"));
			return page;
		}
		final PhotoInfo photo = linePictures.get(position - localPictures.length);
		Tools.setImageViewBitmap(this, image, TextUtils.isEmpty(photo.getUrl()) ? photo.getThumUrl() : photo.getUrl());
		if (!TextUtils.isEmpty(photo.getVideoUrl())) {
			final VideoView video = (VideoView) page.findViewById(R.id.preview_video);
			final View playBtn = page.findViewById(R.id.preview_play);
			video.setTag(playBtn);
			playBtn.setVisibility(View.VISIBLE);
			playBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playBtn.setVisibility(View.GONE);
					playVideo(video, photo.getVideoUrl());
				}
			});
			if (play) {
				playBtn.setVisibility(View.GONE);
				playVideo(video, photo.getVideoUrl());
			}
		}
		return page;
	}

	/** Plays the video (a url, or a file on the phone) in the page's video view. */
	private void playVideo(VideoView video, String url) {
		stopVideo();
		video.setVisibility(View.VISIBLE);
		video.setVideoURI(url.startsWith("http") || url.startsWith("file:") ? Uri.parse(url) : Uri.fromFile(new java.io.File(url)));
		video.start();
		playing = video;
	}

	private void stopVideo() {
		if (playing != null) {
			playing.stopPlayback();
			playing.setVisibility(View.GONE);
			((View) playing.getTag()).setVisibility(View.VISIBLE);
			playing = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopVideo();
		super.onDestroy();
	}
}
