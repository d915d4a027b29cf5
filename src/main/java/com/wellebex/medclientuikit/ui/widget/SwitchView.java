/*
 * Wraps ToggleButton so that one listener, set in the constructor, passes the user's toggles to an
 * optional delegate. setToggleValue raises the settingValue flag around setChecked, so the
 * listener stays silent for changes made in code. The delegate can be set or replaced at any time,
 * and a null delegate silences the listener.
 */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/** An on/off switch of the UI kit. Its delegate hears the user's toggles, not values set in code. */
public class SwitchView extends ToggleButton {

    public interface SwitchViewDelegate {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    private SwitchViewDelegate delegate;
    /**
     * True only while setToggleValue runs; the listener checks it to tell changes made in code
     * from user taps.
     */
    private boolean settingValue;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!settingValue && delegate != null) {
                    delegate.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    public void setToggleText(String on, String off) {
        setTextOn(on);
        setTextOff(off);
        // setTextOn and setTextOff only store the labels, so the label for the current state is
        // applied here directly.
        setText(isChecked() ? on : off);
    }

    /** 1 is on, anything else off. */
    public void setToggleValue(int value) {
        settingValue = true;
        setChecked(value == 1);
        settingValue = false;
    }

    public void setDelegate(SwitchViewDelegate delegate) {
        this.delegate = delegate;
    }
}
