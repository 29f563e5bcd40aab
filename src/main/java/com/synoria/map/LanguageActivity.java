/*
 * Serves both the language list and the currency list, chosen by "isCurrency". The adapter gets
 * the names from the matching string array and the saved index as the checked row. A tap applies
 * the choice and then closes the screen. A currency is saved and applied through Tools. A language
 * is skipped if it is unchanged; otherwise it is saved, written to Tools.LANGUAGE_FILE, applied,
 * and then announced to listeners.
 */
package com.synoria.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.common.file.FileUtil;
import com.synoria.booking.R;
import com.synoria.map.adapters.ClickCallBack;
import com.synoria.map.adapters.LanguageSingleAdapter;
import com.synoria.map.logics.LanguageChangeLogic;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;

import java.io.IOException;

/**
 * Picks the app language, or with "isCurrency" the currency prices are shown in. A new language
 * is applied and written to the language file the Boobuz apps share; the screens that listen to
 * LanguageChangeLogic then reload (the home restarts itself).
 */
public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        final boolean isCurrency = getIntent().getBooleanExtra("isCurrency", false);
        SetTitleText(getString(isCurrency ? com.dorlanor.R.string.sCurrency : com.dorlanor.R.string.sLanguage));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String[] names = getResources().getStringArray(isCurrency ? R.array.currency_type : R.array.language_type);
        // The saved setting is used directly as a row index of the array above, so array order and
        // setting values must match.
        int checked = isCurrency ? SettingUtil.getInstance().getCurrency() : SettingUtil.getInstance().getLanguage();
        ListView listView = (ListView) findViewById(R.id.simple_list);
        listView.setAdapter(new LanguageSingleAdapter(this, names, checked, isCurrency, new ClickCallBack() {
            @Override
            public void onCallBack(int position) {
                if (isCurrency) {
                    selectCurrency(position);
                } else {
                    selectLanguage(position);
                }
                // The screen closes after every tap, including a tap on the language already in
                // use.
                finish();
            }
        }));
    }

    private void selectCurrency(int currency) {
        SettingUtil.getInstance().saveCurrency(currency);
        Tools.setCurrency();
    }

    private void selectLanguage(int language) {
        // Choosing the current language does nothing, so no reload is triggered.
        if (language == SettingUtil.getInstance().getLanguage()) {
            return;
        }
        SettingUtil.getInstance().saveLanguage(language);
        try {
            // A failed file write is only logged; the setting is already saved and the language is
            // still applied.
            FileUtil.writeString(Tools.LANGUAGE_FILE, String.valueOf(language));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Tools.setLanguage(this, true, false);
        // Comes after setLanguage, so the listening screens reload with the new language already
        // set.
        LanguageChangeLogic.notifyLanguageChange();
    }
}
