/*
 * Image view with a default avatar background and a 48 dp minimum size. When hasFlag is set, it
 * paints a small flag drawable in its top-right corner. The flag can be swapped by Drawable or
 * resource id, and each change requests a redraw through postInvalidate.
 */
package com.wellebex.ytyhdyy.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wellebex.ytyhdyy.R;
import com.medutilities.PixValue;

public class FlagImageView extends ImageView {

	private boolean hasFlag;
	
	private int imgRes = R.drawable.icon_head_exp;
	/**
	 * Loaded in the field initialiser, after the View superclass is built but before the
	 * constructor body, so every instance starts with the icon_head_exp flag.
	 */
	private Drawable mDrawableFlag = getResources().getDrawable(imgRes);
	
	public FlagImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundResource(R.drawable.ic_avatar_default);
		setScaleType(ScaleType.FIT_XY);
		int pix = (int)PixValue.dip.valueOf(48);
		setMinimumHeight(pix);
		setMinimumWidth(pix);
	}
	
	public FlagImageView(Context context){
		this(context, null);
	}
	
	public FlagImageView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public FlagImageView(Context context, boolean hasFlag){
		this(context);
		this.hasFlag = hasFlag;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mDrawableFlag != null && hasFlag){
			// The bounds sit flush with the top and right edges at the drawable's intrinsic size,
			// e.g. a 20x20 flag in a 96 px wide view spans x 76 to 96, y 0 to 20.
			mDrawableFlag.setBounds(
					getWidth() - mDrawableFlag.getIntrinsicWidth(), 
					0, 
					getWidth(), 
					mDrawableFlag.getIntrinsicHeight());
			mDrawableFlag.draw(canvas);
		}
	}
	
	public void setFlag(boolean hasFlag){
		// XOR skips the redraw when the state is unchanged.
		if (this.hasFlag ^ hasFlag) {
			this.hasFlag = hasFlag;
			postInvalidate();
		}
	}
	
	public void setFlag(Drawable flag){
		// Null is accepted and stops the flag from being drawn, since onDraw checks for it.
		mDrawableFlag = flag;
		postInvalidate();
	}
	
	public void setFlag(int imgRes){
		// An id equal to the current one is skipped, and an unknown id is caught before anything
		// is assigned, so both the drawable and imgRes stay as they were.
		if (this.imgRes != imgRes) {
			try {
				mDrawableFlag = getResources().getDrawable(imgRes);
				this.imgRes = imgRes;
				setFlag(mDrawableFlag);
			} catch (Resources.NotFoundException e) {}
		}
	}
	
}
