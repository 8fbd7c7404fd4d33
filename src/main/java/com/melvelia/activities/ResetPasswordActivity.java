/*
 * Lets the user choose face or number unlock, enter a password, its confirmation and a hint, and
 * manage the registered face images in a grid. onCreate reads settings, binds WatchDogService
 * through a WatchDogConnection and reads the current face ids. initViews then builds the grid,
 * whose column count and cell size follow the screen orientation. The listeners created in
 * initViews are handed this activity. Confirming the reset dialog starts RegisterActivity with
 * request code 1, and on its return the grid is reloaded from the face engine.
 */
package com.melvelia.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weltarix.face.FaceProcessor;
import com.melvelia.AppConstants;
import com.melvelia.FaceLockApplication;
import com.melvelia.ForegroundChecker;
import com.melvelia.R;
import com.melvelia.activities.Base.AlertableActivity;
import com.melvelia.dao.PasswordStore;
import com.melvelia.service.ServiceCallback;
import com.melvelia.service.WatchDogService;
import com.melvelia.ui.ConfirmDialogFragment;
import com.melvelia.util.AndroidUtils;
import com.melvelia.widget.AutoFixedGridView;

import java.util.List;

public class ResetPasswordActivity extends AlertableActivity
{
	RadioButton numberLockRadio, faceLockRadio;
	private RadioGroup unlockModeGroup;
	ImageView expandButton;
	EditText passwordEdit, confirmPasswordEdit, hintEdit;
	AutoFixedGridView facesGrid;
	LinearLayout manageFaceLayout;
	private LinearLayout expandContainer;
	SharedPreferences settings;
	PasswordStore dataStore;
	ServiceCallback watchDogService;
	private WatchDogConnection connection;
	private Button saveButton, modifyFaceButton;
	private ImageGridAdapter faceAdapter;
	List faces;
	int itemSize, gridHeight;
	boolean hasFrontCamera;
	private int columns = 4;
	boolean expanded = false;

	long[] faceIds;

	private void initViews()
	{
		unlockModeGroup = (RadioGroup) findViewById(R.id.unlock_mode_radio_group);
		numberLockRadio = (RadioButton) findViewById(R.id.secure_lock_pattern_number);
		faceLockRadio = (RadioButton) findViewById(R.id.secure_lock_pattern_face);
		passwordEdit = (EditText) findViewById(R.id.secure_password_edit_text);
		confirmPasswordEdit = (EditText) findViewById(R.id.secure_confirm_password_edit_text);
		hintEdit = (EditText) findViewById(R.id.retrieve_password_hint_edit_text);
		saveButton = (Button) findViewById(R.id.secure_password_setting_save_button);
		modifyFaceButton = (Button) findViewById(R.id.secure_face_lock_modify_button);
		facesGrid = (AutoFixedGridView) findViewById(R.id.faces_gridview);
		expandButton = (ImageView) findViewById(R.id.expand_button);
		expandContainer = (LinearLayout) findViewById(R.id.expand_button_container);
		manageFaceLayout = (LinearLayout) findViewById(R.id.manage_face_layout);
		// Must run before updateGridHeight, which uses the itemSize and columns set there.
		updateLayoutMetrics();
		// faces is filled before the adapter is built. onActivityResult later clears and refills
		// this same list object rather than replacing it.
		faces = FaceProcessor.getInstance().loadFaceImages(
				FaceLockApplication.sPersonId);
		faceAdapter = new ImageGridAdapter(this, this);
		facesGrid.setAdapter(faceAdapter);
		facesGrid.setNumColumns(columns);
		facesGrid.setOnItemRemoveListener(new ImageDeleteCallback(this));
		facesGrid.setCombineResizeView(manageFaceLayout);
		// The height comes from the adapter count, so the grid is sized to show all rows of faces.
		updateGridHeight();
		facesGrid.getLayoutParams().height = gridHeight;		

		// An unset UnlockMode counts as face mode; a stored value matching neither case leaves
		// both buttons unchecked.
		switch (settings.getInt("UnlockMode", AppConstants.UNLOCK_MODE_FACE))
		{
			case AppConstants.UNLOCK_MODE_FACE:
				faceLockRadio.setChecked(true);
				break;
			case AppConstants.UNLOCK_MODE_PASSWORD:
				numberLockRadio.setChecked(true);
				break;
		}
		
		unlockModeGroup.setOnCheckedChangeListener(new UnlockModeListener(this));

		// The expand container and both buttons each get their own instance of one listener class.
		expandContainer
				.setOnClickListener(new ResetPasswordClickListener(this));
		saveButton.setOnClickListener(new ResetPasswordClickListener(this));
		modifyFaceButton.setOnClickListener(new ResetPasswordClickListener(this));		
	}

