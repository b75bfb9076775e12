package mibevio.visiontest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Helpers that drive the screens as a user would; the app joins them through its intents. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void hostSetUp() {
		StartApp.hostSetUp();
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that from started, as Android would. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** GuideActivity for a test class, then its guideinto button. */
	static Activity fromGuide(String testClass) {
		Activity guide = start(GuideActivity.class, new Intent().putExtra("class", testClass));
		guide.findViewById(R.id.guideinto).performClick();
		return next(guide);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle(1500);
	}

	static <T> T field(Object target, String name) {
		return ReflectionHelpers.getField(target, name);
	}

	/** The answer button (1 left, 2 up, 4 down, 5 right) for the E's rotation. */
	static int rightButton(Activity test) {
		int rotation = (Integer) field(test, "rolate") % 360;
		return rotation == 0 ? 5 : rotation == 90 ? 4 : rotation == 180 ? 1 : 2;
	}

	/** The result screen that a finished test opened, and what it shows. */
	static String resultOf(Activity test) {
		Activity result = next(test);
		return ((TextView) result.findViewById(R.id.result)).getText().toString();
	}

	/** A quick straight swipe, from (x0, y0) to (x1, y1) in 40 ms. */
	static void swipe(Activity screen, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 4; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Presses Back and answers the dialog that it opens with 确定 or 取消. */
	static void back(Activity screen, boolean confirm) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(confirm ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
	}
}
