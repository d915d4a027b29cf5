/* Stand-in for the android-wheel widget (kankan.wheel): the items a wheel shows, as text. */
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
