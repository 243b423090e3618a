/*
 * Holds a heading's title; isSection is always true, so EntryAdapter keeps its row disabled.
 */
package com.welsanix.dothe92Free;

/** A division heading in the ground lists. */
public class SectionItem implements Item {

	public final String title;

	public SectionItem(String title) {
		this.title = title;
	}

	public boolean isSection() {
		return true;
	}

}
