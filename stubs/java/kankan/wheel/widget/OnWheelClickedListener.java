// Replacement for the kankan wheel library's OnWheelClickedListener (kankan.wheel.widget), which
// no registry serves.
package kankan.wheel.widget;

/** Told when a row of the wheel is tapped (without turning the wheel). */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
