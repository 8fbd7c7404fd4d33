/*
 * Shows a full-screen numeric password screen as a system overlay window. show creates the
 * password store; on first use it also inflates the layout, wires the keypad and attaches the
 * window, and afterwards it only toggles visibility. Key presses go to KeypadClickListener, which
 * reads passwordInput and passwordStore here and calls hide when the entry is correct. hide clears
 * the entry and takes the view out of layout with GONE.
 */
package com.weltarix.lock;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melvelia.R;
import com.melvelia.applist.AppLoader;
import com.melvelia.dao.PasswordStore;
import com.melvelia.model.AppInfo;

public class PasswordController {

	
	 private Button[] digitButtons;
	 private Button sureButton;
	 /**
	  * Package-visible so the keypad and long-press listeners can edit it directly.
	  */
	 EditText passwordInput;
	 
	 private ImageButton exitButton;
	 private ImageButton deleteButton;
	 private TextView retrievePwdText;
	 private TextView appNameText;
	 private ImageView appIcon;
	 private ViewFlipper flipper;
	 
	 KeypadClickListener keyListener;
	 
	 View rootView;
	 /**
	  * Created lazily on the first show and read by KeypadClickListener on every key press.
	  */
	 PasswordStore passwordStore;

	 Context context;
	 
	 public PasswordController(Context context) {
		 this.context = context;
	 }
	 
	 /**
	  * Usable only after show has inflated rootView.
	  */
	 private View findView(int id){
		 return rootView.findViewById(id);
	 }
	 
	 
	 private void initViews(){
		 keyListener = new KeypadClickListener(this);
		 // Ten slots indexed by digit, filled by id below.
		 digitButtons = new Button[10];
		 passwordInput = (EditText)findView(R.id.numboard_pwd_edittext);
		 flipper = (ViewFlipper)findView(R.id.undetected_flipper);
		 
		 digitButtons[0] = (Button)findView(R.id.numboard_num0_button);
		 digitButtons[1] = (Button)findView(R.id.numboard_num1_button);
		 digitButtons[2] = (Button)findView(R.id.numboard_num2_button);
		 digitButtons[3] = (Button)findView(R.id.numboard_num3_button);
		 digitButtons[4] = (Button)findView(R.id.numboard_num4_button);
		 digitButtons[5] = (Button)findView(R.id.numboard_num5_button);
		 digitButtons[6] = (Button)findView(R.id.numboard_num6_button);
		 digitButtons[7] = (Button)findView(R.id.numboard_num7_button);
		 digitButtons[8] = (Button)findView(R.id.numboard_num8_button);
		 digitButtons[9] = (Button)findView(R.id.numboard_num9_button);
		 sureButton = (Button)findView(R.id.numboard_sure_button);
		 exitButton = (ImageButton)findView(R.id.numboard_exit_button);
		 deleteButton = (ImageButton)findView(R.id.numboard_delete_button);
		 retrievePwdText = (TextView)findView(R.id.numboard_retrieve_pwd);
		 appNameText = (TextView)findView(R.id.numboard_appname_textview);
		 appIcon = (ImageView)findView(R.id.app_icon_imageview);
		 
		 flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
		 flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_out));
		 // The flipper cycles through its children continuously, using the push-up animations.
		 flipper.startFlipping();
		 
		 // Hidden because the listener checks the entry after each key press, so no confirm press
		 // is required.
		 sureButton.setVisibility(View.GONE);
		 retrievePwdText.setVisibility(View.INVISIBLE);
		 AppLoader appLoader = new AppLoader(context);
		 // Shows the icon and label that the app loader returns for this package name.
		 AppInfo appInfo =  appLoader.getAppInfo("com.melvelia");
		 appIcon.setBackgroundDrawable(appInfo.getIcon());
		 appNameText.setText(appInfo.getLabel());
		 
		 passwordInput.setHint(context.getString(R.string.enter_password));
		 
		 for(int index = 0; index < digitButtons.length; index++){
			 digitButtons[index].setOnClickListener(keyListener);
		 }
		 // The confirm and exit buttons share the keypad listener; exit adds no text but still
		 // triggers the password check.
		 sureButton.setOnClickListener(keyListener);
		 exitButton.setOnClickListener(keyListener);
		 deleteButton.setOnClickListener(keyListener);

		 
		 // A long press on delete clears the whole field through a separate listener.
		 deleteButton.setOnLongClickListener(new DeleteLongClickListener(this));
	 }
	 
	 private LayoutParams createLayoutParams() {
		LayoutParams layoutParams = new LayoutParams();
		// A system-level window type, so the password screen is drawn above other apps.
		layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| LayoutParams.FLAG_FULLSCREEN;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		layoutParams.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
		layoutParams.format = android.graphics.PixelFormat.RGBA_8888;
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		return layoutParams;
	}

	 public boolean isShowing(){
		 return rootView != null && rootView.getVisibility() == View.VISIBLE ;
	 }

	 /**
	  * The text is cleared so a later show starts with an empty field; GONE also removes the view
	  * from layout.
	  */
	 public void hide(){
		 if(rootView != null) {
			 passwordInput.setText("");
			 rootView.setVisibility(View.GONE);
		 }
	 }
	 

	 public void show() {
		// Built with the application context rather than the context that was passed in.
		if (passwordStore == null) {
			passwordStore = new PasswordStore(context.getApplicationContext());
		}
		 // initViews runs before the window is attached, so the views are already wired when first
		 // displayed.
		 if (rootView == null){
			 rootView = LayoutInflater.from(context).inflate(R.layout.activity_password, null);
			 initViews();
			 WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			 windowManager.addView(rootView, createLayoutParams());
		 }else if(rootView.getVisibility() != View.VISIBLE){
			 rootView.setVisibility(View.VISIBLE);
		 }
	 }

}
