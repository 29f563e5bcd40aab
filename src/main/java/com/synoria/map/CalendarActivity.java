package com.synoria.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Picks a hotel stay: the first day tapped is the check-in, the next later day the check-out
 * (a day before the check-in starts again). The stay starts from "firstdate" and "lastdate".
 * Done hands back every day of the stay, check-in first and check-out last, as "dates" (a
 * List<Date>), or posts that list on EventBus when "isEventBus" is set. Days are taken at noon, so
 * two days are always a whole number of days apart.
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private TextView checkInTv;
    private TextView checkOutTv;
    private long checkIn;
    private long checkOut;
    /** Whether the next day tapped is the check-out. */
    private boolean pickCheckOut;
    private boolean isEventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        Intent intent = getIntent();
        isEventBus = intent.getBooleanExtra("isEventBus", false);
        Date first = (Date) intent.getSerializableExtra("firstdate");
        Date last = (Date) intent.getSerializableExtra("lastdate");
        long today = noon(System.currentTimeMillis());
        // A stay saved in the past starts again tomorrow.
        checkIn = first == null || noon(first.getTime()) < today ? today + DAY_MILLIS : noon(first.getTime());
        checkOut = last == null || noon(last.getTime()) <= checkIn ? checkIn + DAY_MILLIS : noon(last.getTime());
        ((TextView) findViewById(R.id.top_bar_title)).setText(com.dorlanor.R.string.sHotelCheckIn);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.button_done).setOnClickListener(this);
        checkInTv = (TextView) findViewById(R.id.textview_checkIn);
        checkOutTv = (TextView) findViewById(R.id.textview_checkOut);
        CalendarView calendarView = (CalendarView) findViewById(R.id.calendar_view);
        calendarView.setMinDate(today - DAY_MILLIS / 2);
        calendarView.setDate(checkIn);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                selectDay(calendar.getTimeInMillis());
            }
        });
        showStay();
    }

    /**
     * The day of time at 12:00.
     */
    private static long noon(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A day tapped: the check-out when one is due and it comes after the check-in, else a new
     * check-in with the check-out the day after.
     */
    public void selectDay(long time) {
        long day = noon(time);
        if (pickCheckOut && day > checkIn) {
            checkOut = day;
            pickCheckOut = false;
        } else {
            checkIn = day;
            checkOut = day + DAY_MILLIS;
            pickCheckOut = true;
        }
        showStay();
    }

    private void showStay() {
        checkInTv.setText(DateUtils.getHotelFilterStr(checkIn));
        checkOutTv.setText(DateUtils.getHotelFilterStr(checkOut));
    }

    /**
     * Every day from the check-in to the check-out.
     */
    private List<Date> getDates() {
        List<Date> dates = new ArrayList<Date>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(checkIn);
        while (calendar.getTimeInMillis() <= checkOut) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.button_done:
                List<Date> dates = getDates();
                if (isEventBus) {
                    EventBus.getDefault().post(dates);
                } else {
                    Intent data = new Intent();
                    data.putExtra("dates", (Serializable) dates);
                    setResult(Activity.RESULT_OK, data);
                }
                finish();
                break;
        }
    }
}
