/*
 * Static helpers: detecting a front camera, converting dp to pixels, rounding bitmap corners and
 * looking up app type labels. Three of them handle cache files: saveToCache writes bytes to a
 * timestamped .jpg in the cache folder and returns its file Uri, readFileBytes reads such a file
 * back whole, and clearCache deletes the folder's files.
 */
package com.melvelia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;

import com.melvelia.FaceLockApplication;
import com.melvelia.model.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidUtils
{
    public static boolean hasFrontCamera()
    {
        // One CameraInfo is refilled for each index; the loop stops at the first front camera and
        // gives false when there are no cameras.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++)
        {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                return true;
        }
        return false;
    }

    public static int dpToPx(Context context, float dp)
    {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Writes the bytes to a new file in the cache folder; null when it can't be written. */
    public static Uri saveToCache(Context context, ByteArrayOutputStream data)
    {
        File file = new File(context.getCacheDir(), "face_" + System.currentTimeMillis() + ".jpg");
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            data.writeTo(out);
            out.close();
            return Uri.fromFile(file);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readFileBytes(Uri uri)
    {
        File file = new File(uri.getPath());
        // The array is sized from the file's length; a missing file has length 0 and gives an
        // empty array.
        byte[] data = new byte[(int) file.length()];
        try
        {
            FileInputStream in = new FileInputStream(file);
            int read = 0;
            while (read < data.length)
            {
                // read may return fewer bytes than asked, so the loop continues until the array is
                // full; if the file ends early or a read fails, the rest of the array stays zero.
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                    break;
                read += n;
            }
            in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static void clearCache(Context context)
    {
        File[] files = context.getCacheDir().listFiles();
        // listFiles gives null when the folder can't be listed.
        if (files == null)
            return;
        for (File file : files)
        {
            // Only files are deleted; subfolders and their contents are kept.
            if (file.isFile())
                file.delete();
        }
    }

    public static Bitmap toRoundedCorners(Bitmap bitmap, int radius)
    {
        // ARGB_8888 gives the output an alpha channel, so the cut corners can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle, drawn in the paint's default opaque colour, is a mask: SRC_IN
        // then keeps the bitmap's pixels only where the mask was drawn.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** The label of the app's type from FaceLockApplication.sAppTypeMap; "" for other apps. */
    public static String getAppTypeName(AppInfo appInfo, Context context)
    {
        Object resId = FaceLockApplication.sAppTypeMap.get(appInfo.getPackageName());
        // The map's values are string resource ids.
        return resId == null ? "" : context.getString(((Integer) resId).intValue());
    }
}
