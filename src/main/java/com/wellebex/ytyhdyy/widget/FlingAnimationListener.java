/*
 * Callbacks for a fling: the distance of each step, then completion.
 */
package com.wellebex.ytyhdyy.widget;

public interface FlingAnimationListener {

	public void onMove(float distanceX, float distanceY);

	public void onComplete();

}
