/*
 * Stand-in for the Google Maps add-on's MapActivity, a library that a device supplies and no
 * registry serves in a form that runs: a plain Activity.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();

}
