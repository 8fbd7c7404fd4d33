/*
 * Singleton front end to the native face engine. initLicense must succeed first: it initializes
 * the native models from files that copyAssets placed under storageDir/assets, then loadFaceModel
 * records the face crop size in config and in static fields that FaceImage reads. Each frame is
 * converted by ImageFrame into gray (and BGR) buffers, the native detector returns XML that
 * ImageResult turns into Face boxes, and those boxes drive enrollment under a person created on
 * demand or recognition of the first face. Person and stored-face queries pass straight to the
 * native layer.
 */
package com.weltarix.face;

import android.content.Context;
import android.util.Log;

import com.weltarix.appdemo.NativeImageProcessor;
import com.weltarix.imageresult.Face;
import com.weltarix.imageresult.ImageResult;
import com.weltarix.imageresult.IntBlock;
import com.weltarix.log.AssetUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceProcessor {
	/**
	 * Volatile plus the synchronized getInstance ensures only one instance is ever created and
	 * published.
	 */
	private static volatile FaceProcessor instance;
	/**
	 * Face crop size set by loadFaceModel; these stay 0 until it succeeds.
	 */
	static int faceWidth = 0;
	static int faceHeight = 0;
	static int faceStride = 0;

	int pendingCount = 0;
	int frameCount = 0;

	private DetectParams params;
	private FaceConfig config;

	public static synchronized FaceProcessor getInstance() {
		if (instance == null) {
			instance = new FaceProcessor();
		}
		return instance;
	}

	private FaceProcessor() {
		config = new FaceConfig();
		params = new DetectParams();
	}

	/**
	 * Reads nine ints from the native engine and maps the IntBlock fields onto config; on failure
	 * nothing is changed and false is returned.
	 */
	private boolean loadFaceModel() {
		Log.e("RecoProcessor", "before FaceGetParam");
		int[] modelParams = new int[9];
		
		if (NativeImageProcessor.FaceRecogParam(modelParams)) {
			IntBlock block = new IntBlock(modelParams);
			config.stride = block.fifth;
			config.width = block.first;
			config.height = block.second;
			config.mode = block.sixth;
			// Four bytes per pixel, so a 112 by 112 crop gives 112*112*4 = 50176.
			config.byteSize = block.first*block.second*4;
			config.flags = block.seventh;
			faceWidth = config.width;
			faceHeight = config.height;
			faceStride = config.stride;
			return true;
		} else {
			return false;
		}
	}

	public long getPersonId(String name) {
		return NativeImageProcessor.getPersonId(name);
	}
	
	public boolean hasPerson(String name) {
		// A negative native id means the name is not registered.
		return getPersonId(name) >= 0;
	}

	public int getFaceCount(long personId) {
		return NativeImageProcessor.getFacesCount(personId);

	}

	/**
	 * The native detector returns XML, which ImageResult parses. w and h must describe the layout
	 * of grayImg.
	 */
	public List detectFaces(int w, int h, byte[] grayImg, float rotation) {
		// Threshold is read on every call, so changes made through getDetectParams apply to the
		// next detection.
		String xml = NativeImageProcessor
				.FaceDetect(grayImg, w, h, rotation,params.threshold);
		ImageResult result = new ImageResult();
		result.parse(xml);
		return result.faces;
	}
	
	public List detectFacesInFrame(ImageFrame imgFrame) {
		// Buffer is sized from the padded stride, and getWidth also reports the padded width, so w
		// matches the buffer's row length.
		byte[] grayImg = ImageFrame.createGrayBuffer(imgFrame);
		ImageFrame.convertToGray(imgFrame,grayImg);
		int h = imgFrame.getHeight();
		int w = imgFrame.getWidth();
		return detectFaces(w, h, grayImg, imgFrame.getRotation());
	}
	
	
	public int getFaceImages(long pid, byte[][] faceImgs) {
		return NativeImageProcessor.getFaceImgList(pid, faceImgs);
	}

	public long enrollFace(String personName, ImageFrame imgFrame) {
		long ret;
		// A person that already exists is enrolled under its own id
		long personId = getPersonId(personName);
		// Adds the person only when the lookup gave a negative id.
		if (hasPerson(personName) == false) {
			personId = NativeImageProcessor.addPerson(personName);
		}
		byte[] grayImg = ImageFrame.createGrayBuffer(imgFrame);
		byte[] colorImg = ImageFrame.createBgrBuffer(imgFrame);
		ImageFrame.convertToGrayBgr(imgFrame,colorImg,grayImg);
		int h = imgFrame.getHeight();
		int w = imgFrame.getWidth();
		List listFaces = detectFaces(w, h, grayImg, imgFrame.getRotation());
		// Returns -1 when the id is 0 or negative or no face was found; the conversions and
		// detection have already run by then.
		if(personId<=0|| listFaces.size()==0){
			return -1;
		}
		// Only the first detected face is enrolled, and the native addFace result is returned as
		// is.
		Face firstFace = (Face) listFaces.get(0);

		ret = NativeImageProcessor.addFace(personId, grayImg, colorImg,
				w, h, firstFace.left, firstFace.top, firstFace.right, firstFace.bottom);

		
		return ret;
	}
	
	/**
	 * Adds caller-supplied boxes, whose coordinates must refer to this frame's converted size.
	 * Returns -1 for a negative id or an empty list, -2 at the first negative addFace result
	 * without undoing earlier additions, and 0 after every face is added.
	 */
	public long enrollFaces(String personName, ImageFrame imgFrame,final List listFaces){
		long ret;
		// A person that already exists is enrolled under its own id
		long personId = getPersonId(personName);
		if (hasPerson(personName) == false) {
			personId = NativeImageProcessor.addPerson(personName);
		}
		if (personId >=0 && listFaces.size()!=0) {
			byte[] grayImg = ImageFrame.createGrayBuffer(imgFrame);
			byte[] colorImg = ImageFrame.createBgrBuffer(imgFrame);
			ImageFrame.convertToGrayBgr(imgFrame,colorImg,grayImg);
			int h = imgFrame.getHeight();
			int w = imgFrame.getWidth();
			for(int i=0;i<listFaces.size();i++){
				Face face =(Face) listFaces.get(i);
				ret = NativeImageProcessor.addFace(personId, grayImg, colorImg,
						w, h, face.left, face.top, face.right,
						face.bottom);
				if(ret<0){
					return -2;
				}
			}
			clearFaces();
			return 0;
		}else{
			return -1;
		}
	}
	


	/**
	 * The sign asset may be null; that is only logged and the value is still passed to the native
	 * init. The model root must be the same storageDir given to copyAssets.
	 */
	public boolean initLicense(Context context, String storageDir) {
		String modelRootDir = storageDir + "/assets/";
		byte[] signByte = AssetUtils.readAssetBytes(context, "weltarix.sign");
		boolean success = false;
		if(signByte==null){
			Log.e("RecoProcessor", "signByte is null");
		}else{
			Log.e("RecoProcessor", "signByte's length"+signByte.length);
		}

		Log.e("RecoProcessor", "before faceint");
		// A failed native init is retried once with the same arguments; loadFaceModel runs only
		// after an init succeeds.
		if (!NativeImageProcessor.initFaceModels(signByte, modelRootDir)) {

			Log.e("RecoProcessor", "after checkLicenseResponse");
			if (NativeImageProcessor.initFaceModels(signByte, modelRootDir)) {
				success = loadFaceModel();
			}
		} else {

			success = loadFaceModel();
		}
		return success;
	}

	/**
	 * Copies every file the native layer names into storageDir/assets, skipping files that already
	 * exist.
	 */
	public void copyAssets(Context context, String storageDir) {
		AssetUtils.copyAssetsTo(context, storageDir,
				NativeImageProcessor.getModelFileNames());
	}

	
	/**
	 * Returns the live settings object, not a copy.
	 */
	public DetectParams getDetectParams() {
		return params;
	}

	
	/**
	 * Appends detected faces to the caller's list and recognizes listFaces.get(0), so the list
	 * should be empty on entry or its first element is used instead. Returns -1 when the list ends
	 * up empty.
	 */
	public int recognizeFace(ImageFrame imgFrame,ArrayList listFaces) {
		byte[] grayImg = ImageFrame.createGrayBuffer(imgFrame);
		byte[] colorImg = ImageFrame.createBgrBuffer(imgFrame);
		ImageFrame.convertToGrayBgr(imgFrame,colorImg,grayImg);
		int h = imgFrame.getHeight();
		int w = imgFrame.getWidth();
		List detected=detectFaces(w, h, grayImg, imgFrame.getRotation());
		listFaces.addAll(detected);
		if(listFaces.size()==0){
			return -1;
		}
		
		Face face=(Face) listFaces.get(0);
		
		return NativeImageProcessor.FaceRecognize(
				getDetectParams().minFaceSize, grayImg, colorImg, w, h,
				face.left, face.top, face.right, face.bottom);
	}

	

	public boolean deleteFaces(long pID, long[] fIDs) {
		return NativeImageProcessor.delFaces(pID, fIDs);
	}

	
	public ArrayList loadFaceImages(long personId) {
		ArrayList images = new ArrayList();
		// A negative count yields an empty list; a count of 0 also gives an empty list through a
		// zero-length array.
		int totalNum = getFaceCount(personId);
		if (totalNum < 0) {
			return images;
		}
		byte[][] faceImgs = new byte[totalNum][];
		getFaceImages(personId, faceImgs);
		for (int i = 0; i < faceImgs.length; i++) {
			// Stored crops carry no landmarks or name.
			images.add(new FaceImage(faceImgs[i], null, null));
		}

		return images;
	}

	public boolean clearFaces() {
		return NativeImageProcessor.FaceClear();
	}

	public boolean getFaceIds(long pId, long[] fIds) {
		return NativeImageProcessor.getFaceIdList(pId, fIds);
	}
	
}
