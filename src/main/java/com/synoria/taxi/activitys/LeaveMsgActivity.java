package com.synoria.taxi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.common.utils.R;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

/**
 * Writes the passenger's message to the driver of a taxi order. Extra "leaveMsg": the message
 * now; saving hands the new one back as "leaveMsg".
 */
public class LeaveMsgActivity extends SwipeBackActivity {

    private EditText msgEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_leave_msg);
        SetTitleText(R.string.sLeaveMassage);
        msgEt = (EditText) findViewById(com.synoria.booking.R.id.et_leave_msg);
        msgEt.setText(getIntent().getStringExtra("leaveMsg"));
        msgEt.setSelection(msgEt.getText().length());
        findViewById(com.synoria.booking.R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.hideKeyBoard(LeaveMsgActivity.this);
                setResult(RESULT_OK, new Intent().putExtra("leaveMsg", msgEt.getText().toString().trim()));
                finish();
            }
        });
    }
}
