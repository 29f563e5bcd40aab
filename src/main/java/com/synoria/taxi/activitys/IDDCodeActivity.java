/*
 * Shows countries with their dialing codes in a letter-indexed list and returns the one the user
 * picks to the caller. onCreate runs initView, which reads the language setting and calls
 * initData; initData loads localized country names from an asset JSON, builds one bean per entry
 * of IDDCodeUtils.country_to_indicative and sorts them by name. The home country of the chosen
 * language is then put in front of the sorted list before the adapter is built. Tapping a row
 * finishes with RESULT_OK and the extras "info" and "nationalAbb".
 */
package com.synoria.taxi.activitys;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.synoria.booking.R;
import com.synoria.taxi.adapters.IDDCodeAdapter;
import com.synoria.taxi.bean.IDDCodeBean;
import com.synoria.taxi.logic.IDDCodeUtils;
import com.synoria.utils.Constant;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SettingUtil;
import com.synoria.views.SortListView.LetterListView;
import com.synoria.views.SwipeBackActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IDDCodeActivity extends SwipeBackActivity {
	private LetterListView listView;
	private IDDCodeAdapter adapter;
	private List<IDDCodeBean> data = new ArrayList<IDDCodeBean>();
	private JSONObject obj;
	private IDDCodeBean top;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iddcode);
		
		initView();
	}
	
	private void initView() {
		listView = (LetterListView) findViewById(R.id.lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // Rows whose country name is a single character are ignored, so only rows with
				 // longer names produce a result.
				 IDDCodeBean bean = adapter.getItem(position);
				 if(bean.getCountryName().length() != 1) {
					 Intent intent = new Intent();
					 // The name and code are joined by two spaces; a caller can recover the code
					 // by taking the text from its '+' onward, so the phone code needs to contain
					 // '+'.
					 intent.putExtra("info", bean.getCountryName() + "  " + bean.getPhoneCode());
					 intent.putExtra("nationalAbb", bean.getCountryAbbreviation());
					 setResult(RESULT_OK, intent);
					 finish();
				 }
			}
		});
		try {
			int nLanOptionPos = SettingUtil.getInstance().getLanguage();
			int nLan = Constant.LANGUAGE_LIST[nLanOptionPos];
			initData(nLan);
			// top is inserted after sorting so it stays first; the same country is also in the
			// sorted list, so it appears twice.
			if(top != null) {
				data.add(0, top);
			}
			adapter = new IDDCodeAdapter(data, this);
			listView.setAdapter(adapter);
			// The letter index is sized from the list's current height and whether the screen is
			// in portrait; onConfigurationChanged repeats this.
			listView.setLetterAdapter(listView.getHeight(), this.getResources()
					.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		} catch (IOException e) {
			// If an asset cannot be opened, the adapter is never set and the list stays empty.
			e.printStackTrace();
		}
	}
	@SuppressWarnings("unused")
	private void initData(int language) throws IOException {
		InputStream is = null;
		// Languages other than the three cases load us.json; the sort switch below has no default,
		// so for them the list keeps the map's iteration order and top stays null.
		switch(language) {
		case Constant.langChinese:
			is = getResources().getAssets().open("iddCode/zh.json");
			break;
		case Constant.langEnglish:
			is = getResources().getAssets().open("iddCode/us.json");
			break;
		case Constant.langFrench:
			is = getResources().getAssets().open("iddCode/fr.json");
			break;
		default:
			is = getResources().getAssets().open("iddCode/us.json");
			break;
		}
		byte[] buffer;
		try {
			buffer = new byte[is.available()];
			is.read(buffer);
		} finally {
			is.close();
		}
		// The asset bytes are decoded as UTF-8.
		String json = new String(buffer, "utf-8");
        try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			// A parse error is only printed.
			e.printStackTrace();
		}
        for(Map.Entry<String, String> m : IDDCodeUtils.country_to_indicative.entrySet()) {
        	// For the language's home country a separate top bean is built with the same code and
        	// name as the bean added below.
        	if((language == Constant.langChinese && m.getKey().equals("CN")) || (language == Constant.langEnglish && m.getKey().equals("US")) || (language == Constant.langFrench && m.getKey().equals("FR"))) {
        		top = new IDDCodeBean();
 				top.setCountryAbbreviation(m.getKey());
 				top.setPhoneCode(m.getValue());
 				try {
					top.setCountryName(obj.getString(m.getKey()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
        	IDDCodeBean phoneInformation = new IDDCodeBean();
			phoneInformation.setCountryAbbreviation(m.getKey());
			phoneInformation.setPhoneCode(m.getValue());
			try {
				// getString throws JSONException for a missing key, so that country's bean is
				// still added but without a name.
				String countryName = obj.getString(m.getKey());
				if(countryName== null) {
					phoneInformation.setCountryName("\u03b4\u05aa");
				}else {
					// Every 'Å' is replaced when the name starts with one, so "Åland" becomes
					// "Aland" and sorts under A.
					if(countryName.charAt(0) == 'Å') {
						countryName = countryName.replace('Å', 'A');
					}
					phoneInformation.setCountryName(countryName);
				}
				//测试输出
				if(m.getValue().equals("+35818")) {
					Debuglog.i("char", countryName + "--" + (int)countryName.charAt(0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			data.add(phoneInformation);
        }
        switch(language) {
		case Constant.langChinese:
			final Collator cmp = Collator.getInstance(Locale.CHINA);
			Collections.sort(data, new Comparator<IDDCodeBean>(){
				public int compare(IDDCodeBean lhs, IDDCodeBean rhs) {
					// The collator result is reduced to -1, 0 or 1; Locale.CHINA collation orders
					// the Chinese names.
					return cmp.compare(lhs.getCountryName(), rhs.getCountryName()) > 0 ? 1 : (cmp.compare(lhs.getCountryName(), rhs.getCountryName()) < 0 ? -1 : 0);
				}
			});
			
			break;
		case Constant.langEnglish:
			Collections.sort(data, new Comparator<IDDCodeBean>(){
				@Override
				public int compare(IDDCodeBean lhs, IDDCodeBean rhs) {
					// When either bean or either name is null the result is 1; otherwise
					// String.compareTo gives code-point order, so "Zambia" sorts before "alpha".
					int ret = 1;
					if(lhs!=null&& rhs!=null&&lhs.getCountryName()!=null &&rhs.getCountryName() !=null) {
						String countryName1 = lhs.getCountryName();
						String countryName2 = rhs.getCountryName();
						ret = countryName1.compareTo(countryName2);
					}
					return ret;
				}
			});
			
			break;
		case Constant.langFrench:
			final Collator cmp2 = Collator.getInstance(Locale.FRANCE);
			Collections.sort(data, new Comparator<IDDCodeBean>(){
				@Override
				public int compare(IDDCodeBean lhs, IDDCodeBean rhs) {
					return cmp2.compare(lhs.getCountryName(), rhs.getCountryName()) > 0 ? 1 : (cmp2.compare(lhs.getCountryName(), rhs.getCountryName()) < 0 ? -1 : 0);
				}
			});
			
			break;
        }
	}

	@Override
	public void onClickBack(View v) {
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getWindow();
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		display.getWidth();
		// The window height is set to the display height before the letter index is rebuilt for
		// the new orientation.
		lp.height = display.getHeight();
		getWindow().setAttributes(lp);
		
		listView.setLetterAdapter(listView.getHeight(), this.getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	} 
}
