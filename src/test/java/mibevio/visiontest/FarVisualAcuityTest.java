package mibevio.visiontest;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class FarVisualAcuityTest extends AppTest {
	private static String rowLabel(Activity far) {
		return ((TextView) field(far, "nowHang")).getText().toString();
	}

	@Test
	public void everyRowRightEndsOnTwoPointZero() {
		Activity far = fromGuide("F");
		assertTrue(far instanceof FarVisualAcuity);
		assertTrue(rowLabel(far).endsWith("正在测试的视标：0.1(4.0)"));
		click(far, rightButton(far));
		assertTrue(rowLabel(far).endsWith("正在测试的视标：0.12(4.1)"));
		while (!far.isFinishing()) {
			click(far, rightButton(far));
		}
		assertEquals("测试结果：2.0 (5.3)", resultOf(far));
	}

	@Test
	public void wrongAnswersReachingHalfARowEndWithTheLastPassedRow() {
		Activity far = fromGuide("F");
		click(far, 3);	// the blank button is always wrong: 1 of 1 fails the first row
		assertEquals("测试结果：小于0.1 (4.0)", resultOf(far));

		far = fromGuide("F");
		click(far, rightButton(far));	// row 0.1 passed
		click(far, rightButton(far));
		click(far, rightButton(far) == 1 ? 5 : 1);	// 1 of 2 wrong fails row 0.12
		assertEquals("测试结果：0.1 (4.0)", resultOf(far));

		far = fromGuide("F");
		for (int i = 0; i < 5; i++) {	// rows 0.1 to 0.15 passed
			click(far, rightButton(far));
		}
		click(far, 3);	// 1 of 3 wrong still passes row 0.2
		click(far, rightButton(far));
		click(far, rightButton(far));
		assertTrue(rowLabel(far).endsWith("正在测试的视标：0.25(4.4)"));
	}

	@Test
	public void swipeAnswersAsTheMatchingButtonAndShowsTheArrow() {
		// E opening right, down, left, up; the swipe that answers it; the arrow's rotation
		int[][] cases = {{0, 1, 0, 0}, {90, 0, 1, 90}, {180, -1, 0, 180}, {270, 0, -1, 270}};
		for (int[] c : cases) {
			Activity far = fromGuide("F");
			ReflectionHelpers.setField(far, "rolate", c[0]);
			ViewGroup area = field(far, "upll");
			int[] at = new int[2];
			area.getLocationInWindow(at);	// the swipe starts on the E's white square
			float y = at[1] + 160;
			swipe(far, 160 - 150 * c[1], y - 150 * c[2], 160 + 150 * c[1], y + 150 * c[2]);
			assertTrue(area.getChildAt(0) instanceof JanTou);
			assertEquals(c[3], ((JanTou) area.getChildAt(0)).getR(), 0);
			assertTrue(rowLabel(far).endsWith("0.12(4.1)"));
		}
		Activity far = fromGuide("F");
		swipe(far, 150, 250, 200, 250);	// too short: no answer
		assertTrue(rowLabel(far).endsWith("0.1(4.0)"));
	}

	@Test
	public void inputIsOffDuringThePauseAndTheNextEAppearsAfterItWithTheSoundCue() {
		int[] cues = {0};
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			cues[0]++;
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});
		Activity far = fromGuide("F");
		assertTrue(cues[0] > 0);
		cues[0] = 0;
		far.findViewById(rightButton(far)).performClick();
		ViewGroup area = field(far, "upll");
		assertFalse(far.findViewById(1).isEnabled());
		assertEquals(0, area.getChildCount());
		swipe(far, 10, 250, 310, 250);	// ignored while the buttons are off
		assertEquals(0, cues[0]);
		idle(1500);
		assertTrue(cues[0] > 0);
		assertTrue(far.findViewById(5).isEnabled());
		assertTrue(area.getChildAt(0) instanceof E);
		assertEquals(0, (int) (Integer) field(far, "hangCount"));
		assertTrue(rowLabel(far).endsWith("0.12(4.1)"));
		swipe(far, 160, 250, 160, 250);	// a tap after the pause: the ignored swipe isn't scored now
		assertEquals(0, (int) (Integer) field(far, "hangCount"));
		assertTrue(area.getChildAt(0) instanceof E);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theEOpensTowardTheButtonThatAnswersIt() {
		// rotation, then the unit step toward the opening: 0 right (5), 90 down (4), 180 left (1), 270 up (2)
		int[][] cases = {{0, 1, 0}, {90, 0, 1}, {180, -1, 0}, {270, 0, -1}, {450, 0, 1}};
		for (int[] c : cases) {
			E e = new E(RuntimeEnvironment.getApplication());
			e.setA(50);
			e.setR(c[0]);
			e.measure(0, 0);
			e.layout(0, 0, 50, 50);
			Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
			e.draw(new Canvas(bitmap));
			// the gap between the top two bars (seen at rotation 0) and the back bar beside it
			int gapX = 25 + 20 * c[1] + 10 * c[2], gapY = 25 + 20 * c[2] - 10 * c[1];
			int barX = 25 - 20 * c[1] + 10 * c[2], barY = 25 - 20 * c[2] - 10 * c[1];
			assertEquals(Color.WHITE, bitmap.getPixel(gapX, gapY));
			assertEquals(Color.BLACK, bitmap.getPixel(barX, barY));
		}
	}
}
