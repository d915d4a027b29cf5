/*
 * Callbacks reporting a position, a touch point and a scale value.
 */
package com.wellebex.ytyhdyy.widget;

public interface GestureImageViewListener {

    public void onPosition(float x, float y);

    public void onTouch(float x, float y);

    public void onScale(float scale);
}
