// Part of the replacement for the pull-to-refresh library (com.pulltorefresh.library), which no
// registry serves: the header row that shows the pull state.
package com.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synoria.booking.R;

/** A row with a spinner and a label; its height follows the pull. */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ProgressBar progressBar;
    private final TextView label;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    private boolean showIndicator = true;

    LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        label = new TextView(context);
        label.setPadding(16, 0, 16, 0);
        addView(label);
        pullLabel = context.getString(R.string.pull_to_refresh_pull);
        releaseLabel = context.getString(R.string.pull_to_refresh_release);
        refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    /** Shows the pull label, or the release label once pulled far enough. */
    void pulling(boolean farEnough) {
        progressBar.setVisibility(GONE);
        CharSequence text = farEnough ? releaseLabel : pullLabel;
        // The arrow points the way the list is being pulled.
        label.setText(showIndicator ? "↓ " + text : text);
    }

    void refreshing() {
        progressBar.setVisibility(VISIBLE);
        label.setText(refreshingLabel);
    }

    /** Sets the row's height; 0 hides it. */
    void setShownHeight(int height) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.height = height;
        setLayoutParams(params);
        setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }
}
