/*
 * Copies bundled assets into destDir/assets on storage and reads a single asset into memory.
 * copyAssetsTo creates the root directory and any subdirectories a file name needs, then calls
 * copyAsset for each name. A file that already exists is skipped, so repeated runs are cheap but
 * never replace an older copy.
 */
package com.weltarix.log;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
	public static void copyAsset(Context context, String dest_dir,
			String assetSrc) {
        String dest_path = dest_dir + "/assets/"+assetSrc;
		File outFile = new File(dest_path);
		// Existence alone decides; a file with different contents is kept.
		if(outFile.exists()==false){
			AssetManager am = context.getResources().getAssets();
			InputStream is;
			int copiedBytes = 0;
			try {
				is = am.open(assetSrc);

				FileOutputStream os = new FileOutputStream(dest_path);

				// Copies in 16 KB chunks; copiedBytes is used only for the log line.
				byte[] buf = new byte[16 * 1024];
				int len;
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
					copiedBytes = copiedBytes + len;
				}

				is.close();
				os.close();
				
				Log.d("XCameraActivity", "Copy " + assetSrc + " to " + dest_path
						+ " " + Integer.toString(copiedBytes));
			} catch (IOException e) {

				Log.e("XCameraActivity", assetSrc + ":" + e.toString());
				// A partial copy would count as copied next time.
				outFile.delete();
			}
		}

	}

	public static void copyAssetsTo(Context context, String destDir, String[] fileNames) {
		File assetRoot = new File( destDir+"/assets");
		
		// mkdir creates only the last level, so destDir must exist. If the assets root cannot be
		// made, nothing is copied.
		if(!assetRoot.isDirectory()) {
			boolean isMake = assetRoot.mkdir();
			if(!isMake) {
				return;
			}
		}
		
		for(String fname: fileNames) {
			// Find parent directory
			if(fname.contains("/")) {
				// For "a/b/c.bin" this keeps "a/b/", and mkdirs creates both levels.
				String subdir = fname.substring(0, fname.lastIndexOf("/")+1);
				
				File subdirPath = new File(destDir+"/assets/" + subdir );
				
				if(!subdirPath.isDirectory()) {
					subdirPath.mkdirs();
				}

			}
			AssetUtils.copyAsset(context, destDir, fname);
		}
	}

	public static byte[] readAssetBytes(Context context, String assetName) {
		InputStream in = null;
		byte[] data = null;
		try {

			in = context.getResources().getAssets().open(assetName);// 返回InputStream
			// Sized by available() and filled by one read; when the asset cannot be opened, data
			// stays null and null is returned.
			data = new byte[in.available()];
			in.read(data);
			return data;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
		return data;
	}
}
