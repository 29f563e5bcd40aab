/*
 * Lets the user pick a place from stored history or from a keyword search over the categories
 * passed in the starting intent. History records for each category are read from OperSDDb once at
 * creation and shown in one list. Each keyword change calls search(), which stops any native
 * search, records the keyword in searchKeyWord and posts the jniSearch runnable to
 * CommonApplication.zorroHandler. The runnable queries CTopWnd once per category and posts the
 * merged rows back through mHandler. Rows and INIT_DATA messages whose keyword no longer matches
 * searchKeyWord are ignored, so only the latest search updates the views.
 */
package com.synoria.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.BaseSearchItem;
import com.common.jnibean.RecommendPOIBean;
import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.adapters.CommonSearchAdapter;
import com.synoria.map.adapters.SearchHistoryAdapter;
import com.synoria.map.bean.AdressHistoryRecordBean;
import com.synoria.utils.Debuglog;
import com.synoria.utils.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索及历史记录界面
 */
public class SearchAndHistoryActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Backing list handed to mAdapter in initView; it is only cleared and refilled, never
     * replaced, so the adapter always sees the same object.
     */
    private List<RecommendPOIBean> searchList = new ArrayList<RecommendPOIBean>();
    /**
     * Reads the current keyword and the category list and builds the result rows; search() removes
     * and reposts it, so at most one run is pending on zorroHandler at a time.
     */
    Runnable jniSearch = new Runnable() {
        
        @Override
        public void run() {
            // Results are collected in a new list here. The adapter's list is refilled from it on
            // the main thread, so stale rows from the previous keyword do not survive.
            final String key = searchKeyWord;
            final List<RecommendPOIBean> newList = new ArrayList<RecommendPOIBean>();
            if(categoryList != null){
                RecommendPOIBean[] recommends;
                List<RecommendPOIBean> recommendBeans;
                // Categories are queried in intent order, so rows come out grouped by category in
                // that order.
                for(int index =0,size=categoryList.size(); index < size;index++ ){
                    recommends = CTopWnd.SearchRecommendPOIsByCategory(categoryList.get(index), key);
                    if(recommends != null){
                        recommendBeans = Arrays.asList(recommends);
                        // A category with more than three hits is cut to its first three behind a
                        // header row: five hits for category 7 give a bean with viewType 1 and
                        // m_OrigPoitype 7, then hits 0 to 2, four rows in all. Three hits or fewer
                        // are added as they are, with no header.
                        if(recommendBeans.size() > 3){
                            /**添加一条头标志**/
                            RecommendPOIBean bean = new RecommendPOIBean();
                            bean.viewType = 1;
                            bean.m_OrigPoitype = categoryList.get(index);
                            newList.add(bean);
                            List<RecommendPOIBean> temp = recommendBeans.subList(0, 3);
                            newList.addAll(temp);
                        }else{
                            newList.addAll(recommendBeans);
                        }
                    }
                }
            }

            Debuglog.i("@@##", "recommends-->"+newList.size());
            // Posted through mHandler, which was created with the activity, so the shared list and
            // the views are touched only on that thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(key, searchKeyWord)) {
                        searchList.clear();
                        searchList.addAll(newList);
                    }
                    // Sent even when the keyword has changed; handleMessage then drops it by
                    // comparing the key again.
                    mHandler.sendMessage(mHandler.obtainMessage(INIT_DATA, key));
                }
            });
        }
    };

    private ListView dataBaseListView, searchResultList;
    private Context mContext;
    private View noResultView, progressBar, mClearButton,searchBtn;
    private CommonSearchAdapter mAdapter;
    private EditText searchEditText;
    /**
     * Category ids from the intent extra "category"; null when the extra is absent, which leaves
     * both the history and every search result empty.
     */
    private List<Integer> categoryList;
    /**
     * Keyword of the latest search; background results and INIT_DATA messages are matched against
     * it, and it becomes the empty string when the text is cleared.
     */
    private String searchKeyWord;
    private final int INIT_DATA = 1, LOCAL_IMG = 2, CHANGE_LOCAL = 3;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_DATA:
                    String key = msg.obj.toString();
                    // An empty key or one that no longer matches the current keyword is ignored,
                    // so a slow search for "caf" cannot overwrite the rows shown for "cafe".
                    if(!TextUtils.isEmpty(key) && TextUtils.equals(key, searchKeyWord)){
                        progressBar.setVisibility(View.GONE);
                        // With no rows only the no-result view is shown; the history list keeps
                        // the visibility that search() gave it.
                        if(searchList == null ||searchList.size() == 0){
                            noResultView.setVisibility(View.VISIBLE);
                            searchResultList.setVisibility(View.GONE);
                        }else {
                            noResultView.setVisibility(View.GONE);
                            dataBaseListView.setVisibility(View.GONE);
                            mClearButton.setVisibility(View.VISIBLE);
                            searchResultList.setVisibility(View.VISIBLE);
                        }
                        // The adapter is refreshed in both branches, so the list shows the new
                        // rows or none.
                        mAdapter.notifiData(searchKeyWord);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_search);
        mContext = this;
        // Intent data must be read before getDataBaseData, which loops over categoryList, and
        // initView must run first so that dataBaseListView exists.
        getIntentData();
        initView();
        getDataBaseData();
    }
    private void initView(){
        dataBaseListView = (ListView) findViewById(com.dorlanor.R.id.database_listview);
        dataBaseListView.setOnTouchListener(listTouchListener);
        searchResultList = (ListView) findViewById(com.dorlanor.R.id.mList);
        searchResultList.setOnTouchListener(listTouchListener);
        searchEditText = (EditText)findViewById(com.dorlanor.R.id.search_edit);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Non-empty text hides searchBtn; empty text brings back the history list and
                // searchBtn and hides the results and the no-result view.
                if(charSequence.length() != 0 ){
                    searchBtn.setVisibility(View.GONE);
                }else{
                    noResultView.setVisibility(View.GONE);
                    dataBaseListView.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.GONE);
                    searchBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts a new search with the untrimmed text. Clearing the text cancels
                // a search that has not started yet, and the results of a running one are dropped.
                if (!TextUtils.isEmpty(editable.toString())) {
                    mClearButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.VISIBLE);
                    search(editable.toString());
                } else {
                    CommonApplication.zorroHandler.removeCallbacks(jniSearch);
                    searchKeyWord = "";
                    mClearButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                }
            }
        });
        // The keyboard's search action reruns the search with trimmed text; whitespace-only text
        // trims to empty, so search() only stops the native search and keeps the old keyword.
        // Returning false leaves the key to the default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
                    if(!TextUtils.isEmpty(searchEditText.getText())){
                        String key = searchEditText.getText().toString();
                        search(key.trim());
                    }   
                }
                return false;
            }
        });
        findViewById(com.dorlanor.R.id.btnBack).setOnClickListener(this);
        noResultView = findViewById(com.dorlanor.R.id.no_result_view);
        progressBar = findViewById(com.dorlanor.R.id.progress_img);
        mClearButton = findViewById(com.dorlanor.R.id.ivclearbutton);
        mClearButton.setOnClickListener(this);
        searchBtn = findViewById(com.dorlanor.R.id.left_image);

        mAdapter = new CommonSearchAdapter(this, searchList);
        searchResultList.setAdapter(mAdapter);
    }
    public void getIntentData(){
        Intent intent = getIntent();
        if (intent != null) {
            categoryList = (List<Integer>) intent.getSerializableExtra("category");
        }
    }
    /**
     * Merges the history records of every category, in category order, into one list; a category
     * that returns null is skipped.
     */
    public void getDataBaseData(){
        List<BaseSearchItem> mHistoryList = new ArrayList<BaseSearchItem>();
        if(categoryList != null && categoryList.size() > 0){
            for (int i = 0; i < categoryList.size(); i++) {
                int category = categoryList.get(i);
                List<AdressHistoryRecordBean> categoryHistory = OperSDDb.getInstance()
                        .getHistoryRecordsByType(category);
                if (categoryHistory != null) {
                    mHistoryList.addAll(categoryHistory);
                }
            }
        }
        // The history adapter is set even when no record was found, so the history list is then
        // shown with no rows.
        if (mHistoryList != null && mHistoryList.size() >= 0) {
            dataBaseListView.setVisibility(View.VISIBLE);
            SearchHistoryAdapter mHistoryAdapter = new SearchHistoryAdapter(mContext, mHistoryList,
                    null, isDayNight);
            dataBaseListView.setAdapter(mHistoryAdapter);
        }
    }

    /**
     * StopSearch runs on every call, even for an empty key, which then changes nothing else.
     */
    private void search(String key) {
        CTopWnd.StopSearch();
        if (key.length() != 0) {
            searchKeyWord = key;
            // All three lists are hidden here, including the results list that afterTextChanged
            // just showed, until INIT_DATA decides which one to show.
            dataBaseListView.setVisibility(View.GONE);
            noResultView.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
            // Removing before posting drops a queued run for an older keyword, so only the newest
            // keyword is searched.
            CommonApplication.zorroHandler.removeCallbacks(jniSearch);
            CommonApplication.zorroHandler.post(jniSearch);
        }
    }
    /**
     * Shared by both lists' touch handling; it holds the y position of the last ACTION_DOWN.
     */
    private float downY;
    /**
     * On either list, a vertical drag of more than 2 dp from the ACTION_DOWN point hides the
     * keyboard; returning false lets the list scroll as usual.
     */
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = motionEvent.getY();
                    float disY = moveY - downY;
                    if (Math.abs(disY) > Tools.dp2Px(SearchAndHistoryActivity.this, 2)) {
                        Tools.hideKeyBoard(searchEditText,SearchAndHistoryActivity.this);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dorlanor.R.id.btnBack:
                finish();
                break;
            // Setting empty text triggers the empty branch of afterTextChanged, which removes a
            // queued search and resets the keyword, before the keyboard is shown again.
            case com.dorlanor.R.id.ivclearbutton:
                dataBaseListView.setVisibility(View.VISIBLE);
                searchResultList.setVisibility(View.GONE);
                searchEditText.setText("");
                Tools.showSoftInput(searchEditText, this);
                break;
            default:
                break;
        }
    }
}
