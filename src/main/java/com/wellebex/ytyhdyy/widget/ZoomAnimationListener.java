/*
 * Callbacks for each zoom step's scale and center point, then completion.
 */
package com.wellebex.ytyhdyy.widget;

public interface ZoomAnimationListener {

    public void onZoom(float scale, float x, float y);

    public void onComplete();

}
