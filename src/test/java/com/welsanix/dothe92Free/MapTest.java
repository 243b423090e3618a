/*
 * Starts Map with rows 2 and 23 visited and checks the overlay split, a marker's card and picture,
 * and the satellite toggle.
 */
package com.welsanix.dothe92Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MapTest extends ScreenTest {

	@Test
	public void showsEveryGroundAsAMarkerAndItsCardOnATap() {
		visit(2, 23);
		Map map = start(Map.class, new Intent(RuntimeEnvironment.getApplication(), Map.class));
		// Two seen and 90 unseen make all 92 grounds; the headings have no latitude and so no
		// marker.
		assertEquals(2, map.seenOverlay.size());
		assertEquals(90, map.unseenOverlay.size());
		// Index 1 is row 23, as the overlay keeps the cursor's _id order.
		assertEquals("Oakwell", map.seenOverlay.createItem(1).getTitle());

		// Oakwell, at the point that the database gives it.
		assertTrue(map.seenOverlay.onTap(new GeoPoint(53552200, -1467600), map.mapView));
		// The tap above reaches onTap(int) through the overlay's match on the marker's exact
		// point.
		Dialog card = ShadowDialog.getLatestDialog();
		assertEquals("Oakwell", ((TextView) card.findViewById(R.id.stadiumtextview)).getText().toString());
		assertEquals("Barnsley", ((TextView) card.findViewById(R.id.teamtextview)).getText().toString());
		assertEquals(View.VISIBLE, card.findViewById(R.id.wikiProg1).getVisibility());
		// The background work ran at once, but its result waits on the main looper until this
		// idle.
		idle(0);
		assertEquals(View.GONE, card.findViewById(R.id.wikiProg1).getVisibility());
		assertNotNull(pictureOf((ImageView) card.findViewById(R.id.imageviewWiki5)));
		card.dismiss();

		ImageView satellite = (ImageView) map.findViewById(R.id.satView);
		tap(satellite);
		assertTrue(map.mapView.isSatellite());
		assertEquals(R.drawable.satx, imageOf(satellite));
	}

}
