package com.melvelia.util;

/**
 * What CameraPreview reports, relayed by CameraCallHandler.
 */
public interface CameraCallback
{
    void onReset();

    void onError(String message);

    void onStatus(boolean hasCamera, boolean hasPreview, boolean hasSurface);
}
