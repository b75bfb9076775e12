package mibevio.visiontest;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import org.junit.Test;

public class OKNActivityTest extends AppTest {
	/** A slow drag: 20 px a second, too slow for a fling. */
	private static void drag(Activity screen, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 200, 0));
		for (int i = 1; i <= 10; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, 200, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, x1, 200, 0));
	}

	/** Robolectric draws no frames itself: the window is drawn every 100 ms, as a screen would. */
	private static void frames(Activity screen, long millis) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		for (long t = 0; t < millis; t += 100) {
			idle(100);
			screen.getWindow().getDecorView().draw(canvas);
		}
	}

	@Test
	public void theStripOfSticksMovesWithADragAndRunsSlowlyAfterAFling() {
		Activity screen = fromGuide("OKN");
		OKN okn = (OKN) screen.findViewById(R.id.myokn);
		assertEquals(51, okn.getChildCount());
		int stickW = (int) (14.54f / (25.4f / 160));	// px at 160 dpi
		for (int i = 0; i < 51; i++) {
			ImageView stick = (ImageView) okn.getChildAt(i);
			assertEquals(stickW, stick.getWidth());
			assertEquals(i % 2 == 0 ? 0xFFFFFFFF : 0xFF000000,
					((GradientDrawable) stick.getDrawable()).getColor().getDefaultColor());
		}
		drag(screen, 300, 100);	// each move adds a tenth of the drag so far: 20+40+...+200
		assertEquals(110, okn.getScrollX());
		swipe(screen, 300, 200, 50, 200);	// a fling to the left runs to the far end in 50 s
		frames(screen, 25000);
		int end = 51 * stickW - 320;
		assertTrue(okn.getScrollX() > 110 && okn.getScrollX() < end);
		frames(screen, 25100);
		assertEquals(end, okn.getScrollX());
		drag(screen, 100, 300);	// a plain drag after the fling starts no run
		frames(screen, 1000);
		assertEquals(end - 110, okn.getScrollX());
	}

	@Test
	public void aStripDraggedPastAnEndSnapsBack() {
		Activity screen = fromGuide("OKN");
		OKN okn = (OKN) screen.findViewById(R.id.myokn);
		drag(screen, 100, 300);
		assertEquals(-110, okn.getScrollX());
		frames(screen, 600);
		assertEquals(0, okn.getScrollX());
		drag(screen, 100, 118);	// 1 px past the start: the snap-back's last frames stay on one pixel
		assertEquals(-1, okn.getScrollX());
		frames(screen, 600);
		drag(screen, 300, 100);	// and the strip still moves after it
		assertEquals(110, okn.getScrollX());
	}
}
