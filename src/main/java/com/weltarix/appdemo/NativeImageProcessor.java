/*
 * Bridges Java to two native libraries for face detection, face recognition, a store of people and
 * their face images, and pixel format conversion between YUV, gray, BGR and RGBA buffers. The
 * static initializer loads both libraries when the class is first used, and every native method
 * depends on that load succeeding. initFaceModels builds each model path under a base directory,
 * swaps any missing file for an empty string, and passes the results to FaceInit.
 * getModelFileNames lists those four relative paths plus one further file name.
 */
package com.weltarix.appdemo;

import android.util.Log;

import java.io.File;

public class NativeImageProcessor {
	
	/**
	 * Returns the path unchanged when the file exists. Returns an empty string when the path is
	 * null, or when it names no existing file, in which case the miss is also logged. Example: a
	 * missing "/m/x.dat" gives "" and one error log.
	 */
	public static String existingPathOrEmpty(String path) {
	    if (path != null) {
	        File f = new File(path);
	        if (!f.exists()) {
	        	Log.e("NativeImageProcessor :", path + "not found!");
	        	return "";
	        }
	    } else {
	        path = "";
	    }
	    return path;
	}

    /**
     * Each model path is modelPath with a relative path appended, so modelPath must end with a
     * separator: "/sdcard/m/" gives "/sdcard/m/detection_face/android_model_faced.dat". The first
     * model argument is always "", because existingPathOrEmpty(null) returns it. The align file
     * and the gender-age file are each passed twice, once to each of their two parameters. Both
     * trailing integers are zero, and the native result is returned as is.
     */
    public static boolean initFaceModels(byte[] licence, String modelPath){
        
        return FaceInit(licence, true, 
                existingPathOrEmpty(null),
                existingPathOrEmpty(modelPath + "detection_face/android_model_faced.dat"),
                existingPathOrEmpty(modelPath + "face_align/android_model_facea.dat"),
                existingPathOrEmpty(modelPath + "face_align/android_model_facea.dat"),
                existingPathOrEmpty(modelPath + "gender_age/android_model_faceg.dat"),
                existingPathOrEmpty(modelPath + "gender_age/android_model_faceg.dat"),
                existingPathOrEmpty(modelPath + "face_metric_ex/android_model_faceme.dat"),
                modelPath,
                0,
                0);
    }
    /**
     * A new array is built on each call, so a caller can change it without affecting later calls.
     */
    public static String[] getModelFileNames(){
    	String[] names = {"detection_face/android_model_faced.dat",
    		"face_align/android_model_facea.dat", 
    		"gender_age/android_model_faceg.dat", 
    		"face_metric_ex/android_model_faceme.dat",
    		"weltarix.sign"};
    	return names;
    }
    
    
    /*face processer*/
    public static native boolean    FaceInit(
	        byte[]  license,
	        boolean forceActiviate,
	        String  signModel,
	        String  detectModel,
	        String  aligerModel,
	        String  uAligerModel,
	        String  gaModel,
	        String  uGaModel,
	        String  feModel,
	        String  modelPath,
	        int     aligerRotate,
	        int     recognitionDelay
		    );
    
    public static native boolean    FaceClear();

    /**
     * Takes the same frame in both gray and BGR form, along with a face box given by its four
     * edges.
     */
    public static native int FaceRecognize(float minScore, byte[] grayImg, byte[] bgrImg,
	                                 int width, int height, int left,
	                                 int top, int right, int bottom);
    
    public static native boolean    FaceRecogParam(int[] param);
    
    public static native String FaceDetect(byte[] imgData, int imgW, int imgH, float rotation, float threshold);
    
    /*FaceLibManager*/
    public static native long addPerson(String name);
    public static native long getPersonId(String name);
    public static native long addFace( long personId, byte[] grayImage, byte[] colorImage, int width, int height,
    								int left, int top, int right, int bottom  );
	public static native int getFacesCount(long personId);
	public static native int  getFaceImgList( long personId, byte[][] pImagesData);
	public static native boolean getFaceIdList( long personId, long[] intIdList);
	public static native boolean delFaces( long personId, long[] intIdList);
	
	
	/**
	 * The conversion methods return nothing and write their results into the output arrays the
	 * caller passes in.
	 */
	public static native void convertYUV420SP2Gray8(byte[] ibuf, byte[] obuf, int width, int height, int ydiv );
	public static native void convertYUV420SP2GrayBGR888(byte[] ibuf, byte[] ogrdata, byte[] obgrdata, int width, int height, int ydiv);
	
	public static native void convertRGBA88882BGR888(byte[] irgba, byte[] obgr, int width, int height, int ydiv);
	public static native void convertBGR8882RGBA8888( byte[] ibgr, byte[] origba, int width, int height, int ydiv);
	
	public static native void convertBGR8882Gray8( byte[] ibgr, byte[] ogr, int width, int height, int iydiv, int oydiv);

	
    static{
    	// Runs once when the class is initialized; if either library cannot be loaded,
    	// initialization fails with an UnsatisfiedLinkError and no native method here can be
    	// called.
    	System.loadLibrary("ImageUtil");
    	System.loadLibrary("AppLockProc");
    }
}
