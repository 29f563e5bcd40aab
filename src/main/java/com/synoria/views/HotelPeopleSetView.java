/*
 * Holds one room's guest counts and per-child ages and keeps the row's views in step with them.
 * notifyData loads a bean and redraws through showData without telling the listener. The wheel
 * dialog (choosePeople) and the age dialog (chooseAge) change the state, redraw through showData
 * and then call dataChanged, which builds a fresh bean for the listener. Every state change is
 * followed by showData, because that is the only place the text and the per-child age rows are
 * rebuilt.
 */
package com.synoria.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.CustomWheelDialogCallbackInterface;
import com.synoria.map.bean.HotelPeopleSetBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The guests of one hotel room: a title ("Room 2"), a delete icon, the adults and children
 * (picked on CustomHotelFilterWheelDialog) and one age per child (picked on
 * ChildAgeSelectDialog). Each change is handed to the listener as a new bean.
 */
public class HotelPeopleSetView extends LinearLayout {
    private TextView titleTv;
    private TextView peopleTv;
    private View deleteIcon;
    private LinearLayout agesLayout;
    /**
     * Starts at 1 until notifyData or the wheel changes it; the wheel opens at index adultCount -
     * 1, so a count below 1 would give a negative index.
     */
    private int adultCount = 1;
    private int childCount;
    /**
     * One entry per child, in order, with "" for an age not yet picked; dataChanged joins it with
     * commas into the bean.
     */
    private final List<String> childAges = new ArrayList<String>();
    private OnDataChangedListener onDataChangedListener;

    public interface OnDataChangedListener {
        void dataChanged(HotelPeopleSetBean hotelPeopleSetBean);
    }

    public HotelPeopleSetView(Context context) {
        super(context);
        initView(context);
    }

    public HotelPeopleSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // Inflated with attach true, so the layout's views become children of this vertical
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_hotel_people_set, this, true);
        titleTv = (TextView) view.findViewById(R.id.textview_title);
        deleteIcon = view.findViewById(R.id.img_delete);
        peopleTv = (TextView) view.findViewById(R.id.textview_people);
        agesLayout = (LinearLayout) view.findViewById(R.id.layout_child_age);
        peopleTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePeople();
            }
        });
    }

    /**
     * Shows the room's guests.
     */
    public void notifyData(HotelPeopleSetBean bean) {
        adultCount = bean.getAdultCount();
        childCount = bean.getChildCount();
        childAges.clear();
        // String.split drops trailing empty strings: "5,," becomes ["5"], and "5,,8" becomes
        // ["5","","8"]. The padding below refills the list, e.g. "5,8" with 3 children gives
        // ["5","8",""], so showData can read an age for every child.
        if (!TextUtils.isEmpty(bean.getChildAge())) {
            childAges.addAll(Arrays.asList(bean.getChildAge().split(",")));
        }
        while (childAges.size() < childCount) {
            childAges.add("");
        }
        // Does not call dataChanged, so loading a bean is not reported back to the listener.
        showData();
    }

    /**
     * Titles the row after its position: position 0 is "Room 1".
     */
    public void resetTitle(int position) {
        titleTv.setText(getContext().getString(com.dorlanor.R.string.sRoom) + " " + (position + 1));
    }

    public void showDeleteIcon(boolean show) {
        deleteIcon.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The listener is told when the delete icon is tapped.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The row itself gets no click listener from this call; only the delete icon does.
        deleteIcon.setOnClickListener(listener);
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    private void choosePeople() {
        // The wheel dialog opens at the current positions (adultCount - 1, childCount). Only the
        // label overload of getSelectedItem acts; the other two callbacks are left empty.
        new CustomHotelFilterWheelDialog(getContext(), R.style.customDialog, new CustomWheelDialogCallbackInterface() {
            @Override
            public void getSelectedIndex(List<Integer> selectList) {
            }

            @Override
            public void getSelectedItem(Integer count, String label, int adultIndex, int childIndex) {
            }

            @Override
            public void getSelectedItem(String adultLabel, String childLabel, int adultIndex, int childIndex) {
                // The wheels hold 1 to 10 adults and 0 to 9 children; -1 means unchanged.
                if (adultIndex != -1) {
                    // Example: adultIndex 2 gives 3 adults and childIndex 2 gives 2 children.
                    adultCount = adultIndex + 1;
                }
                if (childIndex != -1) {
                    childCount = childIndex;
                }
                // Makes the age list exactly childCount long, keeping the earlier children's ages.
                // Example: ["5","8",""] with 1 child becomes ["5"], and ["5"] with 3 children
                // becomes ["5","",""].
                while (childAges.size() < childCount) {
                    childAges.add("");
                }
                while (childAges.size() > childCount) {
                    childAges.remove(childAges.size() - 1);
                }
                showData();
                dataChanged();
            }
        }, adultCount - 1, childCount).show();
    }

    private void showData() {
        // Example: 1 adult and 2 children shows "1 " + sAdult + ", 2 " + sChildren. Zero children
        // also takes the singular sChild, since the test is <= 1.
        peopleTv.setText(adultCount + " " + getContext().getString(adultCount <= 1 ? R.string.sAdult : R.string.sAdults)
                + ", " + childCount + " " + getContext().getString(childCount <= 1 ? R.string.sChild : R.string.sChildren));
        // The age rows are rebuilt on every call. index is copied into a final so each row's click
        // picks its own child.
        agesLayout.removeAllViews();
        for (int i = 0; i < childCount; i++) {
            final int index = i;
            TextView ageTv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_child_age, agesLayout, false);
            String age = childAges.get(i);
            ageTv.setText(getContext().getString(R.string.sAgeOfChild) + " " + (i + 1) + ": " + age);
            ageTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseAge(index);
                }
            });
            agesLayout.addView(ageTv);
        }
    }

    private void chooseAge(final int index) {
        final ChildAgeSelectDialog dialog = new ChildAgeSelectDialog(getContext());
        dialog.show(new ChildAgeSelectDialog.SelectDialogCallback() {
            @Override
            public void onClickCallback(int viewId) {
                // Only btn_ok stores the picked age. Any other button leaves the age unchanged,
                // but the dialog is dismissed in every case.
                if (viewId == R.id.btn_ok) {
                    childAges.set(index, dialog.getAge());
                    showData();
                    dataChanged();
                }
                dialog.dismiss();
            }
        }, childAges.get(index));
    }

    private void dataChanged() {
        if (onDataChangedListener != null) {
            // A new bean is built on each change. Blank ages keep their place in the joined
            // string, e.g. ["5","","8"] becomes "5,,8".
            HotelPeopleSetBean bean = new HotelPeopleSetBean();
            bean.setAdultCount(adultCount);
            bean.setChildCount(childCount);
            bean.setChildAge(TextUtils.join(",", childAges));
            onDataChangedListener.dataChanged(bean);
        }
    }
}
