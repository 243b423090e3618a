/*
 * Shows four trophies that unlock at 10, 20, 30 and 40 visited grounds, and lets the user share
 * progress. onCreate opens the database helper and stores the visited count (rows from
 * fetchMyGrounds minus 4) in the static count. It then sets each trophy's image and clickability
 * from that count; the trophy handlers only show a centred toast. The share button reuses the
 * stored count, picks a fan level and starts the repeating task that sets the bar image; onDestroy
 * stops that task and closes the database.
 */
package com.welsanix.dothe92Free;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class Trophies extends Activity {
	
	/**
	 * Static, so every instance shares it and it keeps its last value between openings;
	 * onButton4Click relies on onCreate having set it.
	 */
	public static int count = 0;
	private DataBaseHelper tDbHelper;
	
	private Handler mHandler = new Handler();
	long mStartTime = 0;
	
	/**
	 * Sets the bar image to bar3 and reposts itself on each whole second after mStartTime,
	 * repeating until onDestroy or the next share removes it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
	   
		public void run() {
	         
			final long start = mStartTime;
	         long millis = SystemClock.uptimeMillis() - start;
	         int seconds = (int) (millis / 1000);
	         int minutes = seconds / 60;
	         seconds     = seconds % 60;

	         
	         
	         ImageView buttonImage = (ImageView)findViewById(R.id.imageView1);
	         buttonImage.setImageResource(R.drawable.bar3);
	         
	         mHandler.postAtTime(this,
	                 start + (((minutes * 60) + seconds + 1) * 1000));
		
		}
	};


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trophies);
                
        tDbHelper = new DataBaseHelper(this);
		tDbHelper.openDataBase();

        ImageView trophy1 = (ImageView) findViewById(R.id.trophyView1);
        ImageView trophy2 = (ImageView) findViewById(R.id.trophyView2);
        ImageView trophy3 = (ImageView) findViewById(R.id.trophyView3);
        ImageView trophy4 = (ImageView) findViewById(R.id.trophyView4);
        
        Cursor t = tDbHelper.fetchMyGrounds();
		startManagingCursor(t);
		// Example: 25 rows give count 21, which unlocks trophies 1 and 2.
		count = t.getCount()-4;

        // Each test is count > n9, meaning at least 10, 20, 30 or 40. Locked trophies keep their
        // layout image and are made unclickable, so their toast cannot show.
        if(count > 9) {
        	trophy1.setImageResource(R.drawable.trophy1);
        	trophy1.setClickable(true);
        }else{
        trophy1.setClickable(false);      
        }
        if(count > 19) {
        	trophy2.setImageResource(R.drawable.trophy2);
        	trophy2.setClickable(true);
        }else{
        trophy2.setClickable(false);
        }
        if(count > 29) {
        	trophy3.setImageResource(R.drawable.trophy3);  
        	trophy3.setClickable(true);
        }else{
        	trophy3.setClickable(false);
        }
        if(count > 39) {
        	trophy4.setImageResource(R.drawable.trophy4);
        	trophy4.setClickable(true);
        }else{
        	trophy4.setClickable(false);
        }
       
	}
	
	public void onTrophy1Click(View view) {

		Toast toast = Toast.makeText(getBaseContext(),
					     "You managed to get off the sofa and\nsee some games! Congratulations",
					     Toast.LENGTH_SHORT);
		// Each trophy message is shown briefly in the middle of the screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
       

	}
	public void onTrophy2Click(View view) {

		Toast toast = Toast.makeText(getBaseContext(),
					     "On the road again? \nOver 20 grounds!",
					     Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
       

	}
	public void onTrophy3Click(View view) {

		Toast toast = Toast.makeText(getBaseContext(),
					     "You're on fire!\nburning through this list... ",
					     Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
       

	}
	public void onTrophy4Click(View view) {

		Toast toast = Toast.makeText(getBaseContext(),
					     "40 grounds? Impressive.\nhave a beer on us. ",
					     Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
       

	}
	
	public void onButton1Click(View view) {

		Intent myIntent = new Intent(view.getContext(), MyGrounds.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
			    Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Clears the task, so MyGrounds becomes its root.
		startActivityForResult(myIntent, 0);
		
		finish();
	}
	
	public void onButton2Click(View view) {
		
		Intent myIntent = new Intent(view.getContext(), The92.class);
		startActivityForResult(myIntent, 0);
		
		finish();
		
		
	}
	
	public void onButton3Click(View view) {


	}
	
	public void onButton4Click(View view) {

		ImageView buttonImage = (ImageView)findViewById(R.id.imageView1);
		buttonImage.setImageResource(R.drawable.bar4);
		
		mStartTime = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mUpdateTimeTask);
        // bar4 shows at once, and the task switches it to bar3 after 500 ms.
        mHandler.postDelayed(mUpdateTimeTask, 500);
		
		// Same level bands as the list screen: 10 per level up to 80, Heroic up to 91, Legendary
		// at exactly 92, and an empty level above 92. Unlike the other screens, this count is not
		// queried again here.
		String level2 = "";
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
		startActivity(Intent.createChooser(shareIntent, "Share Your Progress"));
		

	}
	
	public void onButton5Click(View view) {

		Intent myIntent = new Intent(view.getContext(), Map.class);
		startActivityForResult(myIntent, 0);

		finish();

	}
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Back finishes this screen, then the default handling runs.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
		  finish();
	  }
	  return super.onKeyDown(keyCode, event);
	 }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		tDbHelper.close();
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

}
