/*
 * Checks the crop result of the clip layout on a known two-colour picture, so the colour of an
 * output pixel shows which source column it came from. Native graphics mode gives real pixels.
 * Setup lays the view out at a fixed 200×400 before handing it the bitmap. The tests then call
 * clip() directly, or after a mode change or a drag, and read back the size and the red/blue
 * boundary.
 */
package com.valrirel.view_clip_pic;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageLayoutTest {
	/**
	 * Rebuilt for each test, with the same bitmap and the same layout size.
	 */
	private ClipImageLayout clipper;

	/** 400×300, red on the left half, blue on the right; shown in a 200×400 layout. */
	@Before
	public void setUp() {
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 300; y++) {
				photo.setPixel(x, y, x < 200 ? Color.RED : Color.BLUE);
			}
		}
		clipper = new ClipImageLayout(RuntimeEnvironment.getApplication(), null);
		clipper.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		// Measures and lays out the view before the bitmap is set, so the view's size is fixed
		// when the bitmap arrives.
		clipper.layout(0, 0, 200, 400);
		clipper.setmZoomImageViewBitmap(photo);
	}

	@Test
	public void fullModelCutsTheSquareUnderTheFrameFromTheMiddle() {
		Bitmap cut = clipper.clip();
		// Trace: the 300-pixel-high picture gives a 300×300 square centred on its 400-pixel width,
		// covering source x 50–349; red ends at x 199, so cut column 149 is red and 150 is blue.
		assertEquals(300, cut.getWidth());
		assertEquals(300, cut.getHeight());
		assertEquals(Color.RED, cut.getPixel(149, 150));
		assertEquals(Color.BLUE, cut.getPixel(150, 150));
	}

	@Test
	public void halfModelCutsAFrameHalfAsHighAsWide() {
		// Mode 1 makes the frame half as high as it is wide; the cut is the picture's full 400
		// width by 200.
		clipper.changeModel(1);
		Bitmap cut = clipper.clip();
		assertEquals(400, cut.getWidth());
		assertEquals(200, cut.getHeight());
	}

	@Test
	public void draggingStopsWhereThePictureStillCoversTheFrame() {
		long t = SystemClock.uptimeMillis();
		clipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// A 1000-pixel drag to the left, far more than the picture can move.
		clipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, -900, 200, 0));
		clipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, -900, 200, 0));
		Bitmap cut = clipper.clip();
		assertEquals(300, cut.getWidth());
		// The square stops at source x 100–399, its right edge on the picture's edge, so the
		// red/blue boundary lands between cut columns 99 and 100.
		assertEquals(Color.RED, cut.getPixel(99, 150));
		assertEquals(Color.BLUE, cut.getPixel(100, 150));
	}
}
