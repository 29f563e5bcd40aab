// Replacement for the kankan wheel library's AbstractWheelTextAdapter (kankan.wheel.widget.adapters),
// which no registry serves: the rows of a WheelView, each a text, written over Android's views.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a wheel from getItemText. A row is a TextView made here, or a layout (item resource)
 * holding one (item text resource). The row of currentItem gets the text size maxsize and the
 * colour currentColor, the others minsize and defaultColor.
 */
public abstract class AbstractWheelTextAdapter {

    /** Item resource meaning: the row is a TextView made here. */
    private static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** Text resource meaning: the row itself is the TextView. */
    protected static final int NO_RESOURCE = 0;

    protected Context context;
    private final LayoutInflater inflater;
    private int itemResourceId;
    private int itemTextResourceId;

    private final int currentItem;
    private final int maxsize;
    private final int minsize;
    private final int currentColor;
    private final int defaultColor;
    /** Every row text view this adapter has made, for callers that recolour them. */
    private final ArrayList<View> testViews = new ArrayList<View>();

    protected AbstractWheelTextAdapter(Context context, int currentItem, int maxsize, int minsize,
            int currentColor, int defaultColor) {
        this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE, currentItem, maxsize, minsize, currentColor, defaultColor);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
            int maxsize, int minsize, int currentColor, int defaultColor) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
        this.currentColor = currentColor;
        this.defaultColor = defaultColor;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** The row text views made so far (each a TextView). */
    public ArrayList<View> getTestViews() {
        return testViews;
    }

    /**
     * The row of item index, filled into convertView when one is given (a row this adapter made
     * before); null for an index outside the items.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = newRow(parent);
        }
        TextView textView = textViewOf(convertView);
        if (textView != null) {
            if (!testViews.contains(textView)) {
                testViews.add(textView);
            }
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            textView.setTextSize(index == currentItem ? maxsize : minsize);
            textView.setTextColor(index == currentItem ? currentColor : defaultColor);
        }
        return convertView;
    }

    private View newRow(ViewGroup parent) {
        if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setLines(1);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
            return textView;
        }
        return inflater.inflate(itemResourceId, parent, false);
    }

    private TextView textViewOf(View row) {
        if (itemTextResourceId == NO_RESOURCE) {
            return row instanceof TextView ? (TextView) row : null;
        }
        return (TextView) row.findViewById(itemTextResourceId);
    }
}
