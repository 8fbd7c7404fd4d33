/*
 * Sends feedback from FeedbackActivity to a local LockAppServer that is started for each test from
 * a keystore file and stopped afterwards. submit fills the feedback and contact fields and clicks
 * the send menu item. The tests check the toast shown, then run the looper so they can read what
 * the server recorded.
 */
package com.melvelia.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.melvelia.R;
import com.melvelia.TestHost;

import java.io.File;

import lockserver.LockAppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest
{
    private LockAppServer server;

    @Before
    public void setUp() throws Exception
    {
        // A fresh server for each test means its feedback list starts empty.
        server = LockAppServer.start(new File("target/stub-server.jks"), "changeit");
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    private FeedbackActivity submit(String content, String contact)
    {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edittext_feedback)).setText(content);
        ((EditText) activity.findViewById(R.id.edittext_contact)).setText(contact);
        shadowOf(activity).clickMenuItem(R.id.menu_feedback);
        return activity;
    }

    @Test
    public void feedbackTextAndContactArriveAtServer() throws Exception
    {
        FeedbackActivity activity = submit("Face unlock is slow", "me@example.com");
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        // Feedback does not arrive at once, so this waits up to five seconds. The stored entry
        // holds the content first and the contact second.
        assertTrue(TestHost.idleUntil(() -> !server.feedback().isEmpty()));
        assertArrayEquals(new String[] {"Face unlock is slow", "me@example.com"}, server.feedback().get(0));
    }

    @Test
    public void emptyFeedbackPostsNothing() throws Exception
    {
        FeedbackActivity activity = submit("", "me@example.com");
        assertEquals(activity.getString(R.string.not_empty_feedback), ShadowToast.getTextOfLatestToast());
        // Runs for half a second, so a post would have had time to arrive before the list is
        // checked as empty.
        TestHost.idle(500);
        assertTrue(server.feedback().isEmpty());
    }
}
