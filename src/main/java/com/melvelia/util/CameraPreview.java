/*
 * Connects a legacy android.hardware.Camera to a SurfaceHolder and registers itself as that
 * holder's callback, so the surface lifecycle drives the camera. When the surface is created, the
 * preview view is resized to the chosen aspect and the first front-facing camera is opened and
 * bound to the surface. When the surface changes, the preview restarts only if restartOnChange is
 * set. When the surface is destroyed, the camera is released. The CameraCallHandler hears about
 * each step through mode codes 1 to 3, status reports, a reset after the preview starts and
 * retryOrFail after any camera error. The camera, cameraId and previewing fields are shared by
 * every step, and releaseCamera resets all three.
 */
package com.melvelia.util;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

public class CameraPreview implements SurfaceHolder.Callback
{
    private Camera camera;

    private Camera.PreviewCallback previewCallback;

    private SurfaceHolder surfaceHolder;

    private CameraCallHandler listener;

    /**
     * Holds -1 while no camera is open; openCamera sets it and releaseCamera or a failed open puts
     * it back to -1.
     */
    private int cameraId = -1;

    /**
     * Passed with cameraId to CameraOrientation when setupCamera runs right after the camera
     * opens, so it must be set before the surface is created to take effect.
     */
    private int orientation = 0;

    private int displayOrientation = 0;

    /**
     * The 320x240 preview size is applied in startPreview; if the device rejects it, setParameters
     * fails and the error goes through handleError.
     */
    private int previewWidth = 320;

    private int previewHeight = 240;

    private int layoutMode;

    private View previewView;

    /**
     * Passed to the resize methods as aspectRatio: 2 selects 4:3, and any other value selects 3:4.
     */
    private int aspectType;

    private boolean enabled = true;

    /**
     * Stops startPreview from starting twice; stopPreview and releaseCamera clear it.
     */
    private boolean previewing = false;

    private boolean cameraSearched = false;

    private View parentView;

    private boolean restartOnChange = false;

    private static String TAG = "SFHCameraCallback";

    public CameraPreview(SurfaceHolder surfaceHolder,
            Camera.PreviewCallback previewcallback, CameraCallHandler callHandler)
    {
        init(surfaceHolder, previewcallback, callHandler);
    }

    private void init(SurfaceHolder holder, Camera.PreviewCallback callback,
            CameraCallHandler handler)
    {
        this.surfaceHolder = holder;
        // From here on, surface creation, change and destruction call back into this object.
        surfaceHolder.addCallback(this);
        // Older Android versions need push buffers for a surface that shows camera preview frames.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        this.previewCallback = callback;

        this.listener = handler;
        // The handler must be non-null here, even though later calls check listener for null; it
        // gets a reference back to this preview.
        this.listener.setCamera(this);

        this.orientation = 0;
        this.aspectType = 0;
        // 0: adjust width, 1: adjust height, otherwise fit inside the view
        this.layoutMode = 2;

        enabled = true;
    }

    /**
     * Releases the camera before telling the listener, so any retry starts from a closed camera; a
     * null exception is reported as an empty message.
     */
    private void handleError(Exception ex)
    {
        releaseCamera();
        if (this.listener != null)
        {
            if (ex != null)
            {
                this.listener.retryOrFail(ex.getMessage());
            }
            else
            {
                this.listener.retryOrFail("");
            }
        }
    }

    private void notifyState(boolean hasCamera, boolean hasPreview,
            boolean hasSurface)
    {
        if (this.listener != null)
        {
            listener.notifyStatus(hasCamera, hasPreview, hasSurface);
        }
    }

    /**
     * displayOrientation is kept for getDisplayOrientation, while the capture rotation is what the
     * camera applies to its preview. Any failure releases the camera through handleError.
     */
    @SuppressWarnings("deprecation")
    private void setupCamera()
    {
        if (this.camera != null)
        {
            displayOrientation = CameraOrientation.getDisplayRotation(
                    orientation, cameraId);
            int previewRotation = CameraOrientation.getCaptureRotation(
                    orientation, cameraId);
            try
            {
                this.camera.setDisplayOrientation(previewRotation);
                camera.setPreviewDisplay(surfaceHolder);
            }
            catch (Exception e)
            {
                handleError(e);
            }
        }
    }

    private void notifyPreviewStarted()
    {
        // Called right after the camera starts previewing, so the listener can reset itself for
        // new frames.
        if (this.listener != null)
            listener.reset();
    }

