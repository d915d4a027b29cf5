package com.wellebex.ytyhdyy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image view that Animation and FlingAnimation animate. */
public class GestureImageView extends ImageView {

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
