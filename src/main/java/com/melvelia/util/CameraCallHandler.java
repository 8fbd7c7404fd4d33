package com.melvelia.util;

/**
 * Relays CameraPreview's reset, status and error to its CameraCallback. An error first makes it
 * open the front camera again, up to MAX_RETRIES times, before it is reported.
 */
public class CameraCallHandler
{
    private static final int MAX_RETRIES = 2;

    private final CameraCallback callback;
    private CameraPreview camera;
    private int retries = 0;
    private int mode = 0;

    public CameraCallHandler(CameraCallback callback)
    {
        this.callback = callback;
    }

    public void setCamera(CameraPreview camera)
    {
        this.camera = camera;
    }

    /** 1: surface created, 2: surface changed, 3: surface destroyed */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void reset()
    {
        retries = 0;
        callback.onReset();
    }

    public void notifyStatus(boolean hasCamera, boolean hasPreview, boolean hasSurface)
    {
        callback.onStatus(hasCamera, hasPreview, hasSurface);
    }

    public void retryOrFail(String message)
    {
        if (retries < MAX_RETRIES && camera != null && mode != 3)
        {
            retries++;
            camera.openFrontCamera();
            return;
        }
        retries = 0;
        callback.onError(message);
    }
}
