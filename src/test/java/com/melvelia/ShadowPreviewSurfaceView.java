package com.melvelia;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface: Robolectric's SurfaceView holder has no Surface, so the camera preview would
 * never start; this holder has one, as a shown window's SurfaceView does (robolectric.properties).
 */
@Implements(SurfaceView.class)
public class ShadowPreviewSurfaceView extends ShadowSurfaceView
{
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder()
    {
        private final Surface surface = new Surface();

        @Override
        public Surface getSurface()
        {
            return surface;
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder()
    {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder()
    {
        return holder;
    }
}
