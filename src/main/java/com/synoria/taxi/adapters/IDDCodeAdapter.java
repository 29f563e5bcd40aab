/*
 * The constructor turns the given country list into a flat row list, inserting a header row before
 * each run of countries whose index letter differs from the previous country's. It also records
 * the row of each letter's first header for fast scrolling. Header rows are beans with only the
 * name set, so getView tells them apart by a null phone code and shows just the letter. The
 * section methods map between letter indexes and row positions through those recorded rows.
 */
package com.synoria.taxi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.adapters.BaseListAdapter;
import com.synoria.taxi.bean.IDDCodeBean;
import com.synoria.views.SortListView.LetterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialling code list: the countries in the order given, each run of names with the same index
 * letter headed by a row holding just that letter. The sections are the index letters.
 */
public class IDDCodeAdapter extends BaseListAdapter<IDDCodeBean> implements SectionIndexer {

    /**
     * The distinct index letters in order of first appearance. sectionPositions holds, at the same
     * index, the row of that letter's first header.
     */
    private final List<Character> sections = new ArrayList<Character>();
    private final List<Integer> sectionPositions = new ArrayList<Integer>();
    private final LayoutInflater inflater;

    public IDDCodeAdapter(List<IDDCodeBean> data, Context context) {
        inflater = LayoutInflater.from(context);
        List<IDDCodeBean> rows = new ArrayList<IDDCodeBean>();
        Character last = null;
        for (IDDCodeBean bean : data) {
            Character letter = LetterUtil.getLetter(bean.getCountryName());
            // A header starts whenever the letter changes from the previous country. Unsorted
            // input such as A, B, A therefore gives three headers, at rows 0, 2 and 4, but only
            // two sections, with A still pointing at row 0.
            if (!letter.equals(last)) {
                IDDCodeBean header = new IDDCodeBean();
                header.setCountryName(String.valueOf(letter));
                if (!sections.contains(letter)) {
                    sections.add(letter);
                    // rows.size() taken before the header is added is the header's own row index.
                    sectionPositions.add(rows.size());
                }
                rows.add(header);
                last = letter;
            }
            rows.add(bean);
        }
        setData(rows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.iddcode_list_item, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.iddcode_letter);
            holder.name = (TextView) convertView.findViewById(R.id.iddcode_name);
            holder.code = (TextView) convertView.findViewById(R.id.iddcode_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IDDCodeBean bean = getItem(position);
        // Real countries must always carry a phone code, because a country bean with a null code
        // is drawn as a header.
        boolean isHeader = bean.getPhoneCode() == null;
        holder.letter.setVisibility(isHeader ? View.VISIBLE : View.GONE);
        holder.name.setVisibility(isHeader ? View.GONE : View.VISIBLE);
        holder.code.setVisibility(isHeader ? View.GONE : View.VISIBLE);
        if (isHeader) {
            holder.letter.setText(bean.getCountryName());
        } else {
            holder.name.setText(bean.getCountryName());
            holder.code.setText(bean.getPhoneCode());
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionPositions.isEmpty()) {
            return 0;
        }
        // Clamps the index into range, so a section past the end yields the last letter's row and
        // a negative one yields the first letter's row.
        return sectionPositions.get(Math.max(0, Math.min(sectionIndex, sectionPositions.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // Finds the last section whose first row is at or before the position. With sections
        // starting at rows 0 and 2, row 3 gives section 1, and with no sections every row gives 0.
        for (int i = 0; i < sectionPositions.size() && sectionPositions.get(i) <= position; i++) {
            section = i;
        }
        return section;
    }

    static class ViewHolder {
        TextView letter;
        TextView name;
        TextView code;
    }
}
