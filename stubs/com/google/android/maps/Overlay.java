/* Stand-in for the Google Maps add-on's Overlay: what a MapView holds. */
package com.google.android.maps;

/**
 * Empty here, unlike the add-on's Overlay, which defines draw and tap methods.
 */
public abstract class Overlay {
}
