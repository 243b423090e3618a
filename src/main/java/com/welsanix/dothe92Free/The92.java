/*
 * Shows the league grounds as a list with section headers, and lets the user mark each ground
 * visited or unvisited through a context menu. onCreate opens the database helper and then runs
 * MyTask. MyTask reads the whole table off the UI thread into items and an EntryAdapter, and
 * attaches the adapter once it finishes. A tap on a row is turned into a long click, so every
 * selection goes through onCreateContextMenu, which fetches the ground image with
 * DownloadImageTask; the chosen action then edits both the database and items in place. The share
 * button counts visited grounds, picks a fan level and restarts the repeating bar image task,
 * which onDestroy stops along with closing the database.
 */
package com.welsanix.dothe92Free;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class The92 extends ListActivity {

	public EntryAdapter adapter;
	ListView listView;
	/**
	 * Rows in list order, section headers included; MyTask builds it and onContextItemSelected
	 * keeps it in step with the database by replacing entries at an index.
	 */
	ArrayList<Item> items;

	private DataBaseHelper mDbHelper;

	boolean listloaded = false;

	private Handler mHandler = new Handler();
	/**
	 * Uptime in milliseconds when the share button was last pressed; mUpdateTimeTask schedules its
	 * ticks from this value.
	 */
	long mStartTime = 0;

	/**
	 * Sets the bar image to bar2 and reposts itself, so it keeps firing until it is removed.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {

		public void run() {

			final long start = mStartTime;
			long millis = SystemClock.uptimeMillis() - start;
			int seconds = (int) (millis / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;

			ImageView buttonImage = (ImageView) findViewById(R.id.imageView1);
			buttonImage.setImageResource(R.drawable.bar2);

			// The next run lands on the next whole second after mStartTime: a run 1500 ms after
			// start gives seconds 1, minutes 0, and the next run at start + 2000.
			mHandler.postAtTime(this, start + (((minutes * 60) + seconds + 1) * 1000));
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);

		listView = getListView();
		registerForContextMenu(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Turns an ordinary tap into a long click, so the context menu registered above
				// opens for every tap.
				view.performLongClick();
			}

		});

		View header = getLayoutInflater().inflate(R.layout.header_layout1, null);
		// The header is not selectable, and it adds one to every list position relative to items.
		listView.addHeaderView(header, null, false);
		
		mDbHelper = new DataBaseHelper(this);
		// The database must be open before MyTask runs, because its background work queries
		// mDbHelper.
		mDbHelper.openDataBase();

		new MyTask().execute();

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// Ground name and image link are read back from the pressed row's views, including the
		// wikiimg text view, rather than from items.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		TextView textground = (TextView) info.targetView.findViewById(R.id.list_item_entry_summary);
		String strGround = textground.getText().toString();

		TextView textwikiimg = (TextView) info.targetView.findViewById(R.id.wikiimg);
		String strWikiimg = textwikiimg.getText().toString();


		View header = getLayoutInflater().inflate(R.layout.contextheader, null);
		menu.setHeaderView(header);

		ImageView groundimage = (ImageView) header.findViewById(R.id.headerimage);
		ProgressBar progress = (ProgressBar) header.findViewById(R.id.progress_bar);
		// The image loads off the UI thread; the header's progress bar stays visible until
		// DownloadImageTask hides it and sets the bitmap.
		new DownloadImageTask(strWikiimg, groundimage, progress).execute();

		TextView headertitle = (TextView) header.findViewById(R.id.headertitle);
		headertitle.setText(strGround);
		
		
		// The ids 1, 2 and 3 are the values onContextItemSelected tests for.
		menu.add(Menu.NONE, 1, Menu.NONE, "Mark as visited");
		menu.add(Menu.NONE, 2, Menu.NONE, "Mark as unvisited");
		menu.add(Menu.NONE, 3, Menu.NONE, "View Ground Info");

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		int itemId = (int) listView.getItemIdAtPosition(info.position);
		// Index arithmetic from the row id: the database row is id + 1, the items index is id, and
		// the row view is list position id + 1 minus the first visible position. Example: id 5
		// gives myPosition 7, database row 6, items index 5 and, with position 3 first on screen,
		// child 3.
		int myPosition = itemId + 2;

		View v2 = listView.getChildAt((myPosition - 1) - listView.getFirstVisiblePosition());

		if (item.getItemId() == 1) {

			// Writes 1 to visited for that row, sets the icon directly on the row view and
			// rebuilds the EntryItem from the row's text, so the database, the screen and items
			// agree.
			mDbHelper.updateVisited(myPosition - 1, 1);

			ImageView visitedimg = (ImageView) v2.findViewById(R.id.visited);
			visitedimg.setImageResource(R.drawable.football);

			TextView textclub = (TextView) v2.findViewById(R.id.list_item_entry_title);
			TextView textground = (TextView) v2.findViewById(R.id.list_item_entry_summary);
			TextView textwiki = (TextView) v2.findViewById(R.id.wikipedia);
			TextView textwikiimg = (TextView) v2.findViewById(R.id.wikiimg);

			String strWikiimg = textwikiimg.getText().toString();
			String strClub = textclub.getText().toString();
			String strGround = textground.getText().toString();
			String strWiki = textwiki.getText().toString();

			// remove and replace with updated value
			items.remove(myPosition - 2);
			// Removing and then adding at the same index leaves every other entry's position
			// unchanged.
			items.add(myPosition - 2, new EntryItem(strClub, strGround, 1, strWiki,strWikiimg));

		}
		if (item.getItemId() == 2) {

			// Same steps as item 1, with visited 0 and the grey icon.
			mDbHelper.updateVisited(myPosition - 1, 0);

			ImageView visitedimg = (ImageView) v2.findViewById(R.id.visited);
			visitedimg.setImageResource(R.drawable.footballgrey);

			TextView textclub = (TextView) v2.findViewById(R.id.list_item_entry_title);
			TextView textground = (TextView) v2.findViewById(R.id.list_item_entry_summary);
			TextView textwiki = (TextView) v2.findViewById(R.id.wikipedia);
			TextView textwikiimg = (TextView) v2.findViewById(R.id.wikiimg);

			String strWikiimg = textwikiimg.getText().toString();
			String strClub = textclub.getText().toString();
			String strGround = textground.getText().toString();
			String strWiki = textwiki.getText().toString();

			// remove and replace with updated value
			items.remove(myPosition - 2);
			items.add(myPosition - 2, new EntryItem(strClub, strGround, 0, strWiki, strWikiimg));

		}
		if (item.getItemId() == 3) {

			TextView textwiki = (TextView) v2.findViewById(R.id.wikipedia);
			String strWiki = textwiki.getText().toString();

			Intent intent = new Intent(this, Wiki.class);
			// Wiki reads this extra as the page to load.
			intent.putExtra("intURL", strWiki);

			startActivityForResult(intent, 0);
		}

		Log.d("menu", "Item ID at POSITION:" + myPosition);

		return true;
	}

	/**
	 * Loads a bitmap from the link given at construction; the varargs parameter is not used, so
	 * execute() is called with no arguments.
	 */
	static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		private String link;
		private ImageView view;
		private ProgressBar progress;

		public DownloadImageTask(String link, ImageView view, ProgressBar progress){
			this.link = link;
			this.view = view;
			this.progress = progress;
		}

		protected Bitmap doInBackground(String... urls) {
			return getBitmapFromURL(link);
		}

		protected void onPostExecute(Bitmap result) {
			// A null result clears the image instead of leaving the old one.
			progress.setVisibility(View.GONE);
			view.setImageBitmap(result);
		}

	}


	/**
	 * Opens an HTTP connection and decodes the response stream. Returns null when the URL is
	 * malformed or the connection fails, since IOException is caught and logged, and also when the
	 * data cannot be decoded as an image.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;

		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);	
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	/**
	 * Builds items and the adapter on a background thread, then attaches the adapter on the UI
	 * thread in onPostExecute.
	 */
	private class MyTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			items = new ArrayList<Item>();

			Cursor c = mDbHelper.fetchWholeTable();
			startManagingCursor(c);

			c.moveToFirst();

			// Walks every row in order. The four league names in the team column become
			// SectionItem headers, and all other rows become EntryItem rows with their ground,
			// visited flag and both links.
			while (c.isAfterLast() == false) {

				String club = c.getString(c.getColumnIndex("team"));
				String ground = c.getString(c.getColumnIndex("ground"));
				int visited = c.getInt(c.getColumnIndex("visited"));
				String wikipedia = c.getString(c.getColumnIndex("wikipedia"));
				String wikiimage = c.getString(c.getColumnIndex("imageurl"));

				if (club.equals("Premier League") || club.equals("Championship") || club.equals("League 1") || club.equals("League 2")) {

					items.add(new SectionItem(club));

				} else {
					items.add(new EntryItem(club, ground, visited, wikipedia,wikiimage));
				}

				c.moveToNext();

			}
			// The loop only ends once the cursor is after the last row, so this branch always
			// runs, even for an empty table.
			if (c.isAfterLast()) {
				stopManagingCursor(c);
				c.close();
			}

			adapter = new EntryAdapter(The92.this, items);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setListAdapter(adapter);
		}
	};

	public void onButton1Click(View view) {

		Intent myIntent = new Intent(view.getContext(), MyGrounds.class);
		// These flags clear the task before MyGrounds starts, so no earlier screen stays behind
		// it.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
			    Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		startActivityForResult(myIntent, 0);

		finish();
		
	}

	public void onButton2Click(View view) {


	}

	public void onButton3Click(View view) {

		Intent myIntent = new Intent(view.getContext(), Trophies.class);
		startActivityForResult(myIntent, 0);

		finish();

	}

	public void onButton4Click(View view) {

		ImageView buttonImage = (ImageView) findViewById(R.id.imageView1);
		buttonImage.setImageResource(R.drawable.bar4);

		Cursor t = mDbHelper.fetchMyGrounds();
		startManagingCursor(t);
		// The visited count is the number of rows fetchMyGrounds returns minus 4.
		int count = t.getCount() - 4;

		mStartTime = SystemClock.uptimeMillis();
		mHandler.removeCallbacks(mUpdateTimeTask);
		// bar4 shows at once; after 500 ms mUpdateTimeTask sets bar2 and keeps setting it each
		// second.
		mHandler.postDelayed(mUpdateTimeTask, 500);

		String level2 = "";
		// Levels step every 10 grounds up to 80, then 80 to 91 is Heroic and exactly 92 is
		// Legendary. Example: 35 rows give count 31, Committed fan. A count above 92 matches no
		// branch and leaves level2 empty; a negative one gives Armchair fan.
		if (count < 10 ) {
			level2 = "Armchair fan";
		}else if (count < 20 ) {
			level2 = "Casual fan";
		}else if (count < 30 ) {
			level2 = "Regular fan";
		}else if (count < 40 ) {
			level2 = "Committed fan";
		}else if (count < 50 ) {
			level2 = "Fanatic";
		}else if (count < 60 ) {
			level2 = "Obsessed fan";
		}else if (count < 70 ) {
			level2 = "Extreme fan";
		}else if (count < 80 ) {
			level2 = "Hardcore fan";
		}else if (count < 92 ) {
			level2 = "Heroic fan";
		}else if (count == 92 ) {
			level2 = "Legendary fan";
		}
	
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		String shareMessage = "I've visited " + count +  "/92 football league grounds " + "(" +  level2 +  ")" + " on Do the 92 for Android (free) https://market.android.com/details?id=com.welsanix.dothe92";
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
		// The chooser lets the user pick which app receives the text.
		startActivity(Intent.createChooser(shareIntent, "Share Your Progress"));

	}
	
	public void onButton5Click(View view) {

		Intent myIntent = new Intent(view.getContext(), Map.class);
		startActivityForResult(myIntent, 0);

		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The share cursors are handed to startManagingCursor; the database helper is closed and
		// the bar's reset task stopped here.
		mDbHelper.close();
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

}
