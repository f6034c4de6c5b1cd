/*
 * On each screen-off broadcast, adds one opaque full-screen view through the WindowManager with
 * the current time and long date over the chosen wallpaper, and a tap removes it. Settings are
 * read once in onCreate, so a changed setting shows only in a newly created service. lockView is
 * non-null exactly while the overlay is attached, which lets lock ignore repeats and lets unlock
 * run twice without effect.
 */
package us.FendaRen.VoiceLock;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Date;

/**
 * The lock screen: each time the screen goes off, a view covers everything until it is tapped.
 */
public class BackupService extends Service {
	private WindowManager windowManager;
	private View lockView;
	private int wallpaper;
	private boolean biggerTime;
	private boolean biggerDate;

	/**
	 * Registered in code in onCreate, since Android delivers ACTION_SCREEN_OFF only to receivers
	 * registered at runtime.
	 */
	private final BroadcastReceiver screenOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			lock();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// Index into WallpaperSettingsActivity.wallpaperImages, 3 when unset.
		wallpaper = prefs.getInt("wallpaper", 3);
		biggerTime = prefs.getBoolean("biggertime", false);
		biggerDate = prefs.getBoolean("biggerdate", false);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		// The service goes foreground with ongoing notification 1 only when notifications are on,
		// which is the default.
		if (prefs.getBoolean("notifications", true)) {
			startForeground(1, new Notification.Builder(this)
					.setSmallIcon(android.R.drawable.ic_lock_lock)
					.setContentText("The lock screen is on")
					.setOngoing(true)
					.build());
		}
	}

	private void lock() {
		// A second screen-off while locked keeps the same view rather than stacking another.
		if (lockView != null) {
			return;
		}
		lockView = LayoutInflater.from(this).inflate(R.layout.lock_screen, null);
		lockView.setBackgroundResource(WallpaperSettingsActivity.wallpaperImages[wallpaper]);
		Date now = new Date();
		TextView time = lockView.findViewById(R.id.lock_time);
		time.setText(DateFormat.getTimeFormat(this).format(now));
		if (biggerTime) {
			time.setTextSize(96);
		}
		TextView date = lockView.findViewById(R.id.lock_date);
		date.setText(DateFormat.getLongDateFormat(this).format(now));
		if (biggerDate) {
			date.setTextSize(36);
		}
		lockView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				unlock();
			}
		});
		// Opaque and full screen, so nothing beneath shows through.
		windowManager.addView(lockView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.OPAQUE));
	}

	private void unlock() {
		if (lockView != null) {
			windowManager.removeView(lockView);
			// Cleared so the next screen-off locks again.
			lockView = null;
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOff);
		// Removes an overlay that is still showing, so it never outlives the service.
		unlock();
		super.onDestroy();
	}
}
