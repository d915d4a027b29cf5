/* Stand-in for the android-wheel widget (kankan.wheel): a wheel started or stopped turning. */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
