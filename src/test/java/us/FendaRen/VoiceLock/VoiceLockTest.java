/*
 * Robolectric tests that click through WallpaperSettingsActivity, send phone-state and screen-off
 * broadcasts and create BackupService directly. They check the shared preferences, the service
 * starts and stops the app recorded, the views added to the WindowManager and the stub SDKs' ad
 * counters. Robolectric only records startService and stopService calls, so a service runs only
 * where a test builds it.
 */
package us.FendaRen.VoiceLock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceLockTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the activity and BackupService read.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

	@Before
	public void noAdLoaded() {
		// Resets the stubs' static state so no video placement is ready and no ad has been
		// counted.
		UnityAds.loaded.clear();
		StartAppAd.adsShown = 0;
	}

	private WallpaperSettingsActivity open() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs the activity through create, start and resume, so its views are filled from
		// the preferences.
		return Robolectric.buildActivity(WallpaperSettingsActivity.class, launch).setup().get();
	}

	private boolean started() {
		// Each call takes one recorded start off the queue, so a later check sees only starts not
		// yet taken.
		return shadowOf(app).getNextStartedService() != null;
	}

	private boolean stopped() {
		return shadowOf(app).getNextStoppedService() != null;
	}

	private boolean checked(WallpaperSettingsActivity a, int box) {
		return ((CheckBox) a.findViewById(box)).isChecked();
	}

	private void broadcast(String action, String state) {
		app.sendBroadcast(new Intent(action).putExtra(TelephonyManager.EXTRA_STATE, state));
		// Runs pending main-looper work so broadcast receivers have acted before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	private View lockView() {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		View last = views.get(views.size() - 1);
		// Null when the newest window view is not the lock layout, as after a tap removed it.
		return last.findViewById(R.id.lock_time) == null ? null : last;
	}

	@Test
	public void opensFullScreenWithStoredValuesOrDefaults() {
		WallpaperSettingsActivity a = open();
		assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(shadowOf(a.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		assertTrue(checked(a, R.id.running_checkbox) && checked(a, R.id.notifications_checkbox));
		assertFalse(checked(a, R.id.bigger_time_checkbox) || checked(a, R.id.bigger_date_checkbox));
		Spinner spinner = a.findViewById(R.id.wallpaper_spinner);
		// Eight wallpapers, and with nothing stored thumbnail 3 is selected, matching the
		// service's default index.
		assertEquals(8, spinner.getCount());
		assertEquals(WallpaperSettingsActivity.wallpaperImagesMini[3],
				shadowOf(((ImageView) spinner.getSelectedView()).getDrawable()).getCreatedFromResId());
		assertNotEquals(0, StartAppAd.adsShown);

		prefs.edit().putBoolean("running", false).putInt("wallpaper", 7).commit();
		a = open();
		assertFalse(checked(a, R.id.running_checkbox));
		assertEquals(7, ((Spinner) a.findViewById(R.id.wallpaper_spinner)).getSelectedItemPosition());
	}

	@Test
	public void runningBoxStopsAndStartsTheService() {
		WallpaperSettingsActivity a = open();
		// Running defaults to true, so this first click turns the service off.
		a.findViewById(R.id.running_checkbox).performClick();
		assertFalse(prefs.getBoolean("running", true));
		assertTrue(stopped() && !started());
		a.findViewById(R.id.running_checkbox).performClick();
		assertTrue(prefs.getBoolean("running", false) && started());
	}

	@Test
	public void settingBoxesFlipTheirValueRestartOnlyARunningServiceAndShowAnAd() {
		WallpaperSettingsActivity a = open();
		int[] boxes = {R.id.notifications_checkbox, R.id.bigger_time_checkbox, R.id.bigger_date_checkbox};
		String[] keys = {"notifications", "biggertime", "biggerdate"};
		for (int i = 0; i < 3; i++) {
			int shown = StartAppAd.adsShown;
			a.findViewById(boxes[i]).performClick();
			// Worked through: for notifications the default is true and the expected value false,
			// and for the two size boxes the default is false and the expected value true, so each
			// click must store the flipped value.
			assertEquals(i != 0, prefs.getBoolean(keys[i], i == 0));
			// The running service is restarted so it rereads its settings.
			assertTrue(stopped() && started());
			assertEquals(shown + 1, StartAppAd.adsShown);
		}
		a.findViewById(R.id.running_checkbox).performClick();
		// With running off and a video ready, a size change records only a stop and shows no
		// StartApp ad.
		UnityAds.loaded.add("video");
		int shown = StartAppAd.adsShown;
		a.findViewById(R.id.bigger_time_checkbox).performClick();
		assertTrue(stopped() && !started());
		assertEquals(shown, StartAppAd.adsShown);
	}

	@Test
	public void spinnerStoresTheChosenWallpaper() {
		((Spinner) open().findViewById(R.id.wallpaper_spinner)).setSelection(4);
		ShadowLooper.idleMainLooper();
		assertEquals(4, prefs.getInt("wallpaper", -1));
	}

	@Test
	public void settingsButtonCloses() {
		WallpaperSettingsActivity a = open();
		a.findViewById(R.id.settings_button).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void backShowsAnAdAndCloses() {
		WallpaperSettingsActivity a = open();
		int shown = StartAppAd.adsShown;
		a.onBackPressed();
		assertTrue(a.isFinishing() && StartAppAd.adsShown == shown + 1);

		// With a video ready, back closes without a StartApp ad.
		UnityAds.loaded.add("video");
		a = open();
		shown = StartAppAd.adsShown;
		a.onBackPressed();
		assertTrue(a.isFinishing() && StartAppAd.adsShown == shown);
	}

	@Test
	public void onlyARingingCallStopsTheLockScreen() {
		// OFFHOOK from the initial IDLE, then IDLE, RINGING and IDLE again, and only the RINGING
		// step records a stop.
		for (String state : new String[] {"OFFHOOK", "IDLE", "RINGING", "IDLE"}) {
			broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, state);
			assertEquals(state.equals("RINGING"), stopped());
		}
	}

	@Test
	public void lockScreenCoversOnScreenOffUntilTapped() {
		// Stored before the service is created, since onCreate reads them only once.
		prefs.edit().putInt("wallpaper", 5).putBoolean("biggertime", true).commit();
		WallpaperSettingsActivity a = open();
		// Notifications default on, so this click turns them off and records a start, which is
		// taken just below.
		a.findViewById(R.id.notifications_checkbox).performClick();
		assertTrue(started());
		// A service instance that actually runs, with its receiver registered.
		ServiceController<BackupService> s = Robolectric.buildService(BackupService.class).create();
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		assertEquals(0, shadowOf(notifications).size());
		broadcast(Intent.ACTION_SCREEN_OFF, null);
		View lock = lockView();
		broadcast(Intent.ACTION_SCREEN_OFF, null);
		assertSame(lock, lockView());
		assertEquals(WallpaperSettingsActivity.wallpaperImages[5], shadowOf(lock.getBackground()).getCreatedFromResId());
		// The enlarged time exceeds 48, while the date, with biggerdate unset, stays at 18.
		assertTrue(((TextView) lock.findViewById(R.id.lock_time)).getTextSize() > 48);
		assertEquals(18, ((TextView) lock.findViewById(R.id.lock_date)).getTextSize(), 0);
		lock.performClick();
		assertNull(lockView());
		// Destroying unregisters its receiver, so the next instance alone reacts to screen-off.
		s.destroy();

		a.findViewById(R.id.notifications_checkbox).performClick();
		s = Robolectric.buildService(BackupService.class).create();
		// Notifications are back on, so the new instance shows its foreground notification.
		assertEquals(1, shadowOf(notifications).size());
		broadcast(Intent.ACTION_SCREEN_OFF, null);
		assertNotNull(lockView());
		s.destroy();
		assertNull(lockView());
		assertEquals(0, shadowOf(notifications).size());
	}
}