    public int getDisplayOrientation()
    {
        return displayOrientation;
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    public void setPreviewView(View previewView)
    {
        this.previewView = previewView;
    }

    /**
     * Sets width = ratio × current height; for example a height of 480 gives 640 with aspectRatio
     * 2, or 360 otherwise. The view must already be laid out, because a height of 0 gives a width
     * of 0.
     */
    public void adjustWidth(View view, int aspectRatio)
    {
        if (view != null)
        {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            float ratio = 0;

            // 2 means a 4:3 ratio, anything else 3:4
            if (aspectRatio == 2)
            {
                ratio = 1.3333334F;
            }
            else
            {
                ratio = 0.75F;
            }

            params.width = (int) (ratio * view.getHeight());
            view.setLayoutParams(params);

            invalidateParentView();
        }
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setAspectType(int type)
    {
        this.aspectType = type;
    }

    /**
     * Sets height = width / ratio; for example a width of 640 gives 480 with aspectRatio 2, or 853
     * otherwise.
     */
    public void adjustHeight(View view, int aspectRatio)
    {
        if (view != null)
        {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            float ratio = 0;

            if (aspectRatio == 2)
            {
                ratio = 1.3333334F;
            }
            else
            {
                ratio = 0.75F;
            }

            params.height = (int) (view.getWidth() / ratio);
            view.setLayoutParams(params);

            invalidateParentView();
        }
    }

    public void setRestartOnChange(boolean restartOnChange)
    {
        this.restartOnChange = restartOnChange;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Shrinks whichever side would overflow. For an 800x480 view at 4:3, 480×1.333=640 is not
     * above 800, so the width becomes 640. For a 480x800 view, 800×1.333 is above 480, so the
     * height becomes 480/1.333=360.
     */
    public void fitView(View view, int aspectRatio)
    {
        if (view != null)
        {
            ViewGroup.LayoutParams params = view.getLayoutParams();

            int width = view.getWidth();
            int height = view.getHeight();
            float ratio = 0;
            if (aspectRatio == 2)
            {
                ratio = 1.3333334F;
            }
            else
            {
                ratio = 0.75F;
            }
            if ((height * ratio) > width)
            {
                int newHeight = (int) (view.getWidth() / ratio);
                params.height = newHeight;
            }
            else
            {
                int newWidth = (int) (ratio * view.getHeight());
                params.width = newWidth;
            }
            view.setLayoutParams(params);

            invalidateParentView();
        }
    }

    public boolean isRestartOnChange()
    {
        return restartOnChange;
    }

    /**
     * Any camera already held is released first because only one Camera is kept. On failure
     * handleError reports to the listener and the method returns false.
     */
    public boolean openCamera(int id)
    {
        this.releaseCamera();
        boolean result = false;
        try
        {
            camera = Camera.open(id);
            cameraId = id;
            result = true;
            Log.i(TAG, "Open Camear success!");
        }
        catch (Exception ex)
        {
            camera = null;
            cameraId = -1;
            result = false;
            Log.e(TAG, "Open Camear Failed");
            handleError(ex);
        }
        return result;
    }

    /**
     * Pins the parent to its current measured size and paints it black. postInvalidate may be
     * called from any thread.
     */
    public void invalidateParentView()
    {
        if (parentView != null)
        {
            ViewGroup.LayoutParams params = parentView.getLayoutParams();
            params.width = parentView.getWidth();
            params.height = parentView.getHeight();
            parentView.setLayoutParams(params);
            parentView.setBackgroundColor(Color.BLACK);
            parentView.postInvalidate();
            Log.i(TAG, "invalidateParentView()=>width:" + params.width
                    + ",height:" + params.height);
        }
    }

    /**
     * Only acts when no camera is open. It opens the first front-facing camera found and then
     * stops searching. If there is none, camera stays null, and setupCamera runs only after a
     * successful open.
     */
    public void openFrontCamera()
    {
        if (camera == null)
        {
            if (Camera.getNumberOfCameras() > 0)
            {
                for (int i = 0; i < Camera.getNumberOfCameras(); i++)
                {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing)
                    {
                        if (openCamera(i))
                        {
                            setupCamera();
                        }
                        return;
                    }
                }
            }
        }
    }

    public void startPreview()
    {
        // A preview needs an open camera, an existing surface and no preview already running;
        // otherwise the else branch reports which of these holds.
        if (!previewing && camera != null && surfaceHolder.getSurface() != null)
        {
            try
            {

                Camera.Parameters param = camera.getParameters();
                param.setPictureFormat(ImageFormat.JPEG);
                param.setPreviewSize(previewWidth, previewHeight);
                camera.setParameters(param);

                // set the camera's preview callback with the format and size
                // above.
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
                // Set only after startPreview returns, so a failed start leaves previewing false.
                previewing = true;
                notifyPreviewStarted();

            }
            catch (Exception ex)
            {
                previewing = false;
                handleError(ex);
            }
        }
        else
            notifyState(camera != null, previewing,
                    surfaceHolder.getSurface() == null ? false : true);
    }

    public void stopPreview()
    {
        if (camera != null)
        {
            // The preview callback stays attached; releaseCamera is what detaches it.
            camera.stopPreview();
            previewing = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Log.i("SFHCAMERA", "SurfaceChanged");
        // While disabled, a surface change neither notifies the listener nor restarts the preview.
        if (!isEnabled())
        {
            Log.i("SFHCAMERA", "enable is false");
            return;
        }

        // mode 2: surface changed
        if (listener != null)
            listener.setMode(2);

        // Without restartOnChange, a caller must call startPreview itself after the surface
        // changes.
        if (isRestartOnChange())
        {
            startPreview();
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.i("SFHCamera", "surfaceCreated");

        if (!isEnabled())
        {
            Log.i("SFHCAMERA", "enable is false");
            return;
        }

        // mode 1: surface created
        if (listener != null)
            listener.setMode(1);

        // Resizes the view before opening the camera, so the preview binds to the surface at its
        // adjusted size.
        if (layoutMode == 0)
            adjustWidth(previewView, aspectType);
        else if (layoutMode == 1)
        {
            adjustHeight(previewView, aspectType);
        }
        else
        {
            fitView(previewView, aspectType);
        }

        if (!cameraSearched)
        {
            openFrontCamera();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Unlike creation and change, destruction is not gated by enabled, so the camera is always
        // released with the surface.
        Log.i("SFHCamera", "surfaceDestroyed");
        // mode 3: surface destroyed
        if (listener != null)
        {
            listener.setMode(3);
        }
        releaseCamera();
    }

    public void releaseCamera()
    {
        // Cleared even when no camera is held, so a later startPreview is not blocked.
        previewing = false;
        if (camera != null)
        {
            // The callback is detached before stopping and releasing, so no frame reaches
            // previewCallback after release.
            camera.setPreviewCallback(null);
            stopPreview();
            camera.release();
            camera = null;
            cameraId = -1;
            Log.i("SFHCamera", "The camera is closed successfullly");
        }
    }

}
