/*
 * Turns a size in a fixed unit into pixels with TypedValue.applyDimension, using the system
 * display metrics rather than any one context's.
 */
package com.medutilities;

import android.content.res.Resources;
import android.util.TypedValue;

/** Converts sizes to pixels: PixValue.dip.valueOf(10) is 10dp in pixels. */
public class PixValue {
    public static final PixValue dip = new PixValue(TypedValue.COMPLEX_UNIT_DIP);

    private final int unit;

    private PixValue(int unit) {
        this.unit = unit;
    }

    public float valueOf(float value) {
        // Resources.getSystem() needs no Context; for example, 10dp at density 2.0 gives 20.0
        // pixels.
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }
}
