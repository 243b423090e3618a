/*
 * isSection lets adapters tell headings from grounds without casts.
 */
package com.welsanix.dothe92Free;

/** A row of the ground lists: a division heading or a ground. */
public interface Item {

	boolean isSection();

}
