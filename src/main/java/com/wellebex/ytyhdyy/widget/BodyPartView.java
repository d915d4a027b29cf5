/*
 * Maps confirmed single taps on a zoomable image to named body-part regions. Each BodyPartData
 * carries a polygon in image coordinates. On a tap, the gesture listener converts every polygon
 * point to widget coordinates using the base zoom and centering offset, then tests the tap against
 * the polygon. The first match's name and JSON go to the registered listener. setDataList must be
 * called before any tap is confirmed, because the list starts null.
 */
package com.wellebex.ytyhdyy.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.medclientengine.object.BodyPartData;
import com.wellebex.medclientuikit.ui.widget.ImageViewTouchBase;
import com.wellebex.ytyhdyy.base.HsBaseActivity;
import com.medutilities.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BodyPartView extends ImageViewTouchBase {
    public interface IBodyPartClickListener {
        public void onBodyPartClicked(String bodyPartName, JSONObject data);
    }

    private IBodyPartClickListener mListener;

    public BodyPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // The context is cast to HsBaseActivity, so inflating this view under any other context
        // throws ClassCastException.
        mParent = (HsBaseActivity) context;

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        mGestureDetector = new GestureDetector(context, new MyGestureListener());

        // Touches go only to the gesture detector; when it returns true, the view's own
        // onTouchEvent is skipped.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setListener(IBodyPartClickListener listener) {
        mListener = listener;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            // Regions are tested in list order, so where polygons overlap the earlier entry wins
            // and later ones are never checked.
            for (int i = 0; i < mDataList.size(); i++) {
                BodyPartData bpData = mDataList.get(i);

                ArrayList<PointF> listPoints = new ArrayList<PointF>();
                for (int j = 0; j < bpData.listPoints.size(); j++) {
                    PointF pf = CoordTransImage2Widget(bpData.listPoints.get(j));
                    listPoints.add(pf);
                }
                if (CommonUtils.isPointInPolygon(new PointF(x, y), listPoints)) {
                    if (mListener != null) {
                        mListener.onBodyPartClicked(bpData.name, bpData.toJson());
                    }
                    return false;
                }
            }

            return super.onSingleTapConfirmed(e);

        }
    }

    /**
     * Assumes the bitmap is scaled by mBaseZoom and centered. Example: a widget 1080 wide with a
     * bitmap 500 wide at zoom 2 gives offset (1080-1000)/2=40, so image x 100 becomes 240.
     */
    private PointF CoordTransImage2Widget(PointF pPointInImage) {
        float offsetX = (mThisWidth - mBitmapDisplayed.getWidth() * mBaseZoom) / 2;
        float offsetY = (mThisHeight - mBitmapDisplayed.getHeight() * mBaseZoom) / 2;
        PointF pointWidget = new PointF();
        pointWidget.x = pPointInImage.x * mBaseZoom + offsetX;
        pointWidget.y = pPointInImage.y * mBaseZoom + offsetY;

        return pointWidget;
    }

    public void setDataList(ArrayList<BodyPartData> listData) {
        mDataList = listData;
    }

    private ArrayList<BodyPartData> mDataList = null;

    private GestureDetector mGestureDetector;

    private HsBaseActivity mParent;

    private Paint mPaint = new Paint();
}
