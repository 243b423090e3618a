/*
 * Builds the map screen from the whole grounds table: each row with a latitude becomes a marker in
 * the seen or unseen overlay by its visited flag, and a tap on a marker opens a card with the
 * ground, team and a downloaded picture. The bar's buttons start the other screens and finish this
 * one, or share the visited count and fan level. The helper opened in onCreate serves both the
 * markers and the share count.
 */
package com.welsanix.dothe92Free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import java.util.ArrayList;

/**
 * Every ground as a marker, mapseen when visited and mapunseen when not. A tap on a marker shows
 * the ground's card, and satView switches between the satellite and the plain map.
 */
public class Map extends MapActivity {

	MapView mapView;
	GroundsOverlay seenOverlay;
	GroundsOverlay unseenOverlay;
	private DataBaseHelper mDbHelper;

	private Handler mHandler = new Handler();

	/** Puts the bar image back after a share. */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			ImageView buttonImage = (ImageView) findViewById(R.id.imageView1);
			buttonImage.setImageResource(R.drawable.bar5);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		mapView = (MapView) findViewById(R.id.mapview);
		ArrayList<MyOverlayItem> seen = new ArrayList<MyOverlayItem>();
		ArrayList<MyOverlayItem> unseen = new ArrayList<MyOverlayItem>();

		mDbHelper = new DataBaseHelper(this);
		mDbHelper.openDataBase();

		Cursor c = mDbHelper.fetchWholeTable();
		startManagingCursor(c);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			// Headings have no place on the map.
			if (c.isNull(c.getColumnIndex("latitude"))) {
				continue;
			}
			// Degrees become the integer microdegrees GeoPoint takes, rounded to nearest: 53.5522
			// gives 53552200 and -1.4676 gives -1467600.
			GeoPoint point = new GeoPoint((int) Math.round(c.getDouble(c.getColumnIndex("latitude")) * 1E6),
					(int) Math.round(c.getDouble(c.getColumnIndex("longitude")) * 1E6));
			// The marker gets the ground as its title and the team as its snippet, which the card
			// shows, plus the picture URL and this activity as the context for the card.
			MyOverlayItem marker = new MyOverlayItem(point, c.getString(c.getColumnIndex("ground")),
					c.getString(c.getColumnIndex("team")), c.getString(c.getColumnIndex("imageurl")), this);
			if (c.getInt(c.getColumnIndex("visited")) == 1) {
				seen.add(marker);
			} else {
				unseen.add(marker);
			}
		}
		seenOverlay = new GroundsOverlay(getResources().getDrawable(R.drawable.mapseen), seen);
		unseenOverlay = new GroundsOverlay(getResources().getDrawable(R.drawable.mapunseen), unseen);
		mapView.getOverlays().add(seenOverlay);
		mapView.getOverlays().add(unseenOverlay);
	}

	/**
	 * Toggles satellite view; the button shows satx while it is on and sat while it is off.
	 */
	public void onSatClick(View view) {
		mapView.setSatellite(!mapView.isSatellite());
		((ImageView) view).setImageResource(mapView.isSatellite() ? R.drawable.satx : R.drawable.sat);
	}

	/**
	 * Static, so it holds no activity; the context for the card comes from the tapped marker.
	 */
	static class GroundsOverlay extends ItemizedOverlay<MyOverlayItem> {

		private ArrayList<MyOverlayItem> markers;

		GroundsOverlay(Drawable defaultMarker, ArrayList<MyOverlayItem> markers) {
			super(defaultMarker);
			this.markers = markers;
			// populate reads size and createItem, so markers must be assigned before it is called.
			populate();
		}

		@Override
		protected MyOverlayItem createItem(int i) {
			return markers.get(i);
		}

		@Override
		public int size() {
			return markers.size();
		}

		/** Shows the ground's card, its picture downloaded in the background. */
		@Override
		protected boolean onTap(int index) {
			MyOverlayItem marker = markers.get(index);
			Context context = marker.getContext();

			View card = LayoutInflater.from(context).inflate(R.layout.mapdialog, null);
			((TextView) card.findViewById(R.id.stadiumtextview)).setText(marker.getTitle());
			((TextView) card.findViewById(R.id.teamtextview)).setText(marker.getSnippet());
			// The card's progress bar stays up until the download task has finished.
			new The92.DownloadImageTask(marker.getWikiImage(), (ImageView) card.findViewById(R.id.imageviewWiki5),
					(ProgressBar) card.findViewById(R.id.wikiProg1)).execute();

			new AlertDialog.Builder(context).setView(card).show();
			return true;
		}
	}

	public void onButton1Click(View view) {

		Intent myIntent = new Intent(view.getContext(), MyGrounds.class);
		// NEW_TASK with CLEAR_TASK starts MyGrounds in a cleared task, so no earlier screens stay
		// behind it; finish drops this one too.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivityForResult(myIntent, 0);

		finish();
	}

	/**
	 * Each navigation button finishes this screen after starting the next, so screens replace one
	 * another rather than stack.
	 */
	public void onButton2Click(View view) {

		startActivityForResult(new Intent(view.getContext(), The92.class), 0);

		finish();
	}

	public void onButton3Click(View view) {

		startActivityForResult(new Intent(view.getContext(), Trophies.class), 0);

		finish();
	}

	public void onButton4Click(View view) {

		// bar4 shows for 500 ms, then the task puts bar5 back; removing first means a second tap
		// restarts the wait instead of queueing another restore.
		ImageView buttonImage = (ImageView) findViewById(R.id.imageView1);
		buttonImage.setImageResource(R.drawable.bar4);
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 500);

		Cursor t = mDbHelper.fetchMyGrounds();
		startManagingCursor(t);
		// The cursor holds the visited grounds plus the four headings, so four come off: 85
		// visited grounds give 89 rows and a count of 85.
		int count = t.getCount() - 4;

		// The same bands as the other screens: ten wide up to Hardcore, 80-91 Heroic, 92 Legendary.
		String[] levels = { "Armchair fan", "Casual fan", "Regular fan", "Committed fan", "Fanatic",
				"Obsessed fan", "Extreme fan", "Hardcore fan", "Heroic fan" };
		// count / 10 picks a band, capped at index 8: 12 gives 1, Casual fan; 85 gives 8, Heroic
		// fan; exactly 92 is Legendary, and above 92 the level is empty.
		String level = count == 92 ? "Legendary fan" : count < 92 ? levels[Math.min(count / 10, 8)] : "";

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "I've visited " + count + "/92 football league grounds (" + level
				+ ") on Do the 92 for Android (free) https://market.android.com/details?id=com.welsanix.dothe92");
		startActivity(Intent.createChooser(shareIntent, "Share Your Progress"));
	}

	/**
	 * Button 5 opens this screen from the others, so here it does nothing.
	 */
	public void onButton5Click(View view) {
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

}
