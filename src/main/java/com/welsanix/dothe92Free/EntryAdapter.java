/*
 * Turns a mixed list of headings and grounds into list rows, choosing the layout by each item's
 * isSection; ground rows show the club, the ground and a visited icon.
 */
package com.welsanix.dothe92Free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a SectionItem as a heading (layout seperator) and an EntryItem as a ground (layout
 * listitem). The id of a position is that position, as ArrayAdapter gives it.
 */
public class EntryAdapter extends ArrayAdapter<Item> {

	private LayoutInflater inflater;

	public EntryAdapter(Context context, ArrayList<Item> items) {
		// Resource 0 is never used, because getView below inflates its own layouts.
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
	}

	/** Headings are not enabled, so a tap on one does nothing. */
	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isSection();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = getItem(position);

		if (item.isSection()) {
			// A new row is inflated on every call and convertView is not reused, so a heading view
			// is never filled as a ground or the other way round.
			View v = inflater.inflate(R.layout.seperator, parent, false);
			((TextView) v.findViewById(R.id.list_item_section_text)).setText(((SectionItem) item).title);
			return v;
		}

		EntryItem entry = (EntryItem) item;
		// The icon is football only when visited is exactly 1; any other value shows footballgrey.
		View v = inflater.inflate(R.layout.listitem, parent, false);
		((TextView) v.findViewById(R.id.list_item_entry_title)).setText(entry.club);
		((TextView) v.findViewById(R.id.list_item_entry_summary)).setText(entry.ground);
		((ImageView) v.findViewById(R.id.visited)).setImageResource(entry.visited == 1 ? R.drawable.football : R.drawable.footballgrey);
		// Kept out of sight for the context menus to read back.
		((TextView) v.findViewById(R.id.wikipedia)).setText(entry.wikipedia);
		((TextView) v.findViewById(R.id.wikiimg)).setText(entry.imageurl);
		return v;
	}

}
