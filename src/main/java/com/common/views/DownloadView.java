/*
 * Builds the offline-map download screen: a tab strip over a ViewPager with three pages for maps
 * still to download, downloaded maps and maps with updates. The constructors keep the context as a
 * FragmentActivity, whose support fragment manager backs the pager. initView then inflates the
 * layout, requeues saved downloads in a paused state and creates the fragments and tabs.
 * setCurrentMapCenterId and addDataToCity act on the first page's fragment.
 * initOtherApkDownloadInfo rebuilds the application-wide queue of maps tagged with another package
 * name.
 */
package com.common.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.DownloadInfo;
import com.common.download.ApkDownloadMapInfo;
import com.common.download.DownloadMapUtils;
import com.common.download.DownloadQueueUtils;
import com.common.download.DownloadTTSUtils;
import com.common.download.MapDownloadFileInfo;
import com.common.download.PagerSlidingTabAdapter;
import com.common.download.SaveFileDownloadUtils;
import com.common.fragments.MapDownloadedFragment;
import com.common.fragments.MapDownloadingFragment;
import com.common.utils.CommonConstant;
import com.common.utils.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadView extends LinearLayout {

    private PagerSlidingTabStrip pagerTabStrip;
    private LayoutInflater mInflater;
    private LinearLayout tabLayout;
    private Context mContext;
    private ViewPager viewPager;

    private MapDownloadingFragment downloadingFragment;
    private MapDownloadedFragment downloadedFragment,updateFragment;
    private TextView titleTv;

    private int searchDownloadId;
    private boolean isSearchDownload;
    /**
     * Last map center id accepted by setCurrentMapCenterId; it is stored even when no fragment
     * exists yet.
     */
    private int mapCenterId;
    private FragmentActivity activity;

    public DownloadView(Context context) {
        super(context);
        mContext=context;
        // The cast throws ClassCastException unless the context is a FragmentActivity, whose
        // support fragment manager setFragmentTabs needs.
        activity=(FragmentActivity)context;
        initView();
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        activity=(FragmentActivity)context;
        initView();
    }

    public DownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        activity=(FragmentActivity)context;
        initView();
    }

    public void setCurrentMapCenterId(int currentMapCenterId,boolean isAutoDownload)
    {
        // Ids for which isInOtherApkDownload returns true are ignored and leave mapCenterId
        // unchanged; an accepted id of 0 is stored but adds nothing to the list.
        if(!DownloadMapUtils.isInOtherApkDownload(currentMapCenterId))
        {
            mapCenterId=currentMapCenterId;
            if(mapCenterId!=0)
            {
                if(downloadingFragment!=null)
                {
                    View centerView=downloadingFragment.addMapCenterMap(currentMapCenterId);
                    // addMapCenterMap returns the row view for the center map; with auto-download
                    // on, a programmatic click runs that row's own click handling, and a null row
                    // is skipped.
                    if(isAutoDownload&&centerView!=null)
                    {
                        centerView.performClick();
                    }
                }
            }

        }
    }


    /**
     * Puts a deleted map back into the list of maps to download.
     */
    public void addDataToCity(DownloadInfo downloadInfo) {
        // There is no null check: this relies on fillView having created downloadingFragment,
        // which every constructor does through initView.
        downloadingFragment.addDataToCity(downloadInfo);
    }

    public void initView()
    {
        mInflater=LayoutInflater.from(mContext);
        View view=mInflater.inflate(R.layout.download_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        pagerTabStrip=(PagerSlidingTabStrip)view.findViewById(R.id.slidingTabStrip);
        viewPager=(ViewPager)view.findViewById(R.id.download_viewpager);
        // A limit of 3 is more than the page count minus one, so all three fragments stay alive
        // while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        tabLayout=(LinearLayout)view.findViewById(R.id.tab_layout);
        addView(view);
        initDownloadQueue();
        fillView();
    }

    /**
     * 若有正在下载的地图，将任务重新放入下载队列
     */
    public void initDownloadQueue() {
        List<DownloadInfo> list = DownloadMapUtils.getDatabaseDownloadList();
        if(list!=null&&list.size()>0){
            for(int i=0;i<list.size();i++){
                DownloadInfo info = list.get(i);
                // Every restored task is paused before requeueing, whatever state was saved.
                info.setDownloadState(CommonConstant.DOWNLOAD_STATE_PAUSE);
                // A task whose city id isTTSId accepts goes to the TTS queue and any other to the
                // map queue; three saved tasks with one TTS id give two map entries and one TTS
                // entry, all paused.
                if(!DownloadMapUtils.isTTSId(info.getCityId()))
                {
                    DownloadQueueUtils.addDownloadQueue(info);
                }
                else
                {
                    DownloadTTSUtils.addDownloadQueue(info);
                }
            }
        }
    }

    public void initOtherApkDownloadInfo()
    {
        // The shared queue is cleared first so repeated calls rebuild it rather than append
        // duplicates.
        CommonApplication.otherApkDownloadQueue.clear();
        List<ApkDownloadMapInfo> apkDownloadInfos=SaveFileDownloadUtils.getOtherApkDownloadMap();
        ApkDownloadMapInfo apkDownloadMapInfo;
        for (int i = 0; i < apkDownloadInfos.size(); i++) {
            apkDownloadMapInfo=apkDownloadInfos.get(i);
            if(apkDownloadMapInfo.getMapInfos()!=null&&apkDownloadMapInfo.getMapInfos().size()>0){
                for (int j = 0; j < apkDownloadMapInfo.getMapInfos().size(); j++) {
                    MapDownloadFileInfo mapDownloadFileInfo= apkDownloadMapInfo.getMapInfos().get(j);
                    DownloadInfo apkInfo = DownloadMapUtils.getDownloadInfoById(mapDownloadFileInfo.getCityId());
                    // City ids with no DownloadInfo are skipped; found ones are tagged with the
                    // owning package name before being queued.
                    if (apkInfo != null){
                        apkInfo.setFromPackageName(apkDownloadMapInfo.getPackageName());
                        CommonApplication.otherApkDownloadQueue.add(apkInfo);
                    }
                }
            }
        }
    }

    public void fillView()
    {
        List<Fragment> mFragmentList = new ArrayList<Fragment>();

        downloadingFragment=new MapDownloadingFragment();
        mFragmentList.add(downloadingFragment);

        downloadedFragment=new MapDownloadedFragment();
        mFragmentList.add(downloadedFragment);

        // The third page reuses the downloaded-map fragment in update mode; the order of this list
        // fixes the tab order and must match the icon and string arrays by index.
        updateFragment=new MapDownloadedFragment();
        updateFragment.isUpdatePage(true);
        mFragmentList.add(updateFragment);


        // isDayNight true selects the day icon set and false the night set; the titles and the
        // initial page 0 are the same in both.
        if (CommonApplication.isDayNight) {
            setFragmentTabs(mFragmentList,new int[] { R.drawable.selector_map_download_unfinished,R.drawable.selector_map_download_finished,R.drawable.selector_map_download_toupdate},
                    new int[] { R.string.sUnDownloaded, R.string.sDownloaded,R.string.sToUpdate }, 0);
        } else {
            setFragmentTabs(mFragmentList,new int[] { R.drawable.selector_map_download_unfinished_night,R.drawable.selector_map_download_finished_night,R.drawable.selector_map_download_toupdate_night},
                    new int[] { R.string.sUnDownloaded, R.string.sDownloaded,R.string.sToUpdate }, 0);
        }
    }

    /**
     * imgIds and strIds need at least listFragments.size() entries or the loop throws
     * ArrayIndexOutOfBoundsException; fragment i gets a tab header built from imgIds[i] and
     * strIds[i].
     */
    public void setFragmentTabs(List<Fragment> listFragments, int[] imgIds, int[] strIds,int showPos) {
        int size = listFragments.size();
        for (int i = 0; i < size; i++) {
            View view=mInflater.inflate(R.layout.nearby_tab_title_item, null);//自定义布局文件，含标签名称和图标
            TextView tabName=(TextView)view.findViewById(R.id.tab_name);
            // LayoutParams here is LinearLayout.LayoutParams, so the parent of tab_name in the tab
            // item layout must be a LinearLayout; the width becomes WRAP_CONTENT so the label fits
            // its text.
            LinearLayout.LayoutParams tabParams=(LayoutParams) tabName.getLayoutParams();
            tabParams.width=LayoutParams.WRAP_CONTENT;
            tabName.setLayoutParams(tabParams);
            ImageView tabImg=(ImageView)view.findViewById(R.id.tab_img);
            tabName.setText(strIds[i]);
            tabImg.setImageResource(imgIds[i]);
            tabLayout.addView(view);
        }

        PagerSlidingTabAdapter slidTabAdapter=new PagerSlidingTabAdapter(activity.getSupportFragmentManager(), listFragments);
        viewPager.setAdapter(slidTabAdapter);
        // The strip is bound after the pager has its adapter, then the pager scrolls smoothly to
        // showPos.
        pagerTabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(showPos,true);
    }
}
