/*
 * Gives each screen test the same setup: background tasks run inline, a local HTTP server serves
 * one PNG, and before each test every ground's imageurl is set to it. The static helpers open a
 * fresh DataBaseHelper per call and close it, so tests can change and read the database between
 * screens, and they drive the main looper by hand for timed work, taps and context menu choices.
 */
package com.welsanix.dothe92Free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * What the screen tests share: the app's own database, taps as a finger gives them, and a picture
 * server on 127.0.0.1 that every ground's imageurl points at (/ground.png is a picture, any other
 * path is not found).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	HttpServer server;
	String picture;

	@Before
	public void servePictures() throws Exception {
		// Background tasks run at once; what they post to the UI thread waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The app's football.png serves as the picture, so a download gives a real bitmap.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/football.png"));
		// Port 0 lets the system pick a free port, which is read back below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/ground.png");
			// A length of -1 sends no body, so any path but /ground.png gives an empty 404.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found) {
				exchange.getResponseBody().write(png);
			}
			exchange.close();
		});
		server.start();
		picture = "http://127.0.0.1:" + server.getAddress().getPort() + "/ground.png";
		sql("UPDATE grounds SET imageurl = ? WHERE ground IS NOT NULL", picture);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	static DataBaseHelper database() {
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		return db;
	}

	static void sql(String statement, Object... args) {
		DataBaseHelper db = database();
		db.getWritableDatabase().execSQL(statement, args);
		// Each helper closes what it opened, so screens open their own connection afterwards.
		db.close();
	}

	static void visit(int... rows) {
		DataBaseHelper db = database();
		for (int row : rows) {
			db.updateVisited(row, 1);
		}
		db.close();
	}

	/** The _ids of the visited rows, in order, joined by spaces. */
	static String visitedRows() {
		DataBaseHelper db = database();
		Cursor c = db.getReadableDatabase().rawQuery("SELECT group_concat(_id, ' ') FROM grounds WHERE visited = 1", null);
		c.moveToFirst();
		// group_concat gives NULL when no row is visited, turned into an empty string here; rows 3
		// and 48 give "3 48".
		String rows = c.isNull(0) ? "" : c.getString(0);
		c.close();
		db.close();
		return rows;
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle(0);
		return activity;
	}

	static void idle(long millis) {
		// Moves the looper's clock on by millis and runs every task that falls due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger's tap on the middle of the view, then a second for what it sets off. */
	static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Sent to the root view so the touch is dispatched to whatever sits at that point, as a
		// finger's would be; the up comes 50 ms after the down.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(1000);
	}

	/** Picks the option of that title in the context menu that is showing. */
	static void choose(String title) {
		ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < options.getCount(); i++) {
			if (options.getItemAtPosition(i).toString().equals(title)) {
				// Clicks every option of that title, then idles so the choice takes effect.
				options.performItemClick(options.getChildAt(i), i, i);
			}
		}
		idle(0);
	}

	/** The downloaded picture that the view shows, or null. */
	static Bitmap pictureOf(ImageView view) {
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static int imageOf(ImageView view) {
		// The resource id the drawable was created from, for icons set with setImageResource.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

}
