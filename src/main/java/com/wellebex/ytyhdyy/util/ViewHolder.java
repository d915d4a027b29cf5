/*
 * Holds public references to six text views, two image views, three layouts, one generic view and
 * a left-style flag, with no behavior of its own; callers fill and read the fields directly.
 */
package com.wellebex.ytyhdyy.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {

    public TextView label1;
    public TextView label2;
    public TextView label3;
    public TextView label4;
    public TextView label5;
    public TextView label6;
    public ImageView image1;
    public ImageView image2;
    public LinearLayout liLayout;
    public LinearLayout liLayout2;
    public RelativeLayout reLayout;
    public View view;
    public boolean mIsLeftStyle;
}
