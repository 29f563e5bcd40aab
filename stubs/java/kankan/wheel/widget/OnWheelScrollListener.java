// Replacement for the kankan wheel library's OnWheelScrollListener (kankan.wheel.widget), which
// no registry serves.
package kankan.wheel.widget;

/** Told when the user starts and stops turning the wheel. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