	private void updateLayoutMetrics()
	{
		// Portrait uses 4 columns and landscape 5, and the screen width minus 60 dp is split
		// evenly. On a 1080 px wide screen at density 3, 60 dp is 180 px, so each portrait cell is
		// (1080 - 180) / 4 = 225 px.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			columns = 4;
			itemSize = (dm.widthPixels - AndroidUtils.dpToPx(this, 60)) / 4;
		}
		else
		{
			columns = 5;
			itemSize = (dm.widthPixels - AndroidUtils.dpToPx(this, 60)) / 5;
		}
		facesGrid.setItemSize(itemSize);
	}

	private void updateGridHeight()
	{
		// Rows are the count divided by columns, rounded up: 9 faces in 4 columns give 2 + 1 = 3
		// rows. The height is three cells, plus 2 dp between each pair of rows, plus 20 dp. With
		// 225 px cells at density 3 that is 675 + 12 + 60 = 747 px. With no faces, rows is 0 and
		// the height comes to 18 dp.
		int rows = faceAdapter.getCount() / columns;
		rows += faceAdapter.getCount() % columns > 0 ? 1 : 0;
		gridHeight = itemSize * rows + (rows - 1)
				* AndroidUtils.dpToPx(ResetPasswordActivity.this, 2)
				+ AndroidUtils.dpToPx(ResetPasswordActivity.this, 20);
	}

	protected void showResetDialog()
	{
		// Without a front camera the dialog only warns, and onConfirm then does nothing.
		if (hasFrontCamera)
			ConfirmDialogFragment
					.newInstance(this, R.string.command_title,
							R.string.warning_face_all_deleted,
							R.string.yes_text, R.string.no_text)
					.show(getSupportFragmentManager(), "dialog");
		else	
			ConfirmDialogFragment.newInstance(this, R.string.warning_text, 
											R.string.no_front_camera, 
									  	    R.string.button_ok).show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onConfirm()
	{
		if (hasFrontCamera)
		{
			// Request code 1 is the one onActivityResult checks.
			Intent registerStage = new Intent(this, RegisterActivity.class);
			this.startActivityForResult(registerStage, 1);
		}
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1)
		{
			// Face ids are read again for any result once a person id above 0 exists. The grid
			// itself reloads only on RESULT_OK.
			long id = FaceProcessor.getInstance().getPersonId(
					FaceLockApplication.sBrandName);
			int totalFaces;

			if (id > 0)
			{

				totalFaces = FaceProcessor.getInstance().getFaceCount(id);
				faceIds = new long[totalFaces];
				FaceProcessor.getInstance()
						.getFaceIds(FaceLockApplication.sPersonId, faceIds);
				if (resultCode == RESULT_OK)
				{
					faces.clear();
					faces.addAll(FaceProcessor.getInstance().loadFaceImages(
							FaceLockApplication.sPersonId));
					facesGrid.stopEditing();
					faceAdapter.notifyDataSetChanged();
					facesGrid.resizeToContent();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// When this callback runs, the column count and cell size are recomputed for the new
		// orientation and applied to the grid.
		updateLayoutMetrics();
		facesGrid.setNumColumns(columns);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secure_mode_setting);
		settings = getSharedPreferences("face_app_lock_settings",
				Context.MODE_PRIVATE);
		hasFrontCamera = AndroidUtils.hasFrontCamera();
		dataStore = new PasswordStore(this);
		connection = new WatchDogConnection(this);
		bindService(new Intent(this, WatchDogService.class), connection,
				Context.BIND_AUTO_CREATE);
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		long personId = FaceProcessor.getInstance().getPersonId(FaceLockApplication.sBrandName);
		int totalFaces;

		// With a negative person id, faceIds keeps whatever value it already holds.
		if (personId >= 0)
		{
			totalFaces = FaceProcessor.getInstance().getFaceCount(personId);
			faceIds = new long[totalFaces];
			FaceProcessor.getInstance().getFaceIds(FaceLockApplication.sPersonId, faceIds);
		}

		// initViews reads settings to check the unlock mode, so settings must already be loaded
		// above.
		initViews();
		FaceLockApplication.sScreenManager.addActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		FaceLockApplication.sScreenManager.removeActivity(this);
		// Pairs with the bindService call in onCreate.
		unbindService(connection);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While the grid is animating, back refreshes faceIds and stops editing. The superclass is
		// not called in this case, so the key does not get its default handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK && facesGrid.isAnimating())
		{
			long id = FaceProcessor.getInstance().getPersonId(
					FaceLockApplication.sBrandName);
			int totalFaces = FaceProcessor.getInstance().getFaceCount(id);
			faceIds = new long[totalFaces];
			FaceProcessor.getInstance()
					.getFaceIds(FaceLockApplication.sPersonId, faceIds);
			facesGrid.stopEditing();
			return false;
		}
		return super.onKeyDown(keyCode, event);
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
		boolean foreground = ForegroundChecker.isOwnAppOnTop(this);
		if (!foreground)
			FaceLockApplication.sScreenManager.finishAllActivities();
		super.onPause();
	}

}
