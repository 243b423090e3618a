/*
 * Checks MyGrounds: which rows its list holds, the count, progress bar and fan level, that coming
 * back to it reads the database again, and that unvisiting from the context menu changes only the
 * tapped row.
 */
package com.welsanix.dothe92Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MyGroundsTest extends ScreenTest {

	static MyGrounds startMyGrounds() {
		return start(MyGrounds.class, new Intent(RuntimeEnvironment.getApplication(), MyGrounds.class));
	}

	static String text(MyGrounds screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheVisitedGroundsWithTheCountAndFanLevel() {
		// Twelve Premier League grounds and Barnsley, the Championship's first.
		visit(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 23);
		// The controller is kept for the lifecycle calls below.
		ActivityController<MyGrounds> controller = Robolectric.buildActivity(MyGrounds.class).setup();
		idle(0);
		MyGrounds screen = controller.get();

		ListView list = screen.getListView();
		// The list header, the four headings, which show even with no visited ground under them,
		// and the 13 grounds.
		assertEquals(1 + 4 + 13, list.getCount());
		assertEquals("Premier League", ((SectionItem) list.getItemAtPosition(1)).title);
		assertEquals("Arsenal", ((EntryItem) list.getItemAtPosition(2)).club);
		assertEquals("Championship", ((SectionItem) list.getItemAtPosition(14)).title);
		assertEquals("Oakwell", ((EntryItem) list.getItemAtPosition(15)).ground);
		// Position 16 is League 1's heading, here with nothing under it, and 17 is League 2's.
		assertEquals("League 2", ((SectionItem) list.getItemAtPosition(17)).title);

		assertEquals("Grounds Visited: 13/92", text(screen, R.id.progtext));
		assertEquals(13, ((ProgressBar) screen.findViewById(R.id.progressBar1)).getProgress());
		// 13 / 10 = 1, the Casual band.
		assertEquals("Away-Fan Level : Casual", text(screen, R.id.textViewLevel));

		// Back from another screen, the list and the count are read again.
		visit(48);
		// Walks the activity out and back in as leaving and returning to it would.
		controller.pause().stop().restart().start().resume();
		idle(0);
		assertEquals(1 + 4 + 14, screen.getListView().getCount());
		assertEquals("Grounds Visited: 14/92", text(screen, R.id.progtext));
		// A restart requeries each managed cursor, and throws on a closed one.
		for (Cursor c : shadowOf(screen).getManagedCursors()) {
			assertFalse(c.isClosed());
		}
	}

	@Test
	public void unvisitsTheGroundTappedAndNoOther() {
		// Barnsley, the Championship's first, and AFC Bournemouth, League 1's first.
		visit(23, 48);
		MyGrounds screen = startMyGrounds();
		// The header, Premier League, Championship, Barnsley.
		View barnsley = screen.getListView().getChildAt(3);
		assertEquals("Barnsley", ((TextView) barnsley.findViewById(R.id.list_item_entry_title)).getText().toString());

		// The tap opens the row's context menu.
		tap(barnsley);
		choose("Mark as unvisited");
		// Row 23 is cleared and row 48 is untouched.
		assertEquals("48", visitedRows());
		// The icon turns grey in the same row view, without the list being rebuilt.
		assertEquals(R.drawable.footballgrey, imageOf((ImageView) barnsley.findViewById(R.id.visited)));
	}

}
