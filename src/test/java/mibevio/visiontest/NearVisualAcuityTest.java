/*
 * Runs the near test from its select screen, answering by button or by swipe, and checks the three
 * start rows, how many wrong answers a row allows, the single restart from the largest row and
 * that input during the pause is dropped. Answer ids are the far test's plus 20, so
 * AppTest.rightButton still picks the right one.
 */
package mibevio.visiontest;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;

public class NearVisualAcuityTest extends AppTest {
	private static String rowLabel(Activity near) {
		return ((TextView) field(near, "nowHang")).getText().toString();
	}

	/** The select screen's button (10, 11, 12) opens the near test. */
	private static Activity selected(int id) {
		Activity select = fromGuide("N");
		assertTrue(select instanceof NearVisualAcuitySelect);
		// Buttons 10, 11 and 12 start at rows 0.12, 0.3 and 0.8.
		select.findViewById(id).performClick();
		return next(select);
	}

	private static void answer(Activity near, int times, boolean right) {
		for (int i = 0; i < times; i++) {
			// 25 right, 24 down, 21 left, 22 up; 23 is the blank button, always a wrong answer.
			click(near, 20 + (right ? rightButton(near) : 3));
		}
	}

	@Test
	public void everyRowRightFromTheSmallestStartEndsOnOnePointTwo() {
		Activity near = selected(12);
		assertEquals("测试距离：40厘米    正在测试的视标：0.8(4.9)", rowLabel(near));
		// Eight answers close the 0.8 row, whether all right or three wrong and five right.
		answer(near, 8, true);
		assertTrue(rowLabel(near).endsWith("1.0(5.0)"));
		while (!near.isFinishing()) {
			answer(near, 1, true);
		}
		assertEquals("测试结果：1.2 (5.1)", resultOf(near));
	}

	@Test
	public void theSelectButtonsStartAtRowsElevenSevenAndThree() {
		assertTrue(rowLabel(selected(10)).endsWith("0.12(4.1)"));
		assertTrue(rowLabel(selected(11)).endsWith("0.3(4.5)"));
		assertTrue(rowLabel(selected(12)).endsWith("0.8(4.9)"));
	}

	@Test
	public void aRowPassesWithThreeWrongAndFailsWithFourAfterTheFirstRow() {
		Activity near = selected(12);
		answer(near, 3, false);
		answer(near, 5, true);
		assertTrue(rowLabel(near).endsWith("1.0(5.0)"));
		// Four wrong fail row 1.0, so the result is the last passed row, 0.8.
		answer(near, 4, false);
		assertEquals("测试结果：0.8 (4.9)", resultOf(near));
	}

	@Test
	public void aFailedFirstRowRestartsOnceFromTheLargest() {
		Activity near = selected(10);
		// Failing the first row the first time restarts at the largest row, 0.1, instead of
		// ending; a second failure ends with less than 0.1.
		answer(near, 4, false);
		assertFalse(near.isFinishing());
		assertTrue(rowLabel(near).endsWith("0.1(4.0)"));
		answer(near, 4, false);
		assertEquals("测试结果：小于0.1 (4.0)", resultOf(near));
	}

	@Test
	public void aSwipeDuringThePauseIsNotScoredByTheNextTap() {
		Activity near = selected(12);
		near.findViewById(20 + rightButton(near)).performClick();
		swipe(near, 10, 250, 310, 250);	// ignored while the buttons are off
		idle(1500);
		swipe(near, 160, 250, 160, 250);
		// Only the button click counts: neither the swipe made while the buttons were off nor the
		// tap after the pause adds an answer.
		assertEquals(1, (int) (Integer) field(near, "hangCount"));
	}

	@Test
	public void wrongSwipesRestartTheFirstRowOnceThenEndTheTest() {
		Activity near = selected(11);
		ViewGroup area = field(near, "upll");
		int[] at = new int[2];
		area.getLocationInWindow(at);
		// 160 px below the answer area's top lies on the E, as in the far test's swipes.
		float y = at[1] + 160;
		for (int i = 0; i < 8; i++) {
			// Four wrong swipes have failed the first row, which restarts at 0.1.
			if (i == 4) {
				assertTrue(rowLabel(near).endsWith("0.1(4.0)"));
			}
			// Each swipe is horizontal and away from the E's opening, so it is wrong for every
			// rotation.
			if (rightButton(near) == 5) {
				swipe(near, 310, y, 10, y);	// left
			} else {
				swipe(near, 10, y, 310, y);	// right
			}
			// Every wrong swipe shows the arrow, unless it ended the test.
			assertTrue(near.isFinishing() || area.getChildAt(0) instanceof JanTou);
			// Waiting out the pause lets the next swipe be taken.
			idle(1500);
		}
		assertEquals("测试结果：小于0.1 (4.0)", resultOf(near));
	}
}
