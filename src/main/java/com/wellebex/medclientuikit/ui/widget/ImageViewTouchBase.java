/*
 * Recomputes the fit whenever the bitmap or the view's size changes, through setImageBitmap and
 * onLayout, and draws the bitmap through its own matrix.
 */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its bitmap whole and centred: mBaseZoom is the scale that fits the bitmap
 * into the view (mThisWidth x mThisHeight).
 */
public class ImageViewTouchBase extends ImageView {
    protected Bitmap mBitmapDisplayed;
    protected float mBaseZoom = 1f;
    protected int mThisWidth = -1;
    protected int mThisHeight = -1;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view draw with the matrix that fit sets, not with a built-in scale
        // type.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mBitmapDisplayed = bitmap;
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mThisWidth = right - left;
        mThisHeight = bottom - top;
        fit();
    }

    private void fit() {
        // Before the first layout the size is -1, so a bitmap set early is skipped here and fitted
        // later by onLayout.
        if (mBitmapDisplayed == null || mThisWidth <= 0 || mThisHeight <= 0) {
            return;
        }
        // The smaller ratio keeps the whole bitmap visible: a 200x100 bitmap in a 400x400 view
        // gets min(2, 4) = 2.
        mBaseZoom = Math.min((float) mThisWidth / mBitmapDisplayed.getWidth(),
                (float) mThisHeight / mBitmapDisplayed.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(mBaseZoom, mBaseZoom);
        // Centres the scaled bitmap: with the numbers above it is 400x200, so it moves (400-400)/2
        // = 0 across and (400-200)/2 = 100 down.
        matrix.postTranslate((mThisWidth - mBitmapDisplayed.getWidth() * mBaseZoom) / 2,
                (mThisHeight - mBitmapDisplayed.getHeight() * mBaseZoom) / 2);
        setImageMatrix(matrix);
    }
}
