/*
 * Stand-in for the Google Maps add-on's ItemizedOverlay: it holds the items that populate() takes
 * from createItem and, for a tap that the map passes on at a point, calls onTap with the index of
 * the item there. It draws no markers.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Here only an exact point matches; the Maps add-on hit-tests taps against marker bounds.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			GeoPoint q = items.get(i).getPoint();
			if (q.getLatitudeE6() == p.getLatitudeE6() && q.getLongitudeE6() == p.getLongitudeE6()) {
				return onTap(i);
			}
		}
		return false;
	}

}
