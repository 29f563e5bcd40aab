package com.synoria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.common.beans.hotelbean.BedTypeBean;
import com.synoria.booking.R;

import java.util.List;

/**
 * Lets a guest pick one of up to three bed types; the same radio choice as SmokingChooseView.
 */
public class BedChooseView extends SmokingChooseView {

    public interface onBedSelectListener {
        void bedSelected(BedTypeBean bedTypeBean);
    }

    public BedChooseView(Context context) {
        super(context);
    }

    public BedChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bed types, each button with its description, and checks the one whose id is
     * selectBedId.
     */
    public void setBedList(List<BedTypeBean> list, String selectBedId) {
        int[] buttonIds = {R.id.scrb_1, R.id.scrb_2, R.id.scrb_3};
        for (int i = 0; i < list.size() && i < buttonIds.length; i++) {
            ((RadioButton) findViewById(buttonIds[i])).setText(list.get(i).getDescription());
        }
        setSmokingList(list, selectBedId);
    }

    public void setOnBedSelectListener(final onBedSelectListener listener) {
        setOnSmokingSelectListener(new onSmokingSelectListener() {
            @Override
            public void SmokingSelected(BedTypeBean bedTypeBean) {
                listener.bedSelected(bedTypeBean);
            }
        });
    }
}
