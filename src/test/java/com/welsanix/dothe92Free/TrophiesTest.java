/*
 * Checks Trophies with ten grounds visited: the first trophy is won and shows its picture, the
 * second is still blank, a tap on the blank one shows no toast and a tap on the won one shows its
 * message.
 */
package com.welsanix.dothe92Free;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TrophiesTest extends ScreenTest {

	@Test
	public void tenGroundsWinTheFirstTrophyAndLeaveTheSecondLocked() {
		visit(2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
		Trophies screen = start(Trophies.class, new Intent(RuntimeEnvironment.getApplication(), Trophies.class));
		ImageView first = (ImageView) screen.findViewById(R.id.trophyView1);
		ImageView second = (ImageView) screen.findViewById(R.id.trophyView2);
		assertEquals(R.drawable.trophy1, imageOf(first));
		assertEquals(R.drawable.blank_trophy, imageOf(second));

		// Tapped first, so a toast count of 0 proves the locked trophy shows none.
		tap(second);
		assertEquals(0, ShadowToast.shownToastCount());
		tap(first);
		assertEquals("You managed to get off the sofa and\nsee some games! Congratulations", ShadowToast.getTextOfLatestToast());
	}

}
