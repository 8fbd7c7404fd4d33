/*
 * Handles every key of the number pad, which is used both to set a password (entered twice) and to
 * unlock. Exit, delete and OK are matched by id, and any other view is treated as a digit button
 * whose text is appended. After each key, unless register or reset mode is on, the field is hashed
 * and compared with the stored hash, so unlocking happens as soon as the right code is typed,
 * without pressing OK.
 */
package com.melvelia.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.weltarix.face.FaceProcessor;
import com.weltarix.face.ImageFrame;
import com.melvelia.FaceLockApplication;
import com.melvelia.R;
import com.melvelia.dao.FaceDao;
import com.melvelia.util.AndroidUtils;
import com.melvelia.util.Md5Util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

class KeypadClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        if (view.getId() == R.id.numboard_exit_button)
        {
            // While confirming, exit returns to the first entry instead of leaving the screen.
            if (activity.confirmingPassword)
            {
                activity.confirmingPassword = false;
                activity.passwordEdit.setText("");
                activity.passwordEdit.setHint(R.string.enter_password);
                activity.exitButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.navigation_back));
            } else
            {
                // In reset mode the screen only closes; otherwise goHome runs before finishing.
                if (!activity.resetPasswordMode)
                    activity.goHome();
                activity.finish();
            }
        } else
        if (view.getId() == R.id.numboard_delete_button)
        {
            String text = activity.passwordEdit.getText().toString();
            if (!text.equals(""))
            {
                // Drops the last character; an empty field is left unchanged.
                activity.passwordEdit.setText(text.substring(0, text.length() - 1));
            }
        } else
        if (view.getId() == R.id.numboard_sure_button)
        {
            String entered = activity.passwordEdit.getText().toString();
            if (entered.equals(""))
            {
                Toast.makeText(activity, activity.getString(R.string.password_null_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // The first OK keeps the plain entry and asks for it again; the second OK must match
            // it exactly.
            if (!activity.confirmingPassword)
            {
                activity.enteredPassword = entered;
                activity.confirmingPassword = true;
                activity.passwordEdit.setText("");
                activity.passwordEdit.setHint(R.string.confirm_password);
            } else
            if (activity.enteredPassword.equals(entered))
            {
                // The store receives the MD5 hash of the entry, the same form the unlock check
                // below compares against.
                activity.passwordStore.setPassword(Md5Util.md5(activity.enteredPassword));
                if (!activity.resetPasswordMode)
                {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else
                {
                    activity.finish();
                }
            } else
            {
                activity.passwordEdit.setText("");
                Toast.makeText(activity, activity.getString(R.string.sec_password_error), Toast.LENGTH_SHORT).show();
            }
        } else
        {
            // Any view not matched above is assumed to be a Button, and its label, such as 7, is
            // appended.
            activity.passwordEdit.append(((Button)view).getText());
        }
        if (!activity.registerMode && !activity.resetPasswordMode)
        {
            // Outside register and reset modes enteredPassword holds the stored hash, loaded on
            // the first key press.
            if (activity.enteredPassword == null)
                activity.enteredPassword = activity.passwordStore.getPassword();
            String enteredMd5 = Md5Util.md5(activity.passwordEdit.getText().toString());
            // E.g. with the stored hash of 1234, typing 1, 2 and 3 fails the check, and pressing 4
            // unlocks at once.
            if (activity.enteredPassword.equals(enteredMd5))
            {
                Uri uri = activity.getIntent().getData();
                // With an image URI in the launching intent and the checkbox ticked, the photo's
                // raw pixels are enrolled with the face processor and a JPEG copy is saved through
                // FaceDao.
                if (uri != null && activity.agreeShareFaceCheckBox.isChecked())
                {
                    byte photoBytes[] = AndroidUtils.readFileBytes(uri);
                    android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                    options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, options);
                    // ARGB_8888 uses 4 bytes per pixel, so a 100 by 80 image needs 32000 bytes.
                    byte pixels[] = new byte[4 * (bitmap.getWidth() * bitmap.getHeight())];
                    bitmap.copyPixelsToBuffer(ByteBuffer.wrap(pixels));
                    ImageFrame frame = new ImageFrame(pixels, bitmap.getWidth(), bitmap.getHeight(), 1);
                    FaceProcessor.getInstance().enrollFace(FaceLockApplication.sBrandName, frame);
                    FaceDao faceDao = new FaceDao(activity);
                    ArrayList photos = new ArrayList();
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, jpeg);
                    photos.add(jpeg.toByteArray());
                    faceDao.insertFaces(photos);
                }
                // If the target is this app itself the main screen opens; otherwise the service is
                // asked to stop guarding the target for now.
                if (activity.getPackageName().equals(activity.targetPackage))
                {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                } else
                {
                    Log.i("NumberLocakActivity", "try to callAppProtectStop:" + activity.targetPackage);
                    activity.lockService.addTempStopApp(activity.targetPackage);
                }
                activity.finish();
            }
        }
    }

    final NumberLockActivity activity;

    KeypadClickListener(NumberLockActivity numberlockactivity)
    {
        activity = numberlockactivity;
    }
}
