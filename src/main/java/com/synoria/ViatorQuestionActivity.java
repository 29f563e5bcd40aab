/*
 * Lets the user answer one booking question and returns the answer to the calling activity.
 * onCreate reads a ViatorBookingQuestions object from the intent extra "question" and shows its
 * title, subtitle, any saved answer and its hint message. On submit it returns the question id and
 * the typed text with RESULT_OK. The caller must supply that extra, because its fields are read
 * without a null check.
 */
package com.synoria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.BaseActivity;
import com.synoria.map.bean.ViatorBookingQuestions;
import com.synoria.utils.Tools;

public class ViatorQuestionActivity extends BaseActivity {
    private Context mContext;
    private String text;
    ViatorBookingQuestions bookingQuestions;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // getIntentData runs first because every view below is filled from bookingQuestions.
        getIntentData();
        setContentView(R.layout.activity_viator_question);
        TextView topTitle = (TextView)findViewById(com.dorlanor.R.id.top_bar_title);
        topTitle.setText(bookingQuestions.getTitle());
        TextView questionTitle = (TextView)findViewById(R.id.question_title);
        questionTitle.setText(bookingQuestions.getSubTitle());
        final EditText questionInput = (EditText)findViewById(R.id.question_input);
        text=bookingQuestions.getAnswer();
        if (!TextUtils.isEmpty(text)){
            questionInput.setText(text);
        }
        questionInput.setHint(bookingQuestions.getMessage());
        findViewById(R.id.question_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String s = questionInput.getText().toString().toString();
                // Only empty input is refused with a toast; whitespace is accepted, so a single
                // space is returned as the answer.
                if (TextUtils.isEmpty(s)){
                    Tools.showToast(mContext.getString(com.dorlanor.R.string.sPleaseFillIn));
                }else {
                    Intent intent=new Intent();
                    // The id is returned with the answer so the result identifies which question
                    // it belongs to.
                    intent.putExtra("questionId",bookingQuestions.getQuestionId());
                    intent.putExtra("questionStr", s);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }


            }
        });
    }

    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            bookingQuestions = (ViatorBookingQuestions) intent.getSerializableExtra("question");
        }
    }
}
