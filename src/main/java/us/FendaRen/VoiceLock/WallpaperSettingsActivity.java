/*
 * A full-screen settings screen that reads and writes the app's options in the SharedPreferences
 * file named after the package. It stores the keys "running", "notifications", "biggertime",
 * "biggerdate" and "wallpaper". Each checkbox change is committed at once, then BackupService is
 * stopped and, depending on "running", started again. Wallpapers are picked from an image-only
 * spinner whose position is the stored index. The ad and analytics SDKs are initialised in
 * onCreate before any ad call, and showAds runs after most interactions and once on opening.
 */
package us.FendaRen.VoiceLock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class WallpaperSettingsActivity extends Activity {
	private SharedPreferences prefs;
	private SeekBar size;
	private ImageView settings;
	private SeekBar speed;
	private Spinner wallpapers;
	private Context context = this;
	/**
	 * Full-size wallpapers; index i matches wallpaperImagesMini[i] and the spinner position stored
	 * under "wallpaper". Each array holds eight entries.
	 */
	public static final int[] wallpaperImages = {
			R.drawable.wallpaper_1,
			R.drawable.wallpaper_2,
			R.drawable.wallpaper_3,
			R.drawable.wallpaper_4,
			R.drawable.wallpaper_5,
			R.drawable.wallpaper_6,
			R.drawable.wallpaper_7,
			R.drawable.wallpaper_8
};
	
	public static final int[] wallpaperImagesMini = {
		R.drawable.wallpaper_mini_1,
		R.drawable.wallpaper_mini_2,
		R.drawable.wallpaper_mini_3,
		R.drawable.wallpaper_mini_4,
		R.drawable.wallpaper_mini_5,
		R.drawable.wallpaper_mini_6,
		R.drawable.wallpaper_mini_7,
		R.drawable.wallpaper_mini_8
};
	/**
	 * Renders every spinner row, both closed and in the drop-down, as a thumbnail with no text.
	 * The String array only sets the row count, and pos indexes wallpaperImagesMini, so the array
	 * must not be longer than eight.
	 */
	class MyAdapter extends ArrayAdapter<String> {
		

		public MyAdapter(Context context, int textviewid, String[] objects) {
		    super(context, textviewid, objects);

		}


		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		    return getCustomView(position, cnvtView, prnt);
		}


		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
		    return getCustomView(pos, cnvtView, prnt);
		}


		/**
		 * A new row is inflated on every call and cnvtView is ignored, so rows are never recycled.
		 */
		public View getCustomView(int pos, View cnvtView, ViewGroup prnt) {
		    LayoutInflater inflater= getLayoutInflater();
		    View mySpinner = inflater.inflate(R.layout.wallpaper_spinner_item, prnt, false);
		    ImageView image = mySpinner.findViewById(R.id.wallpaper_preview);
		    image.setImageResource(wallpaperImagesMini[pos]);
		    return mySpinner;
		}

	}

	// Ads are only shown after a fixed point in time.
	private void showAds() {
		if (System.currentTimeMillis() > 1630652400000L){
		// Shows the Unity "video" placement when it is loaded and falls back to a StartApp ad
		// otherwise.
		if(UnityAds.isReady("video")){
			UnityAds.show(this, "video");
		}else{
		
			StartAppAd.showAd(this);
		}
		}
		
	}
	
	@Override
	public void onBackPressed(){
		if (System.currentTimeMillis() > 1630652400000L){
			// The listener is registered so the screen finishes after the ad ends
			// (onUnityAdsFinish) instead of immediately.
			if(UnityAds.isReady("video")){
				UnityAds.addListener(new UnityAdsListener());
				UnityAds.show(this, "video");
				
			}else{
				// Without a Unity ad, StartApp gets its back-press hook and then normal back
				// navigation closes the screen.
				StartAppAd.onBackPressed(this);
				super.onBackPressed();
			}
			}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		 // Window features must be requested before setContentView below, or Android throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 // Unity and StartApp are initialised here, before showAds can first run at the end of
		 // onCreate.
		 UnityAds.initialize(this, "UNITY_GAME_ID", false);
		 new FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true).build(this, "FLURRY_API_KEY");		

		 StartAppSDK.init(this, "STARTAPP_APP_ID", false);
		 StartAppAd.disableSplash();
			setContentView(R.layout.activity_wallpaper_settings);
			prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			 CheckBox run = findViewById(R.id.running_checkbox);
			 // Running defaults to true when the key has never been written.
			 run.setChecked(prefs.getBoolean("running", true));
			 run.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Read before the write, so it holds the previous state. If the service
						// was previously off, it is stopped and then started; if it was previously
						// on, it is only stopped.
						boolean restart = !prefs.getBoolean("running", true);
						 prefs.edit().putBoolean("running", isChecked).commit();
						 if(restart){
							 stopService(new Intent(context, BackupService.class));
							 startService(new Intent(context, BackupService.class));
						 }else{
							 stopService(new Intent(context, BackupService.class));
						 }
						 showAds();
					}
				});
			 CheckBox not = findViewById(R.id.notifications_checkbox);
			 not.setChecked(prefs.getBoolean("notifications", true));
			 not.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						boolean enabled = !prefs.getBoolean("notifications", true);
						 prefs.edit().putBoolean("notifications", enabled).commit();
						 // The service is restarted only while "running" is set, so a stopped
						 // service stays stopped after this change.
						 stopService(new Intent(context, BackupService.class));
						 if(prefs.getBoolean("running", true))
							 startService(new Intent(context, BackupService.class));
						 showAds();
					}
				});
			 // The same variable is reused for the next two checkboxes, which follow the same
			 // save-then-restart pattern with a default of false.
			 not = findViewById(R.id.bigger_time_checkbox);
			 not.setChecked(prefs.getBoolean("biggertime", false));
			 not.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						boolean enabled = !prefs.getBoolean("biggertime", false);
						 prefs.edit().putBoolean("biggertime", enabled).commit();
						 stopService(new Intent(context, BackupService.class));
						 if(prefs.getBoolean("running", true))
							 startService(new Intent(context, BackupService.class));
						 showAds();
					}
				});
			 not = findViewById(R.id.bigger_date_checkbox);
			 not.setChecked(prefs.getBoolean("biggerdate", false));
			 not.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						boolean enabled = !prefs.getBoolean("biggerdate", false);
						 prefs.edit().putBoolean("biggerdate", enabled).commit();
						 stopService(new Intent(context, BackupService.class));
						 if(prefs.getBoolean("running", true))
							 startService(new Intent(context, BackupService.class));
						 showAds();
					}
				});
			 
			 wallpapers = findViewById(R.id.wallpaper_spinner);
			 // With no stored choice, index 3, the fourth wallpaper, is preselected.
			 int wallpaperIndex = prefs.getInt("wallpaper", 3);
			 
			 
			 // Eight empty labels give one spinner row per thumbnail.
			 String[] set = new String[]
					{
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					""
					};
			 wallpapers.setAdapter(new MyAdapter(this, R.layout.wallpaper_spinner_item, set));
			 
			 // Set before the listener is attached. Spinner may still report this selection once
			 // after layout, which re-saves the same index and calls showAds.
			 wallpapers.setSelection(wallpaperIndex);
			 
			 wallpapers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						 // The raw position is saved as the index into both wallpaper arrays.
						 prefs.edit().putInt("wallpaper", position).commit();
						 showAds();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						showAds();
					}
				});			
			 // An ad is attempted each time the screen is created.
			 showAds();
			 
			 
			 
			 settings = findViewById(R.id.settings_button);
				settings.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Closes this screen, returning to whatever launched it.
						finish();
					}
				});
	}




	/**
	 * Only onUnityAdsFinish acts; the other callbacks are empty.
	 */
	private  class UnityAdsListener implements IUnityAdsListener {
		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
		}

		@Override
		public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {

			// Runs whatever the finish state (completed, skipped or error), completing the back
			// navigation that onBackPressed deferred.
			finish();
		}

		@Override
		public void onUnityAdsReady(String zoneId) {
		}

		@Override
		public void onUnityAdsStart(String zoneId) {
		}
	}
}
