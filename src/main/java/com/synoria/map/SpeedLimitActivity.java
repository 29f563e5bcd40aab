/*
 * Lets the user pick a speed limit from a grid of preset values or type one in, and returns it to
 * the caller as the integer extra "limit" with RESULT_OK. Intent extras choose the unit. In km/h
 * mode values pass through unchanged; in mph mode they are converted to km/h first, so the result
 * is in km/h either way. One shared Timer closes the screen after FINISH_DELAY of inactivity. It
 * is restarted on each text change, on resume and when a touch is released, and cancelled when a
 * touch goes down and on pause.
 */
package com.synoria.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.adapters.SpeedLimitAdapter;
import com.synoria.views.SpeedLimitGridView;

import java.util.Timer;
import java.util.TimerTask;

public class SpeedLimitActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener {
    private SpeedLimitGridView mGridView;
    private ScrollView mScrollView;
    private EditText mEditText;
    private LinearLayout layout;
    private Button mButton;
    private TextView title;
    private TextView unitTv;
    private Timer timer;
    private SpeedLimitAdapter adapter;
    /**
     * Last chosen limit in km/h, written just before it is put into the result intent.
     */
    private int selectValue;
    /**
     * Passed unchanged to the adapter; it is false when the launching intent lacks the extra.
     */
    private boolean bNormalSLType = false;
    /**
     * True selects the km/h list. False, which is also the value when the extra is missing,
     * selects the mph list and the conversion.
     */
    private boolean bSLunitkph;// kph/mph
    /**
     * Preset km/h values shown in km/h mode; a grid position indexes straight into this array.
     */
    private int[] normalDatas = {20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130};
    /**
     * Preset mph values in 5 mph steps, shown in mph mode; the chosen entry is converted to km/h
     * before it is returned.
     */
    private int[] unnormalDatas = {15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70};
    private Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedlimit);
        Intent intent = getIntent();
        bNormalSLType = intent.getBooleanExtra("NormalSLType", false);
        bSLunitkph = intent.getBooleanExtra("SLunitkph", false);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(com.dorlanor.R.id.top_bar_title);
        title.setText(com.dorlanor.R.string.sSpeedLimit);
        layout = (LinearLayout) findViewById(R.id.layout);
        layout.setOnTouchListener(this);
        mScrollView = (ScrollView) findViewById(R.id.ScrollView);
        mScrollView.setOnTouchListener(this);
        findViewById(com.dorlanor.R.id.btnBack).setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.speedlimitEt);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit reacts only while the field holds text, and the background colour shows
                // which state it is in.
                if (TextUtils.isEmpty(s)) {
                    mButton.setClickable(false);
                    mButton.setBackgroundColor(Color.parseColor("#C1C1C1"));
                } else {
                    mButton.setClickable(true);
                    mButton.setBackgroundColor(Color.parseColor("#0069D2"));
                }
                // Each edit restarts the countdown, so the screen closes FINISH_DELAY after the
                // last keystroke.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                timer = new Timer();
                timer.schedule(new FinishTask(), FINISH_DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mGridView = (SpeedLimitGridView) findViewById(R.id.mGridView);
        mGridView.setOnTouchListener(this);
        // The twelve presets fill 3 rows of 4 in landscape or 4 rows of 3 in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGridView.setNumColumns(4);
        } else {
            mGridView.setNumColumns(3);
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Example in mph mode: position 4 is 35 mph, and 35 × 1.609344 = 56.327, which
                // Math.rint rounds to 56 km/h.
                if (bSLunitkph) {
                    selectValue = normalDatas[position];
                } else {
                    selectValue = unnormalDatas[position];
                    selectValue = (int) Math.rint(selectValue * 1.609344);
                }
                Intent intent = new Intent();
                intent.putExtra("limit", selectValue);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mButton = (Button) findViewById(R.id.btn_submit);
        mButton.setOnClickListener(this);
        // Setting a click listener makes the button clickable, so it is switched off again until
        // the field has text.
        mButton.setClickable(false);
        mEditText = (EditText) findViewById(R.id.speedlimitEt);
        unitTv = (TextView) findViewById(R.id.speedUnitTv);
        // Only the mph case changes the unit label; km/h mode keeps the layout's own text.
        if (!bSLunitkph) {
            unitTv.setText("mi/h");
        }
        if (bSLunitkph) {
            adapter = new SpeedLimitAdapter(context, normalDatas, bNormalSLType);
        } else {
            adapter = new SpeedLimitAdapter(context, unnormalDatas,
                    bNormalSLType);
        }
        mGridView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces any leftover countdown, so only one FinishTask is pending at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new FinishTask(), FINISH_DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while the screen is not in front; onResume starts a fresh one.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dorlanor.R.id.btnBack:
                finish();
                break;
            case R.id.btn_submit:
                // The typed number is read in the unit shown. In mph mode 65 becomes rint(104.607)
                // = 105 km/h.
                selectValue = Integer.parseInt(mEditText.getText().toString());
                if (!bSLunitkph) {
                    selectValue = (int) Math.rint(selectValue * 1.609344);
                }
                Intent intent = new Intent();
                intent.putExtra("limit", selectValue);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Holding a finger down pauses the countdown, and lifting it starts a new FINISH_DELAY
        // period.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            timer.cancel();
            timer.purge();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            timer = new Timer();
            timer.schedule(new FinishTask(), FINISH_DELAY);
        }
        // Returning false leaves the touch to the view's own handling, such as grid item clicks
        // and scrolling.
        return false;
    }

    /**
     * Inactivity time in milliseconds before the screen closes itself.
     */
    private final long FINISH_DELAY = 5000;

    /**
     * Closes the activity when the inactivity timer fires. No result has been set on this path, so
     * the caller gets Android's default RESULT_CANCELED.
     */
    public class FinishTask extends TimerTask {
        @Override
        public void run() {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same column rule as initView, applied again when the orientation changes while the
        // activity stays alive.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGridView.setNumColumns(4);
        } else {
            mGridView.setNumColumns(3);
        }
    }
}
