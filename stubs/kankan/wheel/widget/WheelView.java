/*
 * Stand-in for the android-wheel widget (kankan.wheel.widget.WheelView): a small working wheel on
 * the platform's NumberPicker, showing the adapter's items by index.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker {
    private final List<OnWheelChangedListener> changing = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrolling = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                for (OnWheelChangedListener l : changing) {
                    l.onChanged(WheelView.this, oldVal, newVal);
                }
            }
        });
        setOnScrollListener(new OnScrollListener() {
            private int state = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                for (OnWheelScrollListener l : scrolling) {
                    if (state == SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_IDLE) {
                        l.onScrollingStarted(WheelView.this);
                    } else if (scrollState == SCROLL_STATE_IDLE && state != SCROLL_STATE_IDLE) {
                        l.onScrollingFinished(WheelView.this);
                    }
                }
                state = scrollState;
            }
        });
    }

    /** Shows the adapter's items, keeping the current index when it is still in range. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        int current = getValue();
        String[] texts = new String[Math.max(1, adapter.getItemsCount())];
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            texts[i] = String.valueOf(adapter.getItemText(i));
        }
        if (adapter.getItemsCount() == 0) {
            texts[0] = "";
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(Math.min(current, texts.length - 1));
    }

    /** The platform wheel always shows three rows; the count asked for is not used. */
    public void setVisibleItems(int count) {
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public int getCurrentItem() {
        return getValue();
    }

    /**
     * Unlike android-wheel, whose setCurrentItem tells the changing listeners and ignores an
     * out-of-range index on a wheel that is not cyclic, NumberPicker's setValue here calls no
     * changing listener and clamps the index into range.
     */
    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changing.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrolling.add(listener);
    }
}
