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
            if (activity.passwordVerified)
            {
                activity.passwordVerified = false;
                activity.passwordEdit.setText("");
                activity.passwordEdit.setHint(R.string.enter_password);
                activity.exitButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.navigation_back));
            } else
            {
                if (!activity.resetPasswordMode)
                    activity.goHome();
                activity.finish();
            }
        } else
        if (view.getId() == R.id.numboard_delete_button)
        {
            String s6 = activity.passwordEdit.getText().toString();
            if (!s6.equals(""))
            {
                String s7 = s6.substring(0, -1 + s6.length());
                activity.passwordEdit.setText(s7);
            }
        } else
        if (view.getId() == R.id.numboard_sure_button)
        {
            String s2 = activity.passwordEdit.getText().toString();
            if (s2.equals(""))
            {
                Toast.makeText(activity, activity.getString(R.string.password_null_error), 0).show();
                return;
            }
            if (!activity.passwordVerified)
            {
                activity.enteredPassword = s2;
                activity.passwordVerified = true;
                activity.passwordEdit.setText("");
                activity.passwordEdit.setHint(R.string.confirm_password);
            } else
            if (activity.enteredPassword.equals(s2))
            {
                String s3 = Md5Util.md5(activity.enteredPassword);
                activity.passwordStore.setPassword(s3);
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
                Toast.makeText(activity, activity.getString(R.string.sec_password_error), 0).show();
            }
        } else
        {
            CharSequence charsequence = ((Button)view).getText();
            activity.passwordEdit.append(charsequence);
        }
        if (!activity.registerMode && !activity.resetPasswordMode)
        {
            if (activity.enteredPassword == null)
                activity.enteredPassword = activity.passwordStore.getPassword();
            String s4 = Md5Util.md5(activity.passwordEdit.getText().toString());
            if (activity.enteredPassword.equals(s4))
            {
                Uri uri = activity.getIntent().getData();
                if (uri != null && activity.agreeShareFaceCheckBox.isChecked())
                {
                    byte abyte1[] = AndroidUtils.readFileBytes(uri);
                    android.graphics.BitmapFactory.Options options1 = new android.graphics.BitmapFactory.Options();
                    options1.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(abyte1, 0, abyte1.length, options1);
                    byte abyte2[] = new byte[4 * (bitmap.getWidth() * bitmap.getHeight())];
                    bitmap.copyPixelsToBuffer(ByteBuffer.wrap(abyte2));
                    ImageFrame imageframe = new ImageFrame(abyte2, bitmap.getWidth(), bitmap.getHeight(), 1);
                    FaceProcessor.getInstance().enrollFace(FaceLockApplication.sBrandName, imageframe);
                    FaceDao facedao = new FaceDao(activity);
                    ArrayList arraylist = new ArrayList();
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, bytearrayoutputstream);
                    arraylist.add(bytearrayoutputstream.toByteArray());
                    facedao.insertFaces(arraylist);
                }
                if (activity.getPackageName().equals(activity.targetPackage))
                {
                    Intent intent1 = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent1);
                } else
                {
                    Log.i("NumberLocakActivity", (new StringBuilder()).append("try to callAppProtectStop:").append(activity.targetPackage).toString());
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
