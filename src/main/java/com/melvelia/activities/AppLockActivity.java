/*
 * Shows lists of AppInfo entries in three pager tabs and lets the user lock them. onCreate keeps
 * the database helper open, wires a custom action bar with a MenuHolder overflow menu, optionally
 * starts WatchDogService, then initViews builds the pager and starts AppLoadTask, while
 * PromotionStateLoadTask loads the promotion state that drives the overflow badge. A shake toggles
 * between locking every app and unlocking every app through AppLockDao. The activity finishes
 * itself whenever it pauses, unless the pause came from opening one of its own sub-screens.
 */
package com.melvelia.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvelia.AppConstants;
import com.melvelia.FaceLockApplication;
import com.melvelia.R;
import com.melvelia.activities.Base.AlertableActivity;
import com.melvelia.applist.AppLoader;
import com.melvelia.db.AppLockDbHelper;
import com.melvelia.dao.AppLockDao;
import com.melvelia.dao.AppSettings;
import com.melvelia.dao.Promotion;
import com.melvelia.dao.PromotionDao;
import com.melvelia.model.AppInfo;
import com.melvelia.service.WatchDogService;
import com.melvelia.ui.ConfirmDialogFragment;
import com.melvelia.ui.adapter.MainPagerAdapter;
import com.melvelia.widget.menu.MenuHolder;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppLockActivity extends AlertableActivity implements SensorEventListener, OnMenuItemClickListener {
	ViewPager viewPager;
	/**
	 * Three inner lists, one per tab in title order; the same outer list is handed to
	 * MainPagerAdapter and walked by the shake handler.
	 */
	List appLists;
	PromotionStateLoadTask loadTask;
	LinearLayout loadingLayout;
	private TabPageIndicator titleIndicator;
	ArrayList tabTitles;
	private AppLockDao lockStore;
	LinearLayout mainPanel;
	AppLoader appLoader;
	private ActionBar actionBar;
	private AppSettings settings;
	private SharedPreferences prefs;
	/**
	 * Set to true just before starting a sub-screen so the next onPause keeps this activity alive;
	 * cleared in onPause and onResume.
	 */
	private boolean returningFromSubActivity;
	private boolean shakeEnabled;
	MainPagerAdapter pagerAdapter;
	private MenuHolder menuHolder;
	public static boolean visible = false;
	PromotionDao promotionDao;
	ArrayList promotionItems;
	/**
	 * Direction of the next shake: false means lock all, true means unlock all.
	 */
	private boolean shakeToggled = false;
	public static AppLockActivity instance = null;
	/**
	 * Set in onDestroy; volatile so that a read from another thread sees the change.
	 */
	volatile boolean destroyed = false;
	
	private void updateOverflowBadge(boolean hasRead){
		// hasRead true hides the badge beside the overflow button and unchecks the promotion menu
		// item; false shows it and checks the item. Needs actionBar's custom view and menuHolder,
		// which onCreate sets before starting PromotionStateLoadTask.
		ImageView overflowBadge = (ImageView)actionBar.getCustomView().findViewById(R.id.overflow_new);
        MenuItem promotionItem = this.menuHolder.getMenu().findItem(R.id.menu_promotion);
        if (hasRead){
        	overflowBadge.setVisibility(View.INVISIBLE);
        	promotionItem.setChecked(false);
        }else {
        	overflowBadge.setVisibility(View.VISIBLE);
        	promotionItem.setChecked(true);
        }
	}
	
	private void initViews(){
		this.mainPanel = ((LinearLayout)findViewById(R.id.main_panel_with_tabs));
		this.loadingLayout = ((LinearLayout) findViewById(R.id.ll_app_manager_loading));
		this.viewPager = ((ViewPager) findViewById(R.id.app_view_pager));
		this.titleIndicator = ((TabPageIndicator) findViewById(R.id.app_title_indicator));
		// The adapter is built only once, with three titles whose order matches the three inner
		// lists of appLists.
		if (pagerAdapter == null){
			String[] arrayOfString = new String[3];
			arrayOfString[0] = getString(R.string.pager_title_advance);
			arrayOfString[1] = getString(R.string.pager_title_normal);
			arrayOfString[2] = getString(R.string.pager_title_system);
			this.pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), arrayOfString, appLists);
			viewPager.setAdapter(pagerAdapter);
			titleIndicator.setViewPager(viewPager);
		}
		AppLoadTask task = new AppLoadTask(this);
		task.execute(new Void[0]);
		// Same flag LaunchActivity reads with default true; after the prompt it is committed as
		// false, so the upload dialog appears once and later launches skip GuideActivity.
		boolean isRegisterMode = prefs.getBoolean(AppConstants.PREF_KEY_IS_REGISTER, true);
		if (isRegisterMode){
			showUploadFaceDialog();
			Editor editor = prefs.edit();
			editor.putBoolean(AppConstants.PREF_KEY_IS_REGISTER, false);
			editor.commit();
		}
	}
	
	final void refreshPromotionState(){
		// The result turns false as soon as one unread promotion is found and is true otherwise;
		// an empty list counts as all read and hides the badge. For [read, unread] the loop stops
		// at the second item with false.
		boolean allRead = true;
		Iterator iterator = promotionItems.iterator();
        while (iterator.hasNext()){
        	Promotion promotion = (Promotion)iterator.next();
          	if (!promotion.isRead()){
          		allRead = promotion.isRead();
          		break;
          	}
          	allRead = true;
         }
        updateOverflowBadge(allRead);
	}
	
	protected void showUploadFaceDialog(){
		ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(this, 
				R.string.ue_dialog_title, R.string.ue_dialog_message, 
				R.string.positive_text, R.string.negative_text);
		confirmDialog.show(getSupportFragmentManager(), "dialog");
	}
	
	@Override
	public void onConfirm(){
		// Writes the user's choice to the default shared preferences, not to the
		// face_app_lock_settings file that the prefs field points at.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = prefs.edit();
		editor.putBoolean("UploadFaceState", true);
		editor.commit();
	}
	
	@Override
	public void onCancel(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = prefs.edit();
		editor.putBoolean("UploadFaceState", false);
		editor.commit();
	}

	public void onAccuracyChanged(Sensor arg0, int arg1) {
		// This method must be implemented as implement sensor event listener. 
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.app_lock);
        instance = this;
        visible = true;
        AppLockDbHelper db = AppLockDbHelper.getInstance(getApplicationContext());
        // Keeps the database open for this activity's lifetime; onDestroy calls enableAutoClose to
        // undo it.
        db.holdOpen();
        this.lockStore = new AppLockDao(this);
        // prefs must be set before initViews, which reads the register flag from it.
        this.prefs = getSharedPreferences(AppConstants.FACE_APP_LOCK_SETTINGS_PREF_NAME, Context.MODE_PRIVATE);
        this.appLoader = new AppLoader(this);
        this.appLists = new ArrayList();
        this.appLists.add(new ArrayList());
        this.appLists.add(new ArrayList());
        this.appLists.add(new ArrayList());
        this.tabTitles = new ArrayList();
        this.settings = new AppSettings(this);
        this.actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_app_lock);
        View overflowButton = actionBar.getCustomView().findViewById(R.id.overflow_button);
        // This activity is passed as the item click listener, so menu choices arrive in
        // onMenuItemClick.
        this.menuHolder = new MenuHolder(this, overflowButton, R.menu.menu_face_lock, this);
        overflowButton.setOnClickListener(new OverflowClickListener(menuHolder));
        this.promotionDao = new PromotionDao(this);
        this.promotionItems = new ArrayList();
        if (settings.isServiceTurnOn()){
			Intent intent = new Intent(this, WatchDogService.class);
			startService(intent);
		}
        this.initViews();
        this.loadTask = new PromotionStateLoadTask();
        loadTask.activity = this;
        loadTask.execute(new Void[0]);
        FaceLockApplication.sScreenManager.addActivity(this);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_face_lock, menu);
        // Returning false keeps the system options menu from showing; the visible overflow comes
        // from menuHolder's custom button.
        return false;
	}

	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		AppLockDbHelper db = AppLockDbHelper.getInstance(getApplicationContext());
        db.enableAutoClose();
        FaceLockApplication.sScreenManager.removeActivity(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
	   	case KeyEvent.KEYCODE_BACK:
	   		finish();
	   		break;
	   	}
		return false;
	}

	public boolean onMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()){
	    case android.R.id.home :
	    	finish();
			break;
	    case R.id.menu_settings :{
			this.returningFromSubActivity = true;
			Intent settingsIntent = new Intent(this, SettingActivity.class);
		    startActivity(settingsIntent);
			break;
		}	
	    case R.id.menu_about: {
	    		this.returningFromSubActivity = true;
	    		Intent aboutIntent = new Intent(this, AboutActivity.class);
			    startActivity(aboutIntent);
			    break;
	    }
	   	case R.id.menu_promotion: {
			// The loader is cancelled before every promotion is marked read and saved, so
			// refreshPromotionState then sees all items read and hides the badge.
			if (loadTask != null){
				loadTask.cancel(true);
			}
			Iterator iterator = promotionItems.iterator();
			while (iterator.hasNext()){
				Promotion promotion = (Promotion)iterator.next();
				promotion.setHasRead(1);
				promotionDao.updatePromotion(promotion);
			}
			refreshPromotionState();
			// Every branch that opens another screen sets returningFromSubActivity first so
			// onPause does not finish this activity.
			this.returningFromSubActivity = true;
			Intent promotionIntent = new Intent(this, PromotionActivity.class);
			startActivity(promotionIntent);
			break;
		}
	   	case R.id.menu_lock_settings: {
			this.returningFromSubActivity = true;
			Intent settingsIntent = new Intent(this, ResetPasswordActivity.class);
		    startActivity(settingsIntent);
			break;
	   	}
	   	}
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()){
		case android.R.id.home :
			finish();
			break;
		}
        return super.onOptionsItemSelected(menuItem);
	}

	protected void onPause() {
		super.onPause();
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
		Log.i(getClass().toString(), getClass().toString() + " onPause");
		// Any pause not caused by opening a sub-screen, such as switching to another app, finishes
		// the activity.
		if (!returningFromSubActivity){
			Log.i("FaceAppLock", "onPause Call finish.");
			finish();
		}
		returningFromSubActivity = false;
	}

	protected void onResume() {
		super.onResume();
		Log.i(getClass().toString(), getClass().toString() + " onResume");
		returningFromSubActivity = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Shake handling is on unless ShakeAll is stored as false; it is read on every resume so a
		// changed setting applies on return.
		shakeEnabled = prefs.getBoolean("ShakeAll", true);
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		if (shakeEnabled){
			switch (sensorEvent.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER: {
				float[] values = sensorEvent.values;
				// Only the X axis is checked: a reading above 17 m/s² counts as a shake, and the
				// device then vibrates for 300 ms.
				if (values[0] > 17.0F) {
					Log.i(AppLockActivity.class.toString(), "SensorEvent X: " + values[0]);
					Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					vibrator.vibrate(300);
					ArrayList<String> packList = new ArrayList<String>();
					Iterator listIterator = this.appLists.iterator();
					while (listIterator.hasNext()){
						Iterator appIterator = ((List) listIterator.next()).iterator();
						while (appIterator.hasNext()){
							AppInfo appInfo = (AppInfo) appIterator.next();
							// Unlock pass: every app is unlocked and listed. Lock pass: only apps
							// not yet locked are locked and listed. With A locked and B, C
							// unlocked, a lock pass lists B and C; the next unlock pass lists A, B
							// and C and deletes them all from the store.
							if (shakeToggled){
								appInfo.setLocked(false);
								packList.add(appInfo.getPackageName());
							}else if (!appInfo.isLocked()){
								appInfo.setLocked(true);
								packList.add(appInfo.getPackageName());
							}
						}
					}
					if (shakeToggled){
						this.lockStore.deletePackNames(packList);
						shakeToggled = false;
					}else {
						this.lockStore.replacePackNames(packList);
						shakeToggled = true;
					}																					
					// The AppInfo objects were changed in place, so the adapter is notified to
					// redraw the tabs.
					pagerAdapter.notifyDataSetChanged();
				}
				break;
			}
			}
		}
	}
}
