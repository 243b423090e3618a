/*
 * Checks the bottom bar that every screen shares: buttons 1, 2, 3 and 5 start the expected
 * screens, and the share button sends the visited count and fan level, shows bar4 for half a
 * second, then puts back the screen's own bar image.
 */
package com.welsanix.dothe92Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class BarTest extends ScreenTest {

	static final int[] BUTTONS = { R.id.button1, R.id.button2, R.id.button3, R.id.button5 };

	@Test
	public void theButtonsOpenTheOtherScreens() {
		// Each screen, then what its buttons 1, 2, 3 and 5 start (null: nothing).
		Class<?>[][] screens = {
				{ The92.class, MyGrounds.class, null, Trophies.class, Map.class },
				{ MyGrounds.class, null, The92.class, Trophies.class, Map.class },
				{ Trophies.class, MyGrounds.class, The92.class, null, Map.class },
				{ Wiki.class, MyGrounds.class, The92.class, null, Map.class },
				{ Map.class, MyGrounds.class, The92.class, Trophies.class, null } };
		for (Class<?>[] expected : screens) {
			// All five screens get the same kind of intent, carrying an intURL extra of
			// about:blank.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), expected[0]).putExtra("intURL", "about:blank");
			Activity screen = start(expected[0].asSubclass(Activity.class), intent);
			for (int i = 0; i < BUTTONS.length; i++) {
				screen.findViewById(BUTTONS[i]).performClick();
				// getNextStartedActivity gives and removes the oldest started intent not yet
				// taken, or null when the click started nothing.
				Intent next = shadowOf(screen).getNextStartedActivity();
				if (expected[i + 1] == null) {
					assertNull(next);
				} else {
					// expected[i + 1], because column 0 is the screen itself.
					assertEquals(expected[i + 1].getName(), next.getComponent().getClassName());
				}
			}
		}
	}

	@Test
	public void shareSendsTheCountAndLevelThenPutsTheBarBack() {
		// Rows 2 to 13 are twelve grounds, so 12 / 10 = 1, Casual fan.
		visit(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
		// MyGrounds puts its bar back each second after a share, until it closes.
		ActivityController<MyGrounds> mine = Robolectric.buildActivity(MyGrounds.class).setup();
		mine.get().findViewById(R.id.button4).performClick();
		idle(500);
		assertEquals(R.drawable.bar1, imageOf((ImageView) mine.get().findViewById(R.id.imageView1)));
		// The bar is back to bar1 and another run is already due 500 ms on, so MyGrounds' restore
		// keeps reposting itself.
		assertEquals(SystemClock.uptimeMillis() + 500, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
		mine.destroy();
		idle(0);
		// Once destroyed, nothing stays queued; the shadow looper reports Duration.ZERO when no
		// task waits.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		The92 screen = The92Test.startThe92();
		ImageView bar = (ImageView) screen.findViewById(R.id.imageView1);

		screen.findViewById(R.id.button4).performClick();
		// Checked before any idle, so the 500 ms restore has not run yet.
		assertEquals(R.drawable.bar4, imageOf(bar));
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Your Progress", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser wraps the ACTION_SEND intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I've visited 12/92 football league grounds (Casual fan) on "));

		idle(500);
		assertEquals(R.drawable.bar2, imageOf(bar));

		// Map counts and bands the same way: 85 grounds are Heroic.
		sql("UPDATE grounds SET visited = 1 WHERE ground IS NOT NULL AND _id < 90");
		// Rows below _id 90 that have a ground are 89 rows less the headings at 1, 22, 47 and 72,
		// so 85 grounds; 85 / 10 = 8, Heroic fan.
		Map map = start(Map.class, new Intent(RuntimeEnvironment.getApplication(), Map.class));
		map.findViewById(R.id.button4).performClick();
		send = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I've visited 85/92 football league grounds (Heroic fan) on "));
		idle(500);
		// Map's own bar image is bar5.
		assertEquals(R.drawable.bar5, imageOf((ImageView) map.findViewById(R.id.imageView1)));
	}

}
