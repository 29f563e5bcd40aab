/*
 * Shows the map, voice-package (TTS) and other-app download rows in a header above an expandable
 * city list, and keeps that list and the rows in step with the download queues held in
 * CommonApplication. onAttach stores the context, then onCreateView registers the progress
 * listener, builds the header containers, fills them from the queues, and registers the unzip
 * broadcast receiver and the map update listener; onDestroyView undoes each of these
 * registrations. Rows carry their city id as view id, so progress updates, unzip broadcasts and
 * deletes find them with findViewById. Starting a map item also queues and starts the base package
 * when it is not yet downloaded, and items that move into a queue are taken out of the city list.
 */
package com.common.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.adapters.ExpandListViewAdapter;
import com.common.beans.AppJumpInfoBean;
import com.common.beans.Country;
import com.common.beans.DownloadInfo;
import com.common.beans.MapDownloadEvent;
import com.common.beans.WordCity;
import com.common.callback.ClickCallBack;
import com.common.callback.DownloadingViewClickBack;
import com.common.callback.ExpandleListViewCallback;
import com.common.callback.IsDownloadMapCallBack;
import com.common.callback.ListViewClickCallback;
import com.common.download.DownloadLogic;
import com.common.download.DownloadMapUtils;
import com.common.download.DownloadQueueUtils;
import com.common.download.DownloadTTSUtils;
import com.common.download.MapUpdateLogic;
import com.common.utils.CommonConstant;
import com.common.utils.R;
import com.common.utils.tools.DialogShowLogic;
import com.common.utils.tools.SwitchAppUtils;
import com.common.utils.tools.Tools;
import com.common.views.CustomListView;
import com.common.views.SelectDownloadMapDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The adapter gets this fragment as both of its callbacks, so clicks in the city list come back
 * through expandleListViewClickPos and getClickInfo.
 */
