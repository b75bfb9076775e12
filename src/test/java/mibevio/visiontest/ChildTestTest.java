/*
 * Drives the children's shape test from its guide with right, wrong and blank answers, then checks
 * the row label, the second row's shape size and the result line. Each answer goes through
 * AppTest.click, which idles 1500 ms so the next shape is up before cmType is read again.
 */
package mibevio.visiontest;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class ChildTestTest extends AppTest {
	private static String rowLabel(Activity child) {
		return ((TextView) field(child, "nowHang")).getText().toString();
	}

	/** Answers the shape shown (1 square, 2 triangle, 3 ring, 4 flag) or the blank button. */
	private static void answer(Activity child, int times, boolean right) {
		// Indexed by cmType, whose shapes are numbered from 1, so the right answers are 501, 502,
		// 504 and 505; 503, the blank button, is used for every wrong answer.
		int[] buttons = {0, 501, 502, 504, 505};
		for (int i = 0; i < times; i++) {
			click(child, right ? buttons[(Integer) field(child, "cmType")] : 503);
		}
	}

	@Test
	public void threeRightOfFivePassEveryRowAndEndOnTwoPointZero() {
		Activity child = fromGuide("CHILD");
		assertTrue(rowLabel(child).endsWith("0.1(4.0)"));
		answer(child, 3, true);
		assertTrue(rowLabel(child).endsWith("0.12(4.1)"));
		// the second row's square, triangle, ring and flag, in mm (160 dpi)
		float[] rowTwoSizes = {0, 27.668f, 35.306f, 32.783f, 37.731f};
		// getA is in pixels, and 25.4/160 turns it into mm at the test's 160 dpi: a 27.668 mm
		// square is about 174.3 px.
		assertEquals(rowTwoSizes[(Integer) field(child, "cmType")],
				((ChildMap) field(child, "mapView")).getA() * 25.4f / 160, 0.001);
		// Answering until the activity finishes itself needs no count of the rows.
		while (!child.isFinishing()) {
			answer(child, 1, true);
		}
		assertEquals("测试结果：2.0 (5.3)", resultOf(child));
	}

	@Test
	public void threeWrongEndTheTestWithTheLastPassedRow() {
		Activity child = fromGuide("CHILD");
		answer(child, 3, false);
		assertEquals("测试结果：小于0.1 (4.0)", resultOf(child));

		child = fromGuide("CHILD");
		answer(child, 2, false);
		answer(child, 3, true);	// two wrong, three right: row 0.1 passed
		answer(child, 2, true);
		// Two right and no wrong yet leave row 0.12 open.
		assertFalse(child.isFinishing());
		answer(child, 3, false);
		assertEquals("测试结果：0.1 (4.0)", resultOf(child));
	}

	@Test
	@Config(qualifiers = "w200dp-h470dp")
	public void aScreenNarrowerThanTheLargestFlagStartsOneRowLower() {
		Activity child = fromGuide("CHILD");	// 200 px at 160 dpi is 31.75 mm, under 47.502 mm
		assertTrue(rowLabel(child).endsWith("0.12(4.1)"));
		answer(child, 3, false);
		// Starting on row 0.12, the failed result has no bracketed value.
		assertEquals("测试结果：小于0.12", resultOf(child));
	}
}
