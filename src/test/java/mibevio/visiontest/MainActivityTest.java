/*
 * Checks the start screen's four buttons and its menu, then that Back on each screen asks first:
 * cancelling keeps the screen, confirming finishes it and, on every screen but the result, opens a
 * new MainActivity.
 */
package mibevio.visiontest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {
	@Test
	public void theStartScreenOpensEachGuideAndItsMenuShowsAboutAndExits() {
		String[][] tests = {{"远视力测试", "F"}, {"近视力测试", "N"}, {"儿童视力测试", "CHILD"}, {"视动性眼震", "OKN"}};
		for (int i = 0; i < tests.length; i++) {
			// A fresh MainActivity each round, since openGuide finishes the one clicked.
			Activity main = start(MainActivity.class, new Intent());
			// The content's first child holds the buttons in the order of the tests array.
			Button button = (Button) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
			assertEquals(tests[i][0], button.getText().toString());
			button.performClick();
			Activity guide = next(main);
			assertTrue(guide instanceof GuideActivity);
			assertEquals(tests[i][0], ((TextView) guide.findViewById(R.id.guidetitle)).getText().toString());
		}
		Activity main = start(MainActivity.class, new Intent());
		// clickMenuItem reports what onOptionsItemSelected returned, which is true for both items.
		assertTrue(shadowOf(main).clickMenuItem(R.id.mabout));
		AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertFalse(main.isFinishing());
		assertTrue(shadowOf(main).clickMenuItem(R.id.mexit));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backOnATestAsksThenReturnsToTheStartScreenOrStays() {
		// NearVisualAcuity is built directly with a hang extra instead of through its select
		// screen.
		Activity[] screens = {
				start(GuideActivity.class, new Intent().putExtra("class", "F")),
				fromGuide("F"), fromGuide("N"),
				start(NearVisualAcuity.class, new Intent().putExtra("hang", 7)),
				fromGuide("CHILD"), fromGuide("OKN")};
		for (Activity screen : screens) {
			// back(screen, false) presses the neutral button and back(screen, true) the negative
			// one, as AppTest.back maps them.
			back(screen, false);
			assertFalse(screen.isFinishing());
			back(screen, true);
			assertTrue(screen.isFinishing());
			assertTrue(next(screen) instanceof MainActivity);
		}
		Activity result = start(FarResult.class, new Intent().putExtra("result", "1.0").putExtra("index", "F"));
		back(result, false);
		assertFalse(result.isFinishing());
		back(result, true);
		assertTrue(result.isFinishing());
		// Confirming Back on the result screen finishes it without starting the start screen.
		assertNull(shadowOf(result).getNextStartedActivity());
	}
}