public class MapDownloadingFragment extends Fragment implements ExpandleListViewCallback, ListViewClickCallback {
    private Context mContext;
    private ExpandableListView cityListView;
    /**
     * Set to the last state and country indices passed to expandleListViewClickPos.
     */
    private int statePosPos;
    private int countryPosPso;
    private int cityPosPos;
    /**
     * Taken from CommonApplication.showWordCity in initView and read by expandleListViewClickPos
     * to turn indices into a Country.
     */
    private static WordCity city;
    /**
     * The last country picked in the list, returned by getCountry; null until
     * expandleListViewClickPos accepts a pick.
     */
    public static Country country=null;
    /**
     * Set to the id passed to addMapCenterMap, whether or not a row is added.
     */
    private int currentMapId;
    private ExpandListViewAdapter cityListViewAdapter;
    private LinearLayout downloadingMapContainer;          //显示正在下载
    private LinearLayout ttsContainer;   //显示下载导航语音
    /**
     * Created in onCreateView just before initReceiver registers it; onDestroyView unregisters
     * this same instance.
     */
    private DownloadMapReceiver receiver;
    /**
     * Holds rows for downloads started by other apps; initOtherApkDownloadQueue rebuilds it on
     * every resume.
     */
    private LinearLayout otherDownloadContainer;
    /**
     * Y position of the last ACTION_DOWN, so that listTouchListener can measure how far a drag has
     * moved.
     */
    private float downY;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_map_downloading_common,container,false);
        DownloadLogic.getInstance().setDownloadListener(downloadingListener);
        initView(view);
        initDownloadQueueData();
        receiver=new DownloadMapReceiver();
        initReceiver();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The other-app queue can change while the user is in another app, so its rows are rebuilt
        // each time the fragment resumes.
        initOtherApkDownloadQueue();
    }

    /*
    * 当添加城市时，将已经在下载列表的从城市列表中移除，并把对应的view添加进下载列表中
    * */
    public View addMapCenterMap(int cityId){
        this.currentMapId=cityId;
        DownloadInfo downloadInfo = DownloadMapUtils.getDownloadInfoById(cityId);
        if(downloadInfo!=null) {
            boolean existDownload = DownloadQueueUtils.isDownloadQueueExist(downloadInfo.getCityId());
            boolean downloaded = DownloadMapUtils.isMapDownloaded(cityId);       //判断是否已经下载
            if (!existDownload && !downloaded) {
                View view = DownloadMapUtils.getMapDownloadingView(mContext, downloadInfo, mapDownloadingViewClick);
                // The view id equals the city id, which is how loading() and the unzip receiver
                // find this row later.
                view.setId(cityId);
                DownloadQueueUtils.addDownloadQueue(downloadInfo);                  //添加地图数据信息进下载数据集合
                downloadingMapContainer.addView(view);                              //添加进正在下载视图
                if (DownloadMapUtils.removeCityItemById(cityId)) {
                    cityListViewAdapter.notifyDataSetChanged();
                }
                return view;
            }
        }
        return null;
    }



    /**
     * On "unzip_done" it removes the finished row, choosing the TTS or map container with isTTSId.
     * When the cityId extra is missing the id is -10, and when no row carries the id nothing is
     * removed. An "unzip_error" broadcast also arrives here but matches no case, so it changes
     * nothing.
     */
    class DownloadMapReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null) {
                String action = intent.getAction();
                int cityId = intent.getIntExtra("cityId", -10);
                switch (action) {
                    case "unzip_done":
                        if(DownloadMapUtils.isTTSId(cityId)){
                            View view = ttsContainer.findViewById(cityId);
                            if(view!=null)
                                ttsContainer.removeView(view);
                        }else {
                            View view = downloadingMapContainer.findViewById(cityId);
                            if (view != null)
                                downloadingMapContainer.removeView(view);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Registers the map update listener as well; onDestroyView removes both.
     */
    private void initReceiver(){
        IntentFilter intentFilter=new IntentFilter();
        MapUpdateLogic.getInstance().addMapUpdateListener(mapUpdateListener);
        intentFilter.addAction("unzip_done");
        intentFilter.addAction("unzip_error");
        mContext.registerReceiver(receiver,intentFilter);
    }

    /**
     * Handles events in three ways: a delete event removes the queued row, an event for an
     * existing download acts as an update click on that row (which skips the pre-download check),
     * and any other event that is neither pause-all nor a state change is treated as a new map
     * click through getClickInfo.
     */
    MapUpdateLogic.MapUpdateListener mapUpdateListener=new MapUpdateLogic.MapUpdateListener(){
        @Override
        public void mapUpdate(MapDownloadEvent eventData) {
            int cityId = eventData.getCityId();
            if(eventData.isDeleteData()){
                DownloadInfo downloadInfo = DownloadQueueUtils.getDownloadQueueById(eventData.getCityId());
                if(downloadInfo!=null){
                    deleteDownloadView(downloadInfo);
                }
            }else if(eventData.isExistDownload()){
                DownloadInfo downloadInfo = DownloadQueueUtils.getDownloadQueueById(cityId);
                mapDownloadingViewClick.onClick(downloadInfo,true);
            }else if(!eventData.isPauseAll()&&!eventData.isChangeDownloadState()){
                getClickInfo(eventData.getCityId());
            }
        }
    };

    /**
     * Tapping another app's row opens that app (fromPackageName) with the
     * "click_map_download_jump" action and the map id. A long press does nothing.
     */
    DownloadingViewClickBack otherApkDownloadClick=new DownloadingViewClickBack() {
        @Override
        public void onClick(DownloadInfo downloadInfo, boolean isUpdate) {
            AppJumpInfoBean appJumpInfoBean=new AppJumpInfoBean();
            appJumpInfoBean.setAction("click_map_download_jump");
            appJumpInfoBean.setClickJumpMapId(downloadInfo.getCityId());
            SwitchAppUtils.jump2OtherAppWithContent(mContext,downloadInfo.getFromPackageName(),appJumpInfoBean);
        }

        @Override
        public void onLongClick(DownloadInfo downloadInfo) {
        }
    };

    /**
     * Shared by every map and TTS row, and also handed to addBasePackageView, so the base package
     * row reacts the same way.
     */
    DownloadingViewClickBack mapDownloadingViewClick=new DownloadingViewClickBack(){

        @Override
        public void onClick(final DownloadInfo downloadInfo,boolean isUpdate) {
            boolean flag=DownloadMapUtils.isTTSId(downloadInfo.getCityId());
            DownloadInfo queuedInfo;
            if(flag){
                 queuedInfo= DownloadTTSUtils.getDownloadQueueById(downloadInfo.getCityId());
            }else{
                 queuedInfo= DownloadQueueUtils.getDownloadQueueById(downloadInfo.getCityId());
            }
            if(queuedInfo!=null) {
                if (!isUpdate) {
                    // these states go through the pre-download check first
                    if (queuedInfo.getDownloadState() == CommonConstant.DOWNLOAD_STATE_DEFAULT
                            || queuedInfo.getDownloadState() == CommonConstant.DOWNLOAD_STATE_PAUSE
                            || queuedInfo.getDownloadState() == CommonConstant.DOWNLOAD_STATE_NET_ERROR_WAITTING_PAUSE
                            || queuedInfo.getDownloadState() == CommonConstant.DOWNLOAD_STATE_NET_ERROR_LOADING_PAUSE) {
                        // The callback runs later, so it works on this captured queue entry.
                        final DownloadInfo preJudgeInfo = queuedInfo;
                        DownloadMapUtils.preDownloadJudge(mContext,new IsDownloadMapCallBack() {
                            @Override
                            public void isDownload(boolean isDownload) {
                                if(isDownload) {
                                    clickDownloadingViewAction(preJudgeInfo);
                                }
                            }
                        });
                    } else
                        clickDownloadingViewAction(queuedInfo);
                }else{
                    clickDownloadingViewAction(queuedInfo);
                }
            }
        }
        // For a non-TTS, non-base-package id, the base package is queued and started before the item
        // itself whenever it is not yet downloaded. The isBaseViewExist check keeps that row from
        // being added twice. Only the non-TTS path posts a MapDownloadEvent to EventBus.
        public void clickDownloadingViewAction(DownloadInfo downloadInfo) {
            boolean flag = DownloadMapUtils.isTTSId(downloadInfo.getCityId());
            if (flag) {
                DownloadTTSUtils.clickDownloadingView(downloadInfo);
                DownloadMapUtils.flushDownloadQueueState();
            } else {
                if(downloadInfo.getCityId()!=CommonConstant.BASEPACKAGE_ID) {
                    boolean basePackageDownload = DownloadMapUtils.isBasePackageDownloaded();
                    if (!basePackageDownload) {
                        boolean baseViewExist = DownloadMapUtils.isBaseViewExist();
                        if (!baseViewExist) {
                            // Passes this same callback, so a tap or long press on the base
                            // package row is handled like any other row.
                            DownloadMapUtils.addBasePackageView(mContext, this);
                        }
                        DownloadInfo basePacakgeDownloadInfo = DownloadMapUtils.getBasePacakgeDownloadInfo();
                        DownloadMapUtils.downloadBasePackage(basePacakgeDownloadInfo);
                    }
                }
                // Only after the base package is started is the item itself toggled; the event
                // then tells other EventBus subscribers which city changed.
                DownloadMapUtils.clickDownloadingView(downloadInfo);
                MapDownloadEvent eventData = new MapDownloadEvent();
                eventData.setCityId(downloadInfo.getCityId());
                EventBus.getDefault().post(eventData);
                DownloadMapUtils.flushDownloadQueueState();
            }
        }

        @Override
        public void onLongClick(final DownloadInfo downloadInfo) {
            final SelectDownloadMapDialog dialog=new SelectDownloadMapDialog(mContext);
            dialog.showDownloadingDialog(downloadInfo, new SelectDownloadMapDialog.DelDialogCallback() {
                @Override
                public void onClickBack(int viewId) {
                    if(viewId== R.id.delete_view) {
                        DownloadMapUtils.deleteAutoDownloadTask(downloadInfo.getCityId());
                        deleteDownloadView(downloadInfo);
                        dialog.dismiss();
                    }else if(viewId==R.id.cancel_view) {
                        dialog.dismiss();
                    }else if(viewId==R.id.pause_start_view){
                        // Without Wi-Fi, when new or paused, the toggle waits for the mobile data
                        // dialog callback; otherwise it toggles directly. Its dialog is dismissed
                        // either way.
                        if(!Tools.isWifiOk()&&(downloadInfo.getDownloadState()==CommonConstant.DOWNLOAD_STATE_DEFAULT
                            ||downloadInfo.getDownloadState()==CommonConstant.DOWNLOAD_STATE_PAUSE)) {
                            // Whenever the mobile-data dialog calls back, the toggle runs; the num
                            // argument is ignored.
                            DialogShowLogic.showUse4GDialog(R.string.sUsing4G, mContext,new ClickCallBack() {
                                @Override
                                public void onCallBack(int num) {
                                    DownloadMapUtils.clickDownloadingView(downloadInfo);
                                }
                            });
                        }else
                            DownloadMapUtils.clickDownloadingView(downloadInfo);
                        dialog.dismiss();
                    }
                }
            });
        }
    };
    /**
     * Each progress report finds the queue entry and row for the id and returns early when either
     * is missing, for example when the row was already removed after unzip. The size and total are
     * saved in the queue entry, so a row rebuilt later can show the saved progress.
     */
    DownloadLogic.Downloadinglistener downloadingListener=new DownloadLogic.Downloadinglistener() {
        @Override
        public void loading(int id, long have, long total, String speed) {
            // The byte count is divided into kilobytes and then narrowed to int; for example
            // 5,242,880 bytes gives 5120.
            String haveMb = DownloadMapUtils.getDownloadMapSize((int) (have / 1024), true);
            String totalMb = DownloadMapUtils.getDownloadMapSize((int) (total / 1024), true);
            View downloadingView = null;
            DownloadInfo info = null;
            if (DownloadMapUtils.isTTSId(id)) {
                int pos = DownloadTTSUtils.getDownloadQueuePos(id);
                if (pos == -1) {
                    return;
                }
                // A report of zero bytes does not overwrite sizes already saved in the queue
                // entry.
                if (have != 0l) {
                    CommonApplication.ttsDownloadQueue.get(pos).getCityItemInfo().setCompleteSize(have);
                    CommonApplication.ttsDownloadQueue.get(pos).getCityItemInfo().setTotalSize(total);
                }
                info = CommonApplication.ttsDownloadQueue.get(pos);
                downloadingView = ttsContainer.findViewById(id);

            } else {
                int pos = DownloadQueueUtils.getDownloadQueuePos(id);
                if (pos == -1) {
                    return;
                }
                if (have != 0l) {
                    CommonApplication.downloadQueue.get(pos).getCityItemInfo().setCompleteSize(have);
                    CommonApplication.downloadQueue.get(pos).getCityItemInfo().setTotalSize(total);
                }
                info = CommonApplication.downloadQueue.get(pos);
                downloadingView = downloadingMapContainer.findViewById(id);

            }
            // Stops here when the row is not in its container; the sizes above have still been
            // saved.
            if (info == null || downloadingView == null) {
                return;
            }
            TextView stateTv = (TextView) downloadingView.findViewById(R.id.downloading_state_text);
            TextView mapSizeTv = (TextView) downloadingView.findViewById(R.id.downloading_size_text);
            mapSizeTv.setVisibility(downloadingView.VISIBLE);
            TextView timeTv = (TextView) downloadingView.findViewById(R.id.downloading_remain_time_text);
            timeTv.setVisibility(downloadingView.VISIBLE);
            timeTv.setText(speed);
            // Below 2000 bytes the row shows only "connecting" and the speed, and keeps its size
            // text and progress bar as they were.
            if (have < 2000l) {
                stateTv.setText(mContext.getString(R.string.connecting));
            } else {
                stateTv.setText(mContext.getString(R.string.downloading) +" ");
                mapSizeTv.setText(haveMb + "/" + totalMb);
                ProgressBar progressBar = (ProgressBar) downloadingView.findViewById(R.id.downloading_progressbar);
                progressBar.setVisibility(downloadingView.VISIBLE);
                // Max and progress are both in kilobytes, so the bar's ratio matches the bytes;
                // for example have 1,048,576 and total 10,485,760 give progress 1024 of max 10240.
                progressBar.setMax((int) (total / 1024));
                progressBar.setProgress((int) (have / 1024));
            }
        }
    };
    /**
     * Stacks the map, TTS and other-app containers in that order inside one header view of the
     * expandable list, so the rows scroll with the list. The map and TTS containers are also
     * published in CommonApplication for code outside this fragment, and onDestroyView clears them
     * again.
     */
    public void initView(View view){
        cityListView=(ExpandableListView)view.findViewById(R.id.downloading_expand_listView);
        // A null indicator removes the default expand arrow from the groups.
        cityListView.setGroupIndicator(null);
        LinearLayout topContainer = new LinearLayout(mContext);
        topContainer.setOrientation(LinearLayout.VERTICAL);

        downloadingMapContainer = new LinearLayout(mContext);
        downloadingMapContainer.setOrientation(LinearLayout.VERTICAL);
        topContainer.addView(downloadingMapContainer);
        CommonApplication.mapDownloadingContainer=downloadingMapContainer;

        ttsContainer = new LinearLayout(mContext);
        ttsContainer.setOrientation(LinearLayout.VERTICAL);
        topContainer.addView(ttsContainer);
        CommonApplication.ttsDownloadingContainer=ttsContainer;
        otherDownloadContainer=new LinearLayout(mContext);
        otherDownloadContainer.setOrientation(LinearLayout.VERTICAL);
        topContainer.addView(otherDownloadContainer);
        cityListView.addHeaderView(topContainer);

        // city must be set before the adapter is built, because the adapter and
        // expandleListViewClickPos both read it.
        city = CommonApplication.showWordCity;
        cityListViewAdapter =new ExpandListViewAdapter(mContext,city,this,this);
        cityListView.setAdapter(cityListViewAdapter);
        cityListView.setOnTouchListener(listTouchListener);
        cityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Tools.hideKeyBoard(mContext);
                // Returning false lets the list still expand or collapse the group after the
                // keyboard is hidden.
                return false;
            }
        });
    }
    /**
     * Hides the keyboard once a vertical drag passes 2 dp from where the finger went down. It
     * returns false, so the list still receives the event and scrolls.
     */
    private View.OnTouchListener listTouchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    downY=event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y=event.getY();
                    float dis=y-downY;
                    if(Math.abs(dis)>Tools.dp2Px(mContext,2)){
                        Tools.hideKeyBoard(mContext);
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Adds a row for every queued map and TTS item. It removes those items, and already downloaded
     * maps, from the city list. The adapter is notified once, and only if something was removed.
     * The base package gets a row but no removal.
     */
    public void initDownloadQueueData(){
        // One flag covers all three passes, so the adapter is notified at most once, however many
        // entries are removed.
        boolean flag=false;
        if(CommonApplication.downloadQueue!=null&&CommonApplication.downloadQueue.size()>0) {
            for (int i = 0; i < CommonApplication.downloadQueue.size(); i++) {
                DownloadInfo downloadInfo = CommonApplication.downloadQueue.get(i);
                View downloadingMapItemTemp = DownloadMapUtils.getMapDownloadingView(mContext, downloadInfo, mapDownloadingViewClick);
                downloadingMapItemTemp.setId(downloadInfo.getCityId());
                // The base package has no entry in the city list, so it only gets a row.
                if (downloadInfo.getCityId() == CommonConstant.BASEPACKAGE_ID) {
                    downloadingMapContainer.addView(downloadingMapItemTemp);
                } else {
                    downloadingMapContainer.addView(downloadingMapItemTemp);
                    boolean isDel = DownloadMapUtils.removeCityItemById(downloadInfo.getCityId());
                    if(isDel){
                        flag=true;
                    }
                }
            }
        }
        if(CommonApplication.ttsDownloadQueue!=null&&CommonApplication.ttsDownloadQueue.size()>0){
            for (int i = 0; i < CommonApplication.ttsDownloadQueue.size(); i++) {
                DownloadInfo downloadInfo = CommonApplication.ttsDownloadQueue.get(i);
                View downloadingMapItemTemp = DownloadMapUtils.getMapDownloadingView(mContext, downloadInfo, mapDownloadingViewClick);
                downloadingMapItemTemp.setId(downloadInfo.getCityId());
                ttsContainer.addView(downloadingMapItemTemp);
                // TTS items are removed through DownloadTTSUtils, not through removeCityItemById
                // as map cities are.
                boolean isDel = DownloadTTSUtils.removeTTSItem(downloadInfo.getCityId());
                if(isDel){
                    flag=true;
                }
            }
        }
        // Finished maps have no row but must still leave the city list.
        ArrayList<Integer> downloadedMaplist = DownloadMapUtils.getDownloadedMaplist();
        for(int i=0;i<downloadedMaplist.size();i++){
            boolean delflag = DownloadMapUtils.removeCityItemById(downloadedMaplist.get(i));
            if(delflag){
                flag=true;
            }
        }
        if(flag){
            cityListViewAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Does nothing before initView has created the container. The base package item gets a view
     * built for it, but the view is never added.
     */
    public void initOtherApkDownloadQueue(){
        if(otherDownloadContainer!=null ) {
            // Clearing first keeps repeated resumes from adding the same rows twice.
            otherDownloadContainer.removeAllViews();
            boolean flag = false;
            if(CommonApplication.otherApkDownloadQueue!=null&&CommonApplication.otherApkDownloadQueue.size()>0){
                for(int i=0;i<CommonApplication.otherApkDownloadQueue.size();i++){
                    DownloadInfo info = CommonApplication.otherApkDownloadQueue.get(i);
                    View downloadingMapItemTemp = DownloadMapUtils.getOtherApkDownloadView(mContext, info,otherApkDownloadClick);
                    downloadingMapItemTemp.setId(info.getCityId());
                    // The base package row is built but not added, and the base package is not
                    // removed from the city list.
                    if(info.getCityId()!=CommonConstant.BASEPACKAGE_ID) {
                        otherDownloadContainer.addView(downloadingMapItemTemp);
                        boolean isDel = DownloadMapUtils.removeCityItemById(info.getCityId());
                        if (isDel) {
                            flag = true;
                        }
                    }
                }
            }
            if(flag){
                cityListViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Puts a deleted map back into the city list and shows it there.
     */
    public void addDataToCity(DownloadInfo downloadInfo) {
        // addCityItem returning false means nothing was added, so no redraw is needed.
        if (DownloadMapUtils.addCityItem(downloadInfo)) {
            cityListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the country from the last accepted list pick, or null if there was none.
     */
    public static Country getCountry() {
        return country;
    }

    @Override
    public void expandleListViewClickPos(int statePos, int countryPos,CustomListView mapEtView,final boolean isTTS) {
        if(statePos<=city.getStateList().size()&&countryPos<=city.getStateList().get(statePos).getCountryList().size()) {
            country = city.getStateList().get(statePos).getCountryList().get(countryPos);
            statePosPos = statePos;
            countryPosPso = countryPos;
            if(isTTS){
                DownloadMapUtils.preDownloadJudge(mContext, new IsDownloadMapCallBack() {
                    @Override
                    public void isDownload(boolean isDownload) {
                        if(isDownload) {
                            DownloadInfo ttsDownloadInfo = DownloadTTSUtils.getTTSDownloadInfo(country.getCountryId());
                            View downloadingMapItemTemp2 = DownloadMapUtils.getMapDownloadingView(mContext, ttsDownloadInfo, mapDownloadingViewClick);
                            ttsContainer.addView(downloadingMapItemTemp2);
                            // The id is set after addView, which is still before any progress
                            // report or broadcast can look the row up by id.
                            downloadingMapItemTemp2.setId(ttsDownloadInfo.getCityId());
                            boolean isDel = DownloadTTSUtils.removeTTSItem(ttsDownloadInfo.getCityId());
                            if (isDel) {
                                cityListViewAdapter.notifyDataSetChanged();
                            }
                            DownloadTTSUtils.startDownloadTTS(ttsDownloadInfo);
                        }
                    }
                });

            }
        }
    }

    @Override
    public void getClickInfo(int cityId) {
        cityListView.setSelection(0);
        DownloadInfo downloadInfo=DownloadMapUtils.getDownloadInfoById(cityId); //1,判断基础包是否下载完成，如果没有则立即创建基础包的下载视图
        boolean basePackageDownload = DownloadMapUtils.isBasePackageDownloaded();
        if(!basePackageDownload){
            DownloadMapUtils.addBasePackageView(mContext,mapDownloadingViewClick);
            DownloadInfo basePacakgeDownloadInfo = DownloadMapUtils.getBasePacakgeDownloadInfo();
            DownloadMapUtils.downloadBasePackage(basePacakgeDownloadInfo);
        }
        if(downloadInfo!=null){
            // clickMapItem returns the DownloadInfo to use from here on; later steps read it, not
            // the one fetched above.
            downloadInfo = DownloadMapUtils.clickMapItem(downloadInfo);                 //2,判断队列池是否存在，存在则相当于点击继续
            View downloadingMapItemTemp = DownloadMapUtils.getMapDownloadingView(mContext, downloadInfo, mapDownloadingViewClick);
            downloadingMapItemTemp.setId(cityId);
            downloadingMapContainer.addView(downloadingMapItemTemp);
            if(downloadInfo.isStartDownload()){
                DownloadMapUtils.startDownload(downloadInfo);
            }
        }
    }


    /**
     * For maps, removes the row and the zip. Except for the base package, it also puts the city back
     * in the list and broadcasts a delete event with no city id set. For TTS, it removes the row
     * and restores the TTS item.
     */
    private void deleteDownloadView(DownloadInfo downloadInfo){
        if(!downloadInfo.isTTS()) {
            boolean addin = false;
            // The row is removed and the zip deleted for every map item, the base package
            // included.
            DownloadMapUtils.deleteDownloadingView(downloadInfo);    //删除下载视图
            DownloadMapUtils.deleteZipPackage(downloadInfo);            //删除安装包
            if (downloadInfo.getCityId() != CommonConstant.BASEPACKAGE_ID) {
                addin = DownloadMapUtils.addCityItem(downloadInfo);
                if (addin) {
                    cityListViewAdapter.notifyDataSetChanged();
                }
                MapDownloadEvent eventData = new MapDownloadEvent();
                eventData.setDeleteData(true);
                // This notification also reaches this fragment's own mapUpdateListener, which
                // handles delete events.
                MapUpdateLogic.getInstance().notification(eventData);
            }
        }else{
            DownloadTTSUtils.deleteDownloadingView(downloadInfo);
            DownloadTTSUtils.addTTSItemInfo(mContext,downloadInfo.getCityId());
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        CommonApplication.mapDownloadingContainer=null;
        CommonApplication.ttsDownloadingContainer=null;
        // The receiver must be unregistered through the same context it was registered with, which
        // is why mContext is kept.
        mContext.unregisterReceiver(receiver);
        DownloadLogic.getInstance().removeListener(downloadingListener);
        MapUpdateLogic.getInstance().removeMapUpdateListener(mapUpdateListener);
    }
}
