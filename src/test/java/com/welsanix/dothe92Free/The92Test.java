/*
 * Checks The92, the launcher screen listing every ground: the list's order and content, that the
 * header and headings do nothing when tapped, marking from the context menu and that the mark
 * lasts across starts, the menu header's picture for a good and a missing URL, and opening a
 * ground's page in Wiki.
 */
package com.welsanix.dothe92Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class The92Test extends ScreenTest {

	static The92 startThe92() {
		return start(The92.class, new Intent(RuntimeEnvironment.getApplication(), The92.class));
	}

	/** The row of the ground at this place in The92's list, counting the header as 0. */
	static View row(The92 screen, int position) {
		// getChildAt counts only the views laid out, so the first visible position is taken off; a
		// position equals the row's _id, since the header sits at 0 and _ids start at 1.
		return screen.getListView().getChildAt(position - screen.getListView().getFirstVisiblePosition());
	}

	@Test
	public void startsFromTheLauncherWithEveryGroundUnderItsDivision() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Starts whatever class the launcher intent names, which the cast below requires to be
		// The92.
		Activity screen = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

		ListView list = ((The92) screen).getListView();
		// 97 = header + 4 headings + 92 grounds: 20 under the first heading and 24 under each
		// other, with the headings at positions 1, 22, 47 and 72.
		assertEquals(97, list.getCount());
		int[] headings = { 1, 22, 47, 72 };
		String[] names = { "Premier League", "Championship", "League 1", "League 2" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((SectionItem) list.getItemAtPosition(headings[i])).title);
		}
		EntryItem first = (EntryItem) list.getItemAtPosition(2);
		EntryItem last = (EntryItem) list.getItemAtPosition(96);
		assertEquals("Arsenal Emirates Stadium 0", first.club + " " + first.ground + " " + first.visited);
		assertEquals("AFC Wimbledon Kingsmeadow", last.club + " " + last.ground);
		assertEquals("https://en.wikipedia.org/wiki/Emirates_Stadium", first.wikipedia);

		View arsenal = row((The92) screen, 2);
		assertEquals("Arsenal", ((TextView) arsenal.findViewById(R.id.list_item_entry_title)).getText().toString());
		assertEquals("Emirates Stadium", ((TextView) arsenal.findViewById(R.id.list_item_entry_summary)).getText().toString());
		// A ground not yet visited shows footballgrey.
		assertEquals(R.drawable.footballgrey, imageOf((ImageView) arsenal.findViewById(R.id.visited)));
	}

	@Test
	public void aTapOnTheHeaderOrAHeadingOpensNothing() {
		The92 screen = startThe92();
		tap(row(screen, 0));
		tap(row(screen, 1));
		// getLatestDialog stays null because neither tap opened a menu or dialog.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void marksAGroundVisitedAndUnvisitedThroughItsMenu() {
		The92 screen = startThe92();
		tap(row(screen, 3));
		choose("Mark as visited");
		// Row 3 alone is visited, and only its icon changed.
		assertEquals("3", visitedRows());
		assertEquals(R.drawable.football, imageOf((ImageView) row(screen, 3).findViewById(R.id.visited)));
		assertEquals(R.drawable.footballgrey, imageOf((ImageView) row(screen, 2).findViewById(R.id.visited)));

		// A second start reads the flag from the database, showing it was stored.
		The92 again = startThe92();
		assertEquals(R.drawable.football, imageOf((ImageView) row(again, 3).findViewById(R.id.visited)));
		tap(row(again, 3));
		choose("Mark as unvisited");
		assertEquals("", visitedRows());
		assertEquals(R.drawable.footballgrey, imageOf((ImageView) row(again, 3).findViewById(R.id.visited)));
	}

	@Test
	public void theMenuHeaderShowsTheGroundAndItsPictureOrNoneForABadUrl() {
		// Row 3's picture now points at a path the server answers with 404.
		sql("UPDATE grounds SET imageurl = ? WHERE _id = 3", picture.replace("ground.png", "missing.png"));
		The92 screen = startThe92();

		tap(row(screen, 2));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("Emirates Stadium", ((TextView) menu.findViewById(R.id.headertitle)).getText().toString());
		// The progress bar is gone once the download has ended, whether or not it got a picture.
		assertEquals(View.GONE, menu.findViewById(R.id.progress_bar).getVisibility());
		assertNotNull(pictureOf((ImageView) menu.findViewById(R.id.headerimage)));
		menu.dismiss();

		tap(row(screen, 3));
		menu = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, menu.findViewById(R.id.progress_bar).getVisibility());
		// A 404 leaves the header image with no drawable.
		assertNull(pictureOf((ImageView) menu.findViewById(R.id.headerimage)));
	}

	@Test
	public void viewGroundInfoOpensItsPageInWiki() {
		The92 screen = startThe92();
		tap(row(screen, 2));
		choose("View Ground Info");
		// The menu option starts Wiki rather than a browser.
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(Wiki.class.getName(), page.getComponent().getClassName());

		Wiki wiki = start(Wiki.class, page);
		WebView web = (WebView) wiki.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("https://en.wikipedia.org/wiki/Emirates_Stadium", shadow.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// true: the client loads the link in the same WebView, as the next assertion shows.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://en.wikipedia.org/wiki/Arsenal_F.C."));
		assertEquals("https://en.wikipedia.org/wiki/Arsenal_F.C.", shadow.getLastLoadedUrl());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		// Progress 100 hides the page's progress bar.
		assertEquals(View.GONE, wiki.findViewById(R.id.progressBarWeb).getVisibility());

		// Back from the page, The92 restarts, which requeries each managed cursor and throws on a
		// closed one.
		for (Cursor c : shadowOf(screen).getManagedCursors()) {
			assertFalse(c.isClosed());
		}
	}

}
