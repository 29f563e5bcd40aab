package com.synoria.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.synoria.booking.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a day on a calendar. It opens on the "date" extra (today when there is none) and offers
 * no day before today; the picked day goes back as the result extra "date" (a Date at midnight).
 * Leaving without a pick returns no data.
 */
public class TripCalendarActivity extends BaseActivity implements CalendarView.OnDateChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_calendar);
        ((TextView) findViewById(R.id.top_bar_title)).setText(R.string.sSelectDate);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CalendarView calendarView = (CalendarView) findViewById(R.id.calendar_view);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        calendarView.setMinDate(today.getTimeInMillis());
        Date date = (Date) getIntent().getSerializableExtra("date");
        if (date != null && date.getTime() >= today.getTimeInMillis()) {
            calendarView.setDate(date.getTime());
        }
        calendarView.setOnDateChangeListener(this);
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(year, month, dayOfMonth);
        Intent data = new Intent();
        data.putExtra("date", picked.getTime());
        setResult(RESULT_OK, data);
        finish();
    }
}
