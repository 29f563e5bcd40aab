package com.synoria.chat.activitys;

import com.synoria.map.BaseActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.chat.views.expression.NewExpressionUtil;

/**
 * Shows a chat text (extra "text") alone, in large type with its expressions; a tap closes it.
 */
public class ShowChatTextActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_chat_text);
		TextView textView = (TextView) findViewById(R.id.txt_chat_text);
		textView.setText(NewExpressionUtil.getText(this, getIntent().getStringExtra("text"), 1f));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
