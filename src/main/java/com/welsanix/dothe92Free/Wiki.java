/*
 * Shows the web page whose address arrives in the intent extra intURL, as set by The92's View
 * Ground Info item. onCreate loads the page in a WebView with JavaScript on and keeps followed
 * links inside that WebView through HelloWebViewClient. A progress bar follows the chrome client's
 * progress callbacks. The bottom buttons switch screens or share progress like the other screens,
 * and onDestroy closes the database helper, which only the share button queries, and stops the bar
 * image task.
 */
package com.welsanix.dothe92Free;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class Wiki extends Activity {

	WebView webview;
	private DataBaseHelper tDbHelper;

	private Handler mHandler = new Handler();
	long mStartTime = 0;

	/**
	 * Sets the bar image to bar and reposts itself each whole second after mStartTime until it is
	 * removed.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {

		public void run() {

			final long start = mStartTime;
			long millis = SystemClock.uptimeMillis() - start;
			int seconds = (int) (millis / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;

			ImageView buttonImage = (ImageView) findViewById(R.id.imageView1);
			buttonImage.setImageResource(R.drawable.bar);

			mHandler.postAtTime(this, start + (((minutes * 60) + seconds + 1) * 1000));
		}
	};

	/**
	 * Loading the URL here and returning true keeps navigation inside this WebView instead of
	 * handing links to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.weblayout);

		String intURL = getIntent().getStringExtra("intURL");
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(intURL);
		webview.setWebViewClient(new HelloWebViewClient());

		webview.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress){

				ProgressBar progressweb = (ProgressBar) findViewById(R.id.progressBarWeb);
				// Resetting to 0 before adding progress makes the bar show the current percentage
				// rather than a running sum. The window progress scale runs to 10000, so 0-100 is
				// multiplied by 100.
				progressweb.setProgress(0);
				setProgress(progress * 100);
				progressweb.incrementProgressBy(progress);
				
				if(progress == 100) {
					// The bar is hidden once loading completes.
					progressweb.setVisibility(View.GONE);
				}
				
			}
		});
		
		tDbHelper = new DataBaseHelper(this);
		tDbHelper.openDataBase();


	}

	public void onButton1Click(View view) {

		Intent myIntent = new Intent(view.getContext(), MyGrounds.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);

		startActivityForResult(myIntent, 0);

		finish();

	}

	public void onButton2Click(View view) {

		Intent myIntent = new Intent(view.getContext(), The92.class);
		startActivityForResult(myIntent, 0);

		finish();

	}

	/**
	 * Only finishes this screen, without starting another one.
	 */
	public void onButton3Click(View view) {

		finish();

	}

	public void onButton4Click(View view) {

		ImageView buttonImage = (ImageView) findViewById(R.id.imageView1);
		buttonImage.setImageResource(R.drawable.bar4);

		Cursor t = tDbHelper.fetchMyGrounds();
		startManagingCursor(t);
		// Counted the same way as on the other screens: rows minus 4.
		int count = t.getCount() - 4;

		mStartTime = SystemClock.uptimeMillis();
		mHandler.removeCallbacks(mUpdateTimeTask);
		// bar4 shows at once, then the task switches it to bar after 500 ms.
		mHandler.postDelayed(mUpdateTimeTask, 500);

		// Level bands as in The92: 10 per level up to 80, Heroic up to 91, Legendary at exactly
		// 92, and empty above that.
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
