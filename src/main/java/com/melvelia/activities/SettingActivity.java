/*
 * Hosts the settings screen. It clears register mode in AppSettings, puts a SettingFragment in the
 * content area and shows the up arrow. It also starts WatchDogService when the stored switch says
 * the service is on. Unlike the app's other screens, it does not remove itself from the screen
 * manager when destroyed. Instead, onDestroy finishes all screens the manager holds.
 */
package com.melvelia.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.melvelia.FaceLockApplication;
import com.melvelia.ForegroundChecker;
import com.melvelia.dao.AppSettings;
import com.melvelia.service.WatchDogService;

public class SettingActivity extends PreferenceActivity
{
	AppSettings settingStore;
	CheckBoxPreference serviceSwitch, unlockSwitch;
	PreferenceScreen guidePref, registerFacePref, registerNumberPref, addLockAppPref,
			feedbackPref, faqPref;
	CheckBoxPreference uploadSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set first: a SettingFragment that the framework recreates reads it in super.onCreate.
		settingStore = new AppSettings(this);
		super.onCreate(savedInstanceState);
		// Register mode is cleared each time this screen is created, and only after super.onCreate
		// has run.
		settingStore.setRegisterMode(false);

		// Show the settings fragment in place of the content view
		getFragmentManager()
				.beginTransaction()
				.replace(android.R.id.content, new SettingFragment())
				.commit();

		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		// The service is started on each creation while the switch is on, so reopening settings
		// starts it again.
		if (settingStore.isServiceTurnOn())
		{
			Intent i = new Intent(this, WatchDogService.class);
			startService(i);
		}
		FaceLockApplication.sScreenManager.addActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closing settings also closes the app's other registered screens.
		FaceLockApplication.sScreenManager.finishAllActivities();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The app's screens are finished only when another app is on top.
		boolean foreground = ForegroundChecker.isOwnAppOnTop(this);
		if (!foreground)
			FaceLockApplication.sScreenManager.finishAllActivities();
	}

}
