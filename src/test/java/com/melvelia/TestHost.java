package com.melvelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.hardware.Camera;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melvelia.service.WatchDogService;
import com.weltarix.face.FaceProcessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part in tests: a front camera, preview frames, surfaces, the bound service, and the
 * face engine started behind its refused licence as a licensed start would.
 */
public final class TestHost
{
    /** Person id and name the app stores faces under (FaceLockApplication.sPersonId, sBrandName). */
    public static final long PERSON = 1;
    public static final int WIDTH = 240, HEIGHT = 320;

    /** A front camera whose frames need no rotation: frames are WIDTH x HEIGHT, upright. */
    public static void addFrontCamera()
    {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 0;
        ShadowCamera.addCameraInfo(0, front);
    }

    /** Loads the model parameters as FaceInit's licensed path would, and empties the face store. */
    public static void readyFaceEngine() throws Exception
    {
        Method load = FaceProcessor.class.getDeclaredMethod("loadFaceModel");
        load.setAccessible(true);
        load.invoke(FaceProcessor.getInstance());
        FaceLockApplication.sFaceEngineReady = true;
        FaceProcessor engine = FaceProcessor.getInstance();
        int count = engine.getFaceCount(PERSON);
        if (count > 0)
        {
            long[] ids = new long[count];
            engine.getFaceIds(PERSON, ids);
            engine.deleteFaces(PERSON, ids);
        }
    }

    /**
     * An NV21 frame of WIDTH x HEIGHT on a plain grey background: 'A' and 'B' are two different
     * made faces inside the registration oval, ' ' is a blank frame.
     */
    public static byte[] frame(char face)
    {
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        java.util.Arrays.fill(data, (byte) 128);
        if (face == ' ')
            return data;
        for (int y = 100; y < 220; y++)
        {
            for (int x = 70; x < 170; x++)
            {
                int value = face == 'A' ? (y >= 150 && y < 170 ? 200 : 40) : (x >= 110 && x < 130 ? 230 : 70);
                data[y * WIDTH + x] = (byte) value;
            }
        }
        return data;
    }

    /** Creates and sizes the surface as the window would, which opens the camera. */
    public static void startSurface(SurfaceView view)
    {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
        {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, WIDTH, HEIGHT);
        }
    }

    /** The Camera that a CameraPreview opened. */
    public static Camera camera(Object cameraPreview) throws Exception
    {
        return (Camera) field(cameraPreview, "camera");
    }

    public static Object field(Object owner, String name) throws Exception
    {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
        {
            try
            {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            }
            catch (NoSuchFieldException e)
            {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Hands a preview frame to the camera's callback and waits for the frame's work to end. */
    public static void sendFrame(Camera camera, byte[] frame) throws Exception
    {
        shadowOf(camera).invokePreviewCallback(frame);
        idle(300);
    }

    /** Creates WatchDogService and makes bindService hand its binder to the screens. */
    public static ServiceController<WatchDogService> bindWatchDog()
    {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<WatchDogService> controller = Robolectric.buildService(WatchDogService.class).create();
        IBinder binder = controller.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WatchDogService.class), binder);
        return controller;
    }

    /** Runs the main looper, its clock and background work for about the given time. */
    public static void idle(long millis) throws InterruptedException
    {
        for (long spent = 0; spent < millis; spent += 10)
        {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Idles until the condition holds, at most five seconds. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
