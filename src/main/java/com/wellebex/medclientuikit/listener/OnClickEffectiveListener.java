package com.wellebex.medclientuikit.listener;

import android.os.SystemClock;
import android.view.View;

/** A click listener that passes on one click and drops the repeats that follow it within half a second. */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private long last = -INTERVAL;

    public abstract void onClickEffective(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - last >= INTERVAL) {
            last = now;
            onClickEffective(v);
        }
    }
}
