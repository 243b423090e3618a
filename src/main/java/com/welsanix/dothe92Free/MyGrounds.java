/*
 * Shows the user's visited grounds as a sectioned list below a header. A background task loads the
 * list from the database, also filling an aligned list of row ids, and then sets the visited
 * count, the progress bar and the level text. Tapping a row opens its context menu, whose header
 * loads an image over the network. The menu either marks the row unvisited in both the database
 * and the in-memory list, or opens the row's wiki link. Buttons open other screens or share the
 * count, and a handler task swaps the bar image back after a share.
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

public class MyGrounds extends ListActivity {
	/**
	 * Visited-ground count from the last completed load. It is static, so the share button and any
	 * later instance read it, and it stays 0 until a first load finishes.
	 */
	public static int count=0;
	public EntryAdapter adapter;
	ArrayList<Item> items;
	// The database row (_id) of each item, as the list leaves rows out.
	ArrayList<Integer> rows;
	ProgressBar progressBar;
	boolean listloaded=false;
	ListView listView;
	private DataBaseHelper mDbHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygrounds);
		progressBar=(ProgressBar) findViewById(R.id.progressBar1);		
		
		listView = getListView();		
		registerForContextMenu(listView);
		// A plain tap is turned into a long click so that the registered context menu opens.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int pos,long id) {
				//Do something when an item is clicked
				view.performLongClick();
			}
		});
		View header1 = getLayoutInflater().inflate(R.layout.header_layout1, null);
		// The header is not selectable and takes list position 0, which is why positions in the
		// menu handler are shifted by one.
		listView.addHeaderView(header1, null, false);
		
		mDbHelper = new DataBaseHelper(this);
        mDbHelper.openDataBase();
		// The helper must be open before the task starts, since doInBackground queries it.
		new MyTask().execute();
    }
	
	 /**
	  * Coming back from another screen replaces the helper with a newly opened one and reloads the
	  * list, so visited changes made elsewhere appear; the new MyTask replaces items, rows and the
	  * adapter.
	  */
	 public void onRestart() {
        super.onRestart(); 
        mDbHelper.close();
        mDbHelper = new DataBaseHelper(this);
        mDbHelper.openDataBase();
		new MyTask().execute();
     }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		// The title and image URL are read back from the pressed row's text views rather than from
		// items.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		View v1 = info.targetView;
		TextView textgroundcont = (TextView) v1.findViewById(R.id.list_item_entry_summary);
		String groundcont = textgroundcont.getText().toString();
		TextView textwikicontimg = (TextView) v1.findViewById(R.id.wikiimg);
		String wikicontimg = textwikicontimg.getText().toString();

		View header = getLayoutInflater().inflate(R.layout.contextheader,null);
		menu.setHeaderView(header);
		
		ImageView headerimage = (ImageView)header.findViewById(R.id.headerimage);
		ProgressBar progress_bar = (ProgressBar)header.findViewById(R.id.progress_bar);
		
		// The image loads off the main thread, and the header's progress bar is hidden when the
		// task ends, whether or not a bitmap came back.
		new DownloadImageTask(wikicontimg,headerimage, progress_bar).execute();
		
		TextView headertitle = (TextView)header.findViewById(R.id.headertitle);
		headertitle.setText(groundcont);
		// Ids 2 and 3 are the values matched in onContextItemSelected.
		menu.add(Menu.NONE, 2, Menu.NONE, "Mark as unvisited");
		menu.add(Menu.NONE, 3, Menu.NONE, "View Ground Info");
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		long id = listView.getItemIdAtPosition(info.position);
		
		int offset=2; //Because there is a header in listview
		// The list has a header view, so positions are shifted from item ids. For example, id 5
		// gives listViewPosition 7 and items index 5, whose database row is rows.get(5).
		int listViewPosition= (int)id + offset;
		
		// The header pushes item id to list position id+1, and subtracting the first visible
		// position gives the index among on-screen children; for example, id 5 with first visible
		// position 3 gives child 3.
		int viewPosition= listViewPosition - 1 - listView.getFirstVisiblePosition();
		View v2 = listView.getChildAt(viewPosition);
		
		if (item.getItemId() == 2) 
		{	
			// rows and items share indexes, so listViewPosition-2 is the item index and also picks
			// the database row to update.
			mDbHelper.updateVisited(rows.get(listViewPosition-2), 0);
			ImageView visited = (ImageView) v2.findViewById(R.id.visited);
			visited.setImageResource(R.drawable.footballgrey);
			
			//create a new EntryItem with visited set to 0; use it to replace current item in ArrayList<item> items.
			
			TextView textclub = (TextView) v2.findViewById(R.id.list_item_entry_title);
			TextView textground = (TextView) v2.findViewById(R.id.list_item_entry_summary);
			TextView textwiki = (TextView) v2.findViewById(R.id.wikipedia);
			TextView textwikiimg = (TextView) v2.findViewById(R.id.wikiimg);
			
			String strWikiimg = textwikiimg.getText().toString();
			String strClub = textclub.getText().toString();
			String strGround = textground.getText().toString();
			String strWiki = textwiki.getText().toString();
			
			// Replacing the item at the same index keeps the adapter's data in step with the
			// database without a reload; the other fields are copied from the row's views.
			items.remove(listViewPosition-2);
			items.add(listViewPosition-2, new EntryItem(strClub,strGround,0,strWiki,strWikiimg));
			
		}
				if (item.getItemId() == 3) {
			
			TextView textwiki = (TextView) v2.findViewById(R.id.wikipedia);
			String strWiki = textwiki.getText().toString();
			Intent i = new Intent(this, Wiki.class);
			i.putExtra("intURL", strWiki);
			startActivityForResult(i, 0);
		}
		
				
		Log.d("menu", "Item ID at POSITION:"+ listViewPosition);
		return true;
	}
		
	/**
	 * Fetches one image for a context menu header; the link comes from the constructor, so execute
	 * is called with no arguments.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    private String link;
		private ImageView view;
	    private ProgressBar progress;
	    
	    public DownloadImageTask(String url, ImageView imageview, ProgressBar progress_bar) {
	        this.link = url;
			this.view = imageview;
	    	this.progress = progress_bar;
	    }
	    protected Bitmap doInBackground(String... urls) {
	    	return getBitmapFromURL(link);
	    }
	    protected void onPostExecute(Bitmap result) {
			// Runs on the main thread; a null result from a failed download or undecodable data
			// leaves the image view empty.
			progress.setVisibility(View.GONE);
			view.setImageBitmap(result);
	    	
	    }
	}
		
	/**
	 * Blocks on the network, so it is called from doInBackground. Any IOException, including a
	 * malformed URL, is printed and null is returned.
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
				
			} catch (IOException e) {
				// Log exception
				e.printStackTrace();
			}			
		return bitmap;	
	}
	
	/**
	 * Loads the list: the query runs on a worker thread, and the adapter is attached in
	 * onPostExecute on the main thread.
	 */
	private class MyTask extends AsyncTask<Void, Void, Void> {	
		
		  @Override
		    protected void onPreExecute() {
		       // Before gloader		
		  }
		  
		  @Override
		    protected Void doInBackground(Void ... params) {
		    	// During gloader	    	
			items = new ArrayList<Item>();
			// Each cursor row adds one id here and one item to items, section rows included, so
			// the two lists stay index-aligned.
			rows = new ArrayList<Integer>();
	        Cursor c = mDbHelper.fetchMyGrounds();
	        startManagingCursor(c);	        
	        c.moveToFirst(); 
	        // On an empty cursor isAfterLast is true at once, leaving both lists empty.
	        while (c.isAfterLast() == false) {
					rows.add(c.getInt(c.getColumnIndex("_id")));
					String nstrGround = c.getString(c.getColumnIndex("ground"));
					String nstrClub = c.getString(c.getColumnIndex("team"));
					int nVisited = c.getInt(c.getColumnIndex("visited"));
					String nstrWiki = c.getString(c.getColumnIndex("wikipedia"));
					String nstrWikiimg = c.getString(c.getColumnIndex("imageurl"));

					    // Rows whose team is one of these four division names become section
					    // headings; every other row becomes a ground entry.
					    if (nstrClub.equals("Premier League") || nstrClub.equals("Championship") || nstrClub.equals("League 1") || nstrClub.equals("League 2"))
							items.add(new SectionItem(nstrClub));
						else {
							items.add(new EntryItem(nstrClub,nstrGround,nVisited,nstrWiki,nstrWikiimg));
						}
					c.moveToNext();
		    }
				    if (c.isAfterLast()){
				    	stopManagingCursor(c);
				    	c.close();
				    	}
					adapter = new EntryAdapter(MyGrounds.this, items);
					return null;
		    }
		
		  @Override
			protected void onPostExecute(Void result) {
				// After gloader
			    setListAdapter(adapter);
			    int itemcount=adapter.getCount();
			    	    
			    // Subtracts 4, the number of section names tested in doInBackground, so that only
			    // ground entries are counted; for example, an adapter count of 34 gives 30.
			    count = itemcount-4;
				progressBar.setProgress(count);
				TextView progtext = (TextView) findViewById(R.id.progtext);
				progtext.setText("Grounds Visited: "+count+"/92");				
				final TextView level = (TextView) findViewById(R.id.textViewLevel);
			   
			   // Each band covers ten grounds, so 35 gives Committed. Counts of 80 to 91 give
			   // Hero, exactly 92 gives Legend, and a count above 92 leaves the text unchanged.
			   if  (count < 10){
				   level.setText("Away-Fan Level : Armchair");
			   } 
			   else if  (count < 20){
				   level.setText("Away-Fan Level : Casual");
			   }
			   else if  (count < 30){
				   level.setText("Away-Fan Level : Regular");
			   }
			   else if  (count < 40){
				   level.setText("Away-Fan Level : Committed");
			   }
			   else if  (count < 50){
				   level.setText("Away-Fan Level : Fanatic");
			   }
			   else if  (count < 60){
				   level.setText("Away-Fan Level : Obsessed");
			   }
			   else if  (count < 70){
				   level.setText("Away-Fan Level : Extreme");
			   }
			   else if  (count < 80){
				   level.setText("Away-Fan Level : Hardcore");
			   }
			   else if  (count < 92){
				   level.setText("Away-Fan Level : Hero");
				   
			   }
			   else if  (count == 92){
				   level.setText("Away-Fan Level : Done the 92 - Legend");
				   
			   }
			}
	}

	
	public void onButton1Click(View v) {}
		
	
	public void onButton2Click(View v) {
		Intent myIntent = new Intent(v.getContext(), The92.class);
	    startActivityForResult(myIntent, 0);		
	}

	
	public void onButton3Click(View v) {
		Intent myIntent = new Intent(v.getContext(), Trophies.class);
	    startActivityForResult(myIntent, 0);		
	}
	
	
	public void onButton4Click(View v) {		
		ImageView buttonImage = (ImageView)findViewById(R.id.imageView1);
		buttonImage.setImageResource(R.drawable.bar4);
		// Records the start time that mUpdateTimeTask measures from. Removing pending callbacks
		// first stops repeated clicks from stacking copies of the task.
		mStartTime = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 500); 		
		
		String level = "";

		   // Uses the same ten-ground bands as the on-screen level; a count above 92 leaves level
		   // empty.
		   if  (count < 10)
			   level = "Armchair fan";
		   else if  (count < 20)
			   level = "Casual fan";
		   else if  (count < 30)
			   level = "Regular fan";
		   else if  (count < 40)
			   level = "Committed fan";
		   else if  (count < 50)
			   level = "Fanatic";
		   else if  (count < 60)
			   level = "Obsessed fan";
		   else if  (count < 70)
			   level = "Extreme fan";
		   else if  (count < 80)
			   level = "Hardcore fan";
		   else if  (count < 92)
			   level="Heroic fan";
		   else if  (count == 92)
			   level = "Legendary fan";

			Intent shareIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			
			String shareMessage = "I've visited " + count
					+ "/92 football league grounds ("
					+ level
					+ ") on Do the 92 for Android (free) https://market.android.com/details?id=com.welsanix.dothe92";
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

			startActivity(Intent.createChooser(shareIntent,"Share Your Progress"));
		   		
	}
	
	public void onButton5Click(View v) {
	
		Intent myIntent = new Intent(v.getContext(), Map.class);
	    startActivityForResult(myIntent, 0);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    // Finishes the activity on Back, then still passes the key on to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	       finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private  Handler mHandler = new Handler();
    long mStartTime=0;
	/**
     * Resets the bar image and reschedules itself.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long start = mStartTime;
            long millis = SystemClock.uptimeMillis() - start;
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
     
			ImageView buttonImage = (ImageView)findViewById(R.id.imageView1);
			buttonImage.setImageResource(R.drawable.bar1);
        
            // The next run lands on the next whole second after mStartTime: a first run at 500 ms
            // schedules start+1000, then start+2000, and so on until the callbacks are removed.
            mHandler.postAtTime(this,
                    start + (((minutes * 60) + seconds+1) * 1000));
        }
    };
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database last opened, and stops the bar's reset task.
        mDbHelper.close();
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

	

}
