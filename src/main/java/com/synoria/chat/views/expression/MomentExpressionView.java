package com.synoria.chat.views.expression;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.db.ExpressionOperDb;

/**
 * The emoji panel under a post editor: a row of recently used emoji (emoji_hitory), a grid of
 * emoji and a backspace key. A picked emoji is recorded as recently used (the
 * "com.action.recent_emoji_change" broadcast tells the editor to refresh the row) and handed to
 * the emoji listener; the backspace key goes to the expression listener as id 0, "delete".
 */
public class MomentExpressionView extends LinearLayout {

    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18",
            "\uD83D\uDE0E", "\uD83D\uDE1C", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE31", "\uD83D\uDE21", "\uD83D\uDE34",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764", "\uD83C\uDF89", "\uD83C\uDF39",
            "\u2600", "\u2614", "\u2708", "\uD83D\uDE97", "\uD83C\uDFE8", "\uD83C\uDF7A", "\uD83C\uDF5C"
    };
    private static final int COLUMNS_PORTRAIT = 7;
    private static final int COLUMNS_LANDSCAPE = 14;

    /** The row of recently used emoji. */
    public HistoryEmojiView emoji_hitory;
    private GridView emojiGrid;
    private ExpressionItemClickListener expressionItemClickListener;
    private EmojiItemClickListener emojiItemClickListener;

    /**
     * Told about a picked expression picture: its drawable id and its text; id 0 with "delete" is
     * the backspace key.
     */
    public interface ExpressionItemClickListener {
        void expressionItemClick(int id, String exp);
    }

    /**
     * Told about a picked emoji (its text).
     */
    public interface EmojiItemClickListener {
        void emojiItemClick(String exp);
    }

    public MomentExpressionView(Context context) {
        super(context);
        initView(context);
    }

    public MomentExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        emoji_hitory = new HistoryEmojiView(context);
        addView(emoji_hitory, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        emojiGrid = new GridView(context);
        emojiGrid.setNumColumns(COLUMNS_PORTRAIT);
        emojiGrid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, EMOJI));
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(EMOJI[position]);
            }
        });
        addView(emojiGrid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView deleteKey = new TextView(context);
        deleteKey.setText("\u232B");
        deleteKey.setGravity(Gravity.END);
        deleteKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressionItemClickListener != null) {
                    expressionItemClickListener.expressionItemClick(0, "delete");
                }
            }
        });
        addView(deleteKey, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setExpressionItemClickListener(ExpressionItemClickListener listener) {
        expressionItemClickListener = listener;
    }

    public void setEmojiItemClickListener(EmojiItemClickListener listener) {
        emojiItemClickListener = listener;
    }

    /**
     * Lays the emoji grid out for the orientation: more columns in landscape.
     */
    public void onConfigurationChangedView(boolean isLandscape) {
        emojiGrid.setNumColumns(isLandscape ? COLUMNS_LANDSCAPE : COLUMNS_PORTRAIT);
    }

    private void pick(String exp) {
        ExpressionOperDb.getInstance().saveHistoryExp(exp);
        getContext().sendBroadcast(new Intent("com.action.recent_emoji_change"));
        if (emojiItemClickListener != null) {
            emojiItemClickListener.emojiItemClick(exp);
        }
    }

    /**
     * The row of recently used emoji, newest first; a tap picks the emoji again.
     */
    public class HistoryEmojiView extends HorizontalScrollView {
        private final LinearLayout row;

        HistoryEmojiView(Context context) {
            super(context);
            row = new LinearLayout(context);
            addView(row);
        }

        /**
         * Shows these emoji, in this order, in place of the ones shown before.
         */
        public void initHistoryEmoji(String[] list) {
            row.removeAllViews();
            for (final String exp : list) {
                TextView item = new TextView(getContext());
                item.setText(exp);
                item.setPadding(12, 8, 12, 8);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(exp);
                    }
                });
                row.addView(item);
            }
        }
    }
}
