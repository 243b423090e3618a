/*
 * Holds one ground's club, ground name, visited flag and two URLs for a list row; isSection is
 * always false, which EntryAdapter uses to pick the ground layout.
 */
package com.welsanix.dothe92Free;

/** A ground in the ground lists; visited is 1 or 0 as in the database. */
public class EntryItem implements Item {

	public final String club;
	public final String ground;
	public final int visited;
	public final String wikipedia;
	public final String imageurl;

	public EntryItem(String club, String ground, int visited, String wikipedia, String imageurl) {
		this.club = club;
		this.ground = ground;
		this.visited = visited;
		this.wikipedia = wikipedia;
		this.imageurl = imageurl;
	}

	public boolean isSection() {
		return false;
	}

}
