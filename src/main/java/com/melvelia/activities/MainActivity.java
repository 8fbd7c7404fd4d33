/*
 * Main dashboard with a master protect toggle and text rows that open other screens through
 * MainClickListener. refreshState reloads AppSettings, and updateUi maps the suspend,
 * screen-unlock and app-lock settings onto row states, status text and which of LockScreenService
 * and WatchDogService runs. The activity finishes itself on every pause except one caused by its
 * own startActivity, tracked by launchingActivity.
 */
package com.melvelia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvelia.FaceLockApplication;
import com.melvelia.LaunchActivity;
import com.melvelia.R;
import com.melvelia.dao.AppSettings;
import com.melvelia.service.LockScreenService;
import com.melvelia.service.WatchDogService;

public class MainActivity extends FragmentActivity {

    ToggleButton protectToggle;
    TextView screenSwitchText;
    TextView appLockSwitchText;
    TextView addLockAppText;
    TextView scanFaceText;
    TextView registerNumberText;
    TextView qnaText;
    TextView feedbackText;
    TextView switchAllText;
    /**
     * Recreated on each refreshState, so it reflects stored values at that moment.
     */
    AppSettings settings;

    final UploadFaceConfirmListener uploadFaceListener = new UploadFaceConfirmListener(this);
    MainClickListener clickListener;
    /**
     * Set true by every startActivity through this activity, cleared on pause and resume.
     */
    private boolean launchingActivity = false;

    /**
     * clickListener must exist before this is called, which onCreate ensures.
     */
    private TextView bindTextView(int id) {
        TextView view = (TextView)findViewById(id);
        view.setOnClickListener(clickListener);
        return view;
    }

    private void refreshState() {
        settings = new AppSettings(this);
        // setChecked notifies the checked-change listener installed just before when the state
        // changes, so refreshing can run MainSwitchListener.
        protectToggle.setChecked(settings.isSuspendService());
        updateUi();
        uploadFaceListener.promptUploadFace();
    }

    private void toggleWatchDog(boolean on)
    {
        Intent svc=new Intent(this, WatchDogService.class);
        if(on)
            startService(svc);
        else
            stopService(svc);
    }

    /**
     * Chooses at most one service: suspended stops both; otherwise screen unlock on runs
     * LockScreenService only, and off runs WatchDogService only.
     */
    final void updateUi() {
        if (settings.isSuspendService()) {
            screenSwitchText.setSelected(false);
            appLockSwitchText.setSelected(false);
            addLockAppText.setEnabled(false);
            // The paused text names the screen protection when screen unlock is on, else the app
            // lock.
            if(settings.isUnlockTurnOn())
                switchAllText.setText(R.string.screen_protect_has_paused);
            else
                switchAllText.setText(R.string.app_lock_has_paused);

            toggleLockScreen(false);
            toggleWatchDog(false);
        } else {
            screenSwitchText.setSelected(settings.isUnlockTurnOn());
            appLockSwitchText.setSelected(settings.isServiceTurnOn());
            // Adding locked apps is only possible while the app lock is on and nothing is
            // suspended.
            addLockAppText.setEnabled(settings.isServiceTurnOn());

            if(settings.isUnlockTurnOn()) {
                switchAllText.setText(R.string.screen_protected_has_started);
                toggleLockScreen(true);
                toggleWatchDog(false);
            }
            else {
                switchAllText.setText(R.string.app_lock_has_started);
                toggleLockScreen(false);
                toggleWatchDog(true);
            }
        }
    }

    private void toggleLockScreen(boolean on) {
        Intent svc=new Intent(this, LockScreenService.class);
        if(on)
            startService(svc);
        else
            stopService(svc);
    }

    final void openAppLock() {
        startActivity(new Intent(this, AppLockActivity.class));
    }

    final void openRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    final void openResetPassword() {
        Intent i = new Intent(this, NumberLockActivity.class);
        // NumberLockActivity reads this extra to enter reset mode.
        i.putExtra("ResetPassword", true);
        startActivity(i);
    }

    final void openQnA() {
        startActivity(new Intent(this, FAQActivity.class));
    }

    final void openFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this app is not in the foreground the launcher screen opens instead, and setup
        // stops before any layout.
        if(!FaceLockApplication.sTopAppTracker.isSelfInForeground(this))
        {
            startActivity(new Intent(this, LaunchActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        protectToggle = (ToggleButton) findViewById(R.id.togglebutton_switch_all_protected);
        // Created before the rows are bound, since bindTextView attaches it to each row.
        clickListener = new MainClickListener(this);

        switchAllText = bindTextView(R.id.textview_switch_all_protected);
        screenSwitchText = bindTextView(R.id.textview_screen_switch);
        appLockSwitchText = bindTextView(R.id.textview_app_lock_switch);
        addLockAppText = bindTextView(R.id.textview_add_lock_app);
        scanFaceText = bindTextView(R.id.textview_scan_face);
        registerNumberText = bindTextView(R.id.textview_register_number);
        qnaText = bindTextView(R.id.textview_qna);
        feedbackText = bindTextView(R.id.textview_feedback);

        // Installed before refreshState, so the first setChecked can already reach it.
        protectToggle.setOnCheckedChangeListener(new MainSwitchListener(this));

        refreshState();
        FaceLockApplication.sScreenManager.addActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_guide:
                startActivity(new Intent(this, GuideActivity.class));
                break;
            case R.id.menu_sharing:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.share_text));
                startActivity(Intent.createChooser(sharingIntent,
                        getString(R.string.share_title)));
                break;
            case R.id.menu_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.menu_promotion:
                startActivity(new Intent(this, PromotionActivity.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // E.g. tapping feedback calls startActivity, sets the flag, and this pause keeps the
        // dashboard; pressing Home leaves the flag false and finishes it.
        if (!launchingActivity) {
            finish();
        }

        launchingActivity = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        launchingActivity = false;
    }

    /**
     * The flag is set after the launch; menu items and row openers all go through here.
     */
    @Override
    public void startActivity(Intent i) {
        super.startActivity(i);
        launchingActivity = true;
    }
}
