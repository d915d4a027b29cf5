/*
 * Checks that BodyPartView turns a screen tap into the picture's own pixels before testing it
 * against a part's outline and naming that part to its listener. Each tap goes through tap and is
 * checked against the name the listener last recorded.
 */
package com.wellebex.ytyhdyy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.medclientengine.object.BodyPartData;
import com.wellebex.ytyhdyy.ServerTest;
import com.wellebex.ytyhdyy.activity.StartActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class BodyPartViewTest extends ServerTest {

    @Test
    public void tappingAPartOfTheBodyNamesIt() {
        StartActivity home = start(null);
        BodyPartView body = new BodyPartView(home, null);
        body.setImageBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        body.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        body.layout(0, 0, 300, 400); // zoom 2, the picture from x 50 to 250
        BodyPartData head = new BodyPartData();
        head.name = "头部";
        // In picture pixels the head is the square x 30 to 70, y 0 to 40; at zoom 2 from x 50 it
        // covers screen x 110 to 190, y 0 to 80.
        head.listPoints = new ArrayList<PointF>(Arrays.asList(new PointF(30, 0), new PointF(70, 0), new PointF(70, 40),
                new PointF(30, 40)));
        body.setDataList(new ArrayList<BodyPartData>(Arrays.asList(head)));
        // A one-element array, because the lambda may only write into an effectively final holder.
        final String[] tapped = { null };
        body.setListener((name, data) -> tapped[0] = name);

        tap(body, 60, 40); // left of the head on screen, though inside it in the picture's own pixels
        assertNull(tapped[0]);
        // Screen (150, 40) maps to picture ((150 - 50) / 2, 40 / 2) = (50, 20), inside the square.
        tap(body, 150, 40);
        assertEquals("头部", tapped[0]);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs pending main-looper work so that anything the view posted has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
