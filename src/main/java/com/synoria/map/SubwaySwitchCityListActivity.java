/*
 * Lists the cities that have a subway map, sorted by name in the collation of the app language,
 * and switches the map's subway to the city the user taps. Loading and switching run on the map
 * thread reached through CommonApplication.zorroHandler. Results come back through mHandler, which
 * is created on the UI thread; it either fills the adapter or posts a SubwayCityEvent on EventBus.
 * The city passed in as "subwayCityBean" decides which row starts out selected.
 */
package com.synoria.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.bean.SubwayCityItemBean;
import com.synoria.map.adapters.SubwaySwitchCityAdapter;
import com.synoria.map.bean.SubwayCityEvent;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class SubwaySwitchCityListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int INIT_DATA = 1;

    private static final int REFRESH_SWITCH_SUBWAY_DATA = 2;

    /**
     * Filled and sorted on the map thread. The UI reads it only after INIT_DATA arrives, by which
     * point sorting has finished.
     */
    private SubwayCityItemBean[] resultBeans;
    private SubwaySwitchCityAdapter mAdapter;

    private ListView listView;
    private TextView subwayCountTv;

    /**
     * Set on the map thread right before sorting, from the current language setting.
     */
    private Collator cmp = null;
    private SubwayCityItemBean currSubwayCityBean;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_DATA:
                    // Runs on the UI thread; the selected row is found by city id in the sorted
                    // array.
                    mAdapter.setData(resultBeans);
                    mAdapter.setSelectedPos(getSelectedPos(resultBeans, currSubwayCityBean));
                    subwayCountTv.setText(Tools.formateString(R.string.sCitySubwayMaps, resultBeans.length));
                    break;
                case REFRESH_SWITCH_SUBWAY_DATA:
                    // Other screens learn of the switch through this event, which carries the
                    // chosen city bean.
                    EventBus.getDefault().post(new SubwayCityEvent(msg.obj));
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_switch_city_list);
        currSubwayCityBean = (SubwayCityItemBean) getIntent().getSerializableExtra("subwayCityBean");
        initView();
        initData();
    }

    private void initData() {
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                resultBeans = CTopWnd.GetSubwayCities();
                int nLanOptionPos = SettingUtil.getInstance().getLanguage();
                // The saved option index is mapped through LANGUAGE_LIST. Any language other than
                // Chinese or French falls back to English collation.
                int nLan = Constant.LANGUAGE_LIST[nLanOptionPos];
                // sort city names with the collator of the chosen language
                switch (nLan) {
                    case Constant.langChinese:
                        cmp = Collator.getInstance(Locale.CHINA);
                        break;
                    case Constant.langFrench:
                        cmp = Collator.getInstance(Locale.FRANCE);
                        break;
                    default:
                        cmp = Collator.getInstance(Locale.ENGLISH);
                }
                // Arrays.sort on objects is stable, so cities whose names collate as equal keep
                // the order GetSubwayCities returned.
                Arrays.sort(resultBeans, new Comparator<SubwayCityItemBean>() {
                    public int compare(final SubwayCityItemBean lhs, final SubwayCityItemBean rhs) {
                        int compare = cmp.compare(lhs.strCityName, rhs.strCityName);
                        return compare > 0 ? 1 : (compare < 0 ? -1 : 0);
                    }
                });
                mHandler.sendEmptyMessage(INIT_DATA);

            }
        });

    }

    private void initView() {
        SetTitleText(R.string.sSwitchCity);
        listView = (ListView) findViewById(com.synoria.booking.R.id.switch_city_list_view);
        // The footer holds the city count and is added as not selectable, so it takes no clicks.
        // Because it sits after the rows, row positions stay equal to array indexes.
        listView.addFooterView(initFooterView(), null, false);
        mAdapter = new SubwaySwitchCityAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private View initFooterView() {
        View view = getLayoutInflater().inflate(com.synoria.booking.R.layout.subway_switch_city_list_footview, null);
        subwayCountTv = (TextView) view.findViewById(com.synoria.booking.R.id.subway_count_tv);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Returns the index whose city id matches. It returns 0 when the bean or array is null, the
     * array is empty, or no id matches.
     */
    private int getSelectedPos(SubwayCityItemBean[] arrs, SubwayCityItemBean bean) {
        if (bean != null && arrs != null && arrs.length > 0) {
            int len = arrs.length;
            for (int i = 0; i < len; i++) {
                if (arrs[i].nCityId == bean.nCityId) {
                    return i;
                }
            }
        }
        return 0;
    }


    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The processing dialog stays up while the switch runs on the map thread, and it is
        // dismissed from there after finish is requested.
        DialogShowLogic.showDialog(SubwaySwitchCityListActivity.this, this.getString(R.string.sProcessing), false);
        CommonApplication.zorroHandler.post(new Runnable() {
            public void run() {
                // Clears the old route and disables the current subway before the chosen city is
                // enabled.
                CTopWnd.ClearRoutePlanPath();
                CTopWnd.DisableSubway();
                CTopWnd.EnableSubwayByCityId(resultBeans[position].nCityId);
                mHandler.sendMessage(mHandler.obtainMessage(REFRESH_SWITCH_SUBWAY_DATA, resultBeans[position]));
                finish();
                DialogShowLogic.dimissDialog();
            }
        });
    }
}
