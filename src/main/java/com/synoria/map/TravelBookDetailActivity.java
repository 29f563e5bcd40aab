/*
 * Flattens a travel book's summary into two parallel lists: parts, which holds the links, and
 * names, which holds the row labels. Each chapter is followed by its sections, and the sections
 * are indented. The adapter shows the names, and a tap uses the same index into parts to open that
 * part's page. The zip path and online folder come from the book, while the id, title and anchor
 * come from the part.
 */
package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.jnibean.TravelBookLinkBean;
import com.synoria.booking.R;
import com.synoria.jnibean.TravelBookDetailBean;
import com.synoria.jnibean.TravelSummaryPartBean;
import com.synoria.views.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of contents of a travel book ("travelBookBean", titled "title"): its chapters and
 * their sections; a tap opens the part in TbWebViewActivity.
 */
public class TravelBookDetailActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_list);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.top_bar_title)).setText(intent.getStringExtra("title"));
        final TravelBookDetailBean book = (TravelBookDetailBean) intent.getSerializableExtra("travelBookBean");
        final List<TravelBookLinkBean> parts = new ArrayList<TravelBookLinkBean>();
        List<String> names = new ArrayList<String>();
        // A null book or summary gives an empty list, and the empty view is shown.
        if (book != null && book.m_Summary != null) {
            for (TravelSummaryPartBean chapter : book.m_Summary) {
                // A chapter without a first-level link is skipped together with all its sections,
                // so those sections cannot be reached.
                if (chapter == null || chapter.m_1stSummary == null) {
                    continue;
                }
                // Parts and names must grow together, because a row's position is its index in
                // parts.
                parts.add(chapter.m_1stSummary);
                names.add(chapter.m_1stSummary.m_strName);
                if (chapter.m_2ndSummaries != null) {
                    for (TravelBookLinkBean section : chapter.m_2ndSummaries) {
                        parts.add(section);
                        // The indent only changes how the row looks; the entry in parts is the
                        // section itself.
                        names.add("    " + section.m_strName);
                    }
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.detail_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        findViewById(R.id.detail_list_empty).setVisibility(parts.isEmpty() ? View.VISIBLE : View.GONE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TravelBookLinkBean part = parts.get(position);
                Intent page = new Intent(TravelBookDetailActivity.this, TbWebViewActivity.class);
                page.putExtra("travelBookId", part.m_nItemId);
                page.putExtra("title", part.m_strName);
                page.putExtra("packageId", part.m_nPackageId);
                // The book is captured from onCreate, so every part shares its zip file and online
                // folder.
                page.putExtra("zipFullPath", book.m_sZipFullPath);
                page.putExtra("onlinefolderPath", book.m_sOnlineRelativePath);
                // TbWebViewActivity turns this into a script that sets location.hash, which
                // scrolls the page to that anchor; an empty value adds no script.
                page.putExtra("htmlPos", part.m_strHTMLPos);
                startActivity(page);
            }
        });
    }
}
