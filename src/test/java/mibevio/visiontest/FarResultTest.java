/*
 * Opens FarResult directly with a score and a test index and checks the line it shows and where
 * its two buttons lead.
 */
package mibevio.visiontest;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import org.junit.Test;

public class FarResultTest extends AppTest {
	private static Activity result(String score, String index) {
		// The score is shown as passed in; the bracketed value appears for "0.25" but not for
		// "小于0.12".
		return start(FarResult.class, new Intent().putExtra("result", score).putExtra("index", index));
	}

	@Test
	public void theResultShowsTheScoreAndLeadsBackToTheStartScreen() {
		Activity result = result("0.25", "F");
		assertEquals("测试结果：0.25 (4.4)", ((TextView) result.findViewById(R.id.result)).getText().toString());
		result.findViewById(R.id.tomain).performClick();
		assertTrue(result.isFinishing());
		assertTrue(next(result) instanceof MainActivity);
	}

	@Test
	public void restartReopensTheTestNamedByTheIndex() {
		// Parallel arrays: index F, N and C restart the far test, the near select screen and the
		// child test.
		String[] indexes = {"F", "N", "C"};
		Class<?>[] tests = {FarVisualAcuity.class, NearVisualAcuitySelect.class, ChildTest.class};
		for (int i = 0; i < indexes.length; i++) {
			Activity result = result("小于0.12", indexes[i]);
			assertEquals("测试结果：小于0.12", ((TextView) result.findViewById(R.id.result)).getText().toString());
			result.findViewById(R.id.restart).performClick();
			// Restart both finishes the result screen and opens the test.
			assertTrue(result.isFinishing());
			assertEquals(tests[i], next(result).getClass());
		}
	}
}
