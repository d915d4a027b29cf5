/*
 * Animation step for a fling. Each update moves by velocity times the elapsed milliseconds
 * converted to seconds, reports that distance, then multiplies both velocities by factor (0.95 by
 * default). It stays active only while both velocities exceed 10 in magnitude, so it stops as soon
 * as either axis slows. onComplete fires on that update, after its last move. Example: velocity
 * 200 over 16 ms moves 3.2, and the velocity becomes 190.
 */
package com.wellebex.ytyhdyy.widget;

public class FlingAnimation implements Animation {

	private float factor = 0.95f;
	private float threshold = 10.0f;

	private FlingAnimationListener listener;

	private float velocityX;
	private float velocityY;

	@Override
	public boolean update(GestureImageView imageView, long time) {

		float elapsedSeconds = time / 1000f;
		float distanceX = velocityX * elapsedSeconds;
		float distanceY = velocityY * elapsedSeconds;

		velocityX *= factor;
		velocityY *= factor;

		boolean active = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;
		if (listener != null) {
			listener.onMove(distanceX, distanceY);
			if (!active) {
				listener.onComplete();
			}
		}
		return active;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
