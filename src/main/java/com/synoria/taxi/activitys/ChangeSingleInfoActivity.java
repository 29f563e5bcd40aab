/*
 * Shows one text field filled from the caller's extras. Once the text passes the checks, it goes
 * back trimmed as "content" with RESULT_OK. Empty text, or a malformed e-mail when the caller asks
 * for an e-mail, shows a toast and keeps the screen open.
 */
package com.synoria.taxi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.utils.R;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

/**
 * Edits one text of the profile (a nickname, an e-mail). Extras: "title", "content" (the text
 * now), "hint", "inputType". Saving hands the new text back as "content".
 */
public class ChangeSingleInfoActivity extends SwipeBackActivity {

    private EditText contentEt;
    private int inputType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_change_single_info);
        Intent intent = getIntent();
        SetTitleText(intent.getStringExtra("title"));
        // Without the extra this is TYPE_CLASS_TEXT, which the OR below leaves unchanged.
        inputType = intent.getIntExtra("inputType", InputType.TYPE_CLASS_TEXT);
        contentEt = (EditText) findViewById(com.synoria.booking.R.id.et_content);
        // TYPE_CLASS_TEXT is OR'd in so a caller can pass only a variation, such as the e-mail
        // one, and still get a text keyboard of that kind.
        contentEt.setInputType(InputType.TYPE_CLASS_TEXT | inputType);
        contentEt.setHint(intent.getStringExtra("hint"));
        contentEt.setText(intent.getStringExtra("content"));
        // Puts the cursor after the current text, so typing extends it instead of starting at the
        // front.
        contentEt.setSelection(contentEt.getText().length());
        findViewById(com.synoria.booking.R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * An empty text, or an e-mail that is not one, is refused.
     */
    private void save() {
        String content = contentEt.getText().toString().trim();
        // After the trim, a text of only spaces counts as empty and is refused.
        if (TextUtils.isEmpty(content)) {
            Tools.showToast(R.string.sAlertInputContent);
            return;
        }
        if (inputType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                && !android.util.Patterns.EMAIL_ADDRESS.matcher(content).matches()) {
            Tools.showToast(R.string.sAlertInputCorrectEmail);
            return;
        }
        Tools.hideKeyBoard(this);
        setResult(RESULT_OK, new Intent().putExtra("content", content));
        finish();
    }
}
