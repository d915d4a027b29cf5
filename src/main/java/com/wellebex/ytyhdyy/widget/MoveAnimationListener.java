/*
 * A single callback reporting a point reached during a move.
 */
package com.wellebex.ytyhdyy.widget;

public interface MoveAnimationListener {

    public void onMove(float x, float y);
}
