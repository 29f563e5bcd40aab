/*
 * Offers up to three bed-type choices as radio buttons and reports the chosen BedTypeBean to a
 * listener. setSmokingList stores the list, shows one button per entry and checks the one whose id
 * matches the given selection. The group's check listener maps the checked button back to its list
 * position.
 */
package com.synoria.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.common.beans.hotelbean.BedTypeBean;
import com.synoria.booking.R;

import java.util.List;

public class SmokingChooseView extends LinearLayout {
    private Context mContext;
    private List<BedTypeBean> mList;

    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;

    private onSmokingSelectListener onSmokingSelectListener;


    public SmokingChooseView(Context context) {
        super(context);
        initView(context);
    }

    public SmokingChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmokingChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_smoking_choose, null);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        radioButton1 = (RadioButton) view.findViewById(R.id.scrb_1);
        radioButton2 = (RadioButton) view.findViewById(R.id.scrb_2);
        radioButton3 = (RadioButton) view.findViewById(R.id.scrb_3);
        // Button 1, 2 and 3 map to list positions 0, 1 and 2; any other id, such as -1 after the
        // group is cleared, sends null to the listener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                BedTypeBean bedTypeBean = null;
                switch (i) {
                    case R.id.scrb_1:
                        bedTypeBean = mList.get(0);
                        break;
                    case R.id.scrb_2:
                        bedTypeBean = mList.get(1);
                        break;
                    case R.id.scrb_3:
                        bedTypeBean = mList.get(2);
                        break;
                }
                if (onSmokingSelectListener != null) {
                    onSmokingSelectListener.SmokingSelected(bedTypeBean);
                }
            }
        });
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    /**
     * mList is assigned before any setChecked call because checking a button fires
     * onCheckedChanged, which reads mList. Only the first three entries get a button. Buttons
     * without an entry keep their layout visibility. The button whose bean id equals selectBedId
     * is checked; TextUtils.equals treats two nulls as equal.
     */
    public void setSmokingList(List<BedTypeBean> list, String selectBedId) {
        mList = list;
        for (int i = 0; i < list.size(); i++) {
            switch (i + 1) {
                case 1:
                    radioButton1.setChecked(TextUtils.equals(list.get(i).getId(), selectBedId));
                    radioButton1.setVisibility(VISIBLE);
                    break;
                case 2:
                    radioButton2.setChecked(TextUtils.equals(list.get(i).getId(), selectBedId));
                    radioButton2.setVisibility(VISIBLE);
                    break;
                case 3:
                    radioButton3.setChecked(TextUtils.equals(list.get(i).getId(), selectBedId));
                    radioButton3.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    public void setOnSmokingSelectListener(SmokingChooseView.onSmokingSelectListener onSmokingSelectListener) {
        this.onSmokingSelectListener = onSmokingSelectListener;
    }

    public interface onSmokingSelectListener {
        void SmokingSelected(BedTypeBean bedTypeBean);
    }

}
