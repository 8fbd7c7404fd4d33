package com.melvelia.util;

import android.hardware.Camera;

/**
 * Rotations for a camera given the display rotation (Surface.ROTATION_0 .. ROTATION_270).
 */
public class CameraOrientation
{
    private static Camera.CameraInfo info(int cameraId)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    /** Degrees that turn the camera's frames upright on this display. */
    public static int getDisplayRotation(int rotation, int cameraId)
    {
        Camera.CameraInfo info = info(cameraId);
        int degrees = rotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            return (info.orientation + degrees) % 360;
        return (info.orientation - degrees + 360) % 360;
    }

    /** Degrees for Camera.setDisplayOrientation; the front camera's preview is mirrored. */
    public static int getCaptureRotation(int rotation, int cameraId)
    {
        Camera.CameraInfo info = info(cameraId);
        int result = getDisplayRotation(rotation, cameraId);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            return (360 - result) % 360;
        return result;
    }
}
