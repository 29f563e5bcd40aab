package com.synoria.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlanor.R;

/**
 * A text of a place or a moment (description, information) whose web addresses, e-mail addresses
 * and phone numbers can be tapped, and whose text is copied by a long press.
 */
public class CustomUrlTextView extends TextView {

    public CustomUrlTextView(Context context) {
        super(context);
        setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }

    public CustomUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }

    /**
     * Lets taps on the links of the text open them.
     */
    public void setMovementMethod() {
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A long press copies text to the clipboard.
     */
    public void setTextLongClick(final String text) {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
                Toast.makeText(getContext(), R.string.sCopied, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
}
