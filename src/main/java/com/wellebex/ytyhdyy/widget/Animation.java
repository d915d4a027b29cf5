package com.wellebex.ytyhdyy.widget;

/**
 * Implementations such as FlingAnimation treat time as milliseconds, since they divide it by 1000.
 */
public interface Animation {

    /**
     *
     * @param imageView
     * @param time
     * @return Returns true if not completed or false if this animation is
     *         completed
     */
    public boolean update(final GestureImageView imageView, final long time);

}
