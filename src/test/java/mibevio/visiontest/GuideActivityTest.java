/*
 * Starts GuideActivity with each test-class extra and checks its guide text and which test its
 * guideinto button opens.
 */
package mibevio.visiontest;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GuideActivityTest extends AppTest {
	private static String guideText(String testClass) {
		Activity guide = start(GuideActivity.class, new Intent().putExtra("class", testClass));
		return ((TextView) guide.findViewById(R.id.guidetext)).getText().toString();
	}

	@Test
	public void eachGuideShowsItsTextAndOpensItsTest() {
		// 320 px at 160 dpi: 50.8 mm wide, so 0.1*50.8*2/3/0.001454442 mm is 2.3 m
		assertTrue(guideText("F").endsWith("测试距离：2.3米"));
		// OKN and CHILD texts are fixed; only the F text carries a distance worked out from the
		// screen width.
		assertTrue(guideText("OKN").startsWith("使用指南:视动性眼震"));
		assertTrue(guideText("CHILD").contains("该图形视力表适用于3~5岁的儿童"));
		assertTrue(fromGuide("F") instanceof FarVisualAcuity);
		assertTrue(fromGuide("N") instanceof NearVisualAcuitySelect);
		assertTrue(fromGuide("OKN") instanceof OKNActivity);
		assertTrue(fromGuide("CHILD") instanceof ChildTest);
	}

	@Test
	public void theNearGuideJudgesThePixelDensity() {
		// five pixels at 160 dpi span 0.79 mm, more than 0.29 mm
		assertTrue(guideText("N").startsWith("屏幕测试：屏幕不符合要求"));
		// The new qualifiers only reach activities built after them, so the second guideText
		// builds a fresh GuideActivity at 640 dpi.
		RuntimeEnvironment.setQualifiers("xxxhdpi");	// 640 dpi: 0.198 mm
		assertTrue(guideText("N").startsWith("屏幕测试：屏幕符合要求"));
	}
}
