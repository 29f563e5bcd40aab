package com.synoria.chat.views.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the expressions of a chat text: each code "[/name]" whose name is a drawable of the app
 * is drawn as that picture; other text (emoji characters too) stays as it is.
 */
public class NewExpressionUtil {
	private static final Pattern EXPRESSION = Pattern.compile("\\[/([a-z0-9_]+)\\]");

	/**
	 * The text with its expression codes drawn as pictures at scale times their own size.
	 */
	public static SpannableString getText(Context context, String text, float scale) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Matcher matcher = EXPRESSION.matcher(spannable);
		while (matcher.find()) {
			int resId = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale));
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
