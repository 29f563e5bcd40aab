/*
 * Binds StarBeans into rows that show a star picture and a check mark, reading each bean's star
 * number and checked flag on every bind; the checked state lives in the beans, so the caller
 * changes them and then refreshes the list.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synoria.booking.R;
import com.synoria.map.bean.StarBean;

import java.util.List;

/**
 * Rows of the star filter: the stars of each rating, with a check mark on the checked ones.
 */
public class StarFilterAdapter extends BaseListAdapter<StarBean> {
    private final Context context;

    public StarFilterAdapter(List<StarBean> starList, Context context) {
        setData(starList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_star_filter, parent, false);
        }
        StarBean bean = getItem(position);
        ImageView starImg = (ImageView) convertView.findViewById(R.id.star_img);
        starImg.setImageResource(starIcon(bean.getStarNum()));
        // INVISIBLE rather than GONE keeps the mark's space, so checked and unchecked rows line
        // up.
        convertView.findViewById(R.id.check_img).setVisibility(bean.isChecked() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Maps a star count to its picture: 1 to 4 get their own icon, and every other value, such as
     * 0, 5 or 7, falls to the five-star icon.
     */
    private static int starIcon(int starNum) {
        switch (starNum) {
            case 1:
                return R.drawable.icon_star1;
            case 2:
                return R.drawable.icon_star2;
            case 3:
                return R.drawable.icon_star3;
            case 4:
                return R.drawable.icon_star4;
            default:
                return R.drawable.icon_star5;
        }
    }
}
