package com.synoria.views.SortListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * A list sorted by name with the letter bar (com.synoria.views.LetterListView) on its right:
 * touching a letter shows the list from that letter's section (the adapter's SectionIndexer
 * sections are the letters); '↑' shows the top.
 */
public class LetterListView extends FrameLayout {

    private final ListView listView;
    private final com.synoria.views.LetterListView letterBar;

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        letterBar = new com.synoria.views.LetterListView(context);
        int barWidth = (int) (24 * getResources().getDisplayMetrics().density);
        addView(letterBar, new LayoutParams(barWidth, LayoutParams.MATCH_PARENT, Gravity.END));
        letterBar.setOnTouchingLetterChangedListener(new com.synoria.views.LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(Character letter) {
                showLetter(letter);
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Sets the letter bar up for the list's height and orientation: every letter in portrait,
     * every other one in landscape.
     */
    public void setLetterAdapter(int height, boolean portrait) {
        letterBar.setHeight(height, portrait, true);
    }

    private void showLetter(Character letter) {
        ListAdapter adapter = listView.getAdapter();
        if (letter == '↑' || !(adapter instanceof SectionIndexer)) {
            listView.setSelection(0);
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        int section = Arrays.asList(indexer.getSections()).indexOf(letter);
        if (section >= 0) {
            listView.setSelection(indexer.getPositionForSection(section));
        }
    }
}
