package com.melvelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import lockserver.LockAppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): Robolectric hosts the app as a phone would, creating
 * FaceLockApplication and launching LaunchActivity from the launcher, with the lock.app.example
 * stand-in server running; it prints the screen that comes up, its activity and its texts.
 * It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    private static void printTexts(View view)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                printTexts(group.getChildAt(i));
        }
    }

    @Test
    public void start() throws Exception
    {
        LockAppServer server = LockAppServer.start(new File("target/stub-server.jks"), "changeit");
        try
        {
            Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null)
            {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + screen.getClass().getName());
            printTexts(screen.getWindow().getDecorView());
        }
        finally
        {
            server.stop();
        }
    }
}
