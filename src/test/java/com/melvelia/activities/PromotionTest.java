/*
 * Robolectric tests of promotions against a local LockAppServer. PromotionActivity fetches
 * promotions and shows them, and the store ends up with exactly the fetched rows, each marked
 * read. With the server down, an error toast appears and the stored rows stay, and a refresh after
 * the server starts fetches. AppLockActivity shows its badge after fetching unread promotions and
 * keeps the read flag of a row already stored. Fetching runs asynchronously, so tests poll with
 * TestHost.idleUntil and then idle more so the list lays out its rows.
 */
package com.melvelia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvelia.AppConstants;
import com.melvelia.R;
import com.melvelia.TestHost;
import com.melvelia.dao.Promotion;
import com.melvelia.dao.PromotionDao;
import com.melvelia.util.crypto.DesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lockserver.LockAppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Promotions, fetched from the server and stored. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private final PromotionDao store = new PromotionDao(app);
    private LockAppServer server;
    /**
     * Holds whichever activity a test opened, so tearDown can close it.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp()
    {
        // The store outlives a test, so each test starts from an empty table.
        store.deleteAll();
        // Clears earlier toasts so checks for no toast, or the latest one, see only this test's.
        ShadowToast.reset();
    }

    @After
    public void tearDown()
    {
        if (controller != null)
            controller.pause().stop().destroy();
        if (server != null)
            server.stop();
    }

    private void startServer() throws Exception
    {
        // Called only by tests that need the server. The serverDown test opens its activity before
        // starting it.
        server = LockAppServer.start(new File("target/stub-server.jks"), "changeit");
    }

    /**
     * A stored row with id-based title "Stored " + id; hasRead is stored as given.
     */
    private static Promotion promotion(String id, int hasRead)
    {
        Promotion promotion = new Promotion();
        promotion.id = id;
        promotion.user = "u0";
        promotion.title = "Stored " + id;
        promotion.details = promotion.beginTime = promotion.endTime = "-";
        promotion.hasRead = hasRead;
        return promotion;
    }

    private List<String> titles(List<?> promotions)
    {
        List<String> titles = new ArrayList<>();
        for (Object promotion : promotions)
            titles.add(((Promotion) promotion).getTitle());
        return titles;
    }

    /** The titles of the rows the list shows. */
    private static List<String> shown(PromotionActivity activity)
    {
        ListView list = activity.findViewById(R.id.promotion_listview);
        List<String> titles = new ArrayList<>();
        // Only the child views currently laid out are read, so this lists the rows on screen;
        // children without a title view are skipped.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            TextView title = list.getChildAt(i).findViewById(R.id.promotion_title_textview);
            if (title != null)
                titles.add(title.getText().toString());
        }
        return titles;
    }

    private PromotionActivity open()
    {
        ActivityController<PromotionActivity> built = Robolectric.buildActivity(PromotionActivity.class).setup();
        controller = built;
        return built.get();
    }

    @Test
    public void fetchedPromotionsAreListedAndStored() throws Exception
    {
        startServer();
        store.insertPromotion(promotion("9", 0));
        PromotionActivity activity = open();
        // Three is the number of promotions the server returns, in this order.
        assertTrue(TestHost.idleUntil(() -> activity.items.size() == 3));
        assertEquals(List.of("App Lock Pro free for a month", "New themes for the lock screen", "Tell us what you think"), titles(activity.items));
        TestHost.idle(100);
        assertEquals(titles(activity.items), shown(activity));
        List<?> stored = store.getAll();
        // The stored row "9" is gone: the store now holds exactly the fetched rows.
        assertEquals(titles(activity.items), titles(stored));
        for (Object promotion : stored)
            assertTrue(((Promotion) promotion).isRead());
        assertNull(ShadowToast.getTextOfLatestToast());
        // "Attend" opens the attend page for the promotion and the user the server gave.
        ListView list = activity.findViewById(R.id.promotion_listview);
        // Clicks attend on the second row, which the URL shows as promotion id 1.
        list.getChildAt(1).findViewById(R.id.promotion_attend).performClick();
        Intent attend = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, attend.getAction());
        // The user in the URL is the fourth field of the first promotion request the server
        // logged.
        assertEquals("http://lock.app.example/promotion/promotion-attend.php?id=1&user=" + server.promotionRequests().get(0)[3],
                attend.getDataString());
        // Each request's DES key is made afresh.
        assertNotEquals(DesUtil.generateKey(), DesUtil.generateKey());
    }

    @Test
    public void serverDownKeepsStoredListAndRefreshFetches() throws Exception
    {
        store.insertPromotion(promotion("9", 1));
        PromotionActivity activity = open();
        // With no server running, the fetch fails and shows the network error toast.
        assertTrue(TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.load_network_error), ShadowToast.getTextOfLatestToast());
        TestHost.idle(100);
        assertEquals(List.of("Stored 9"), shown(activity));
        assertEquals(List.of("Stored 9"), titles(store.getAll()));
        // Refresh once the server is back.
        startServer();
        // The refresh menu item fetches again once the server is up.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertTrue(TestHost.idleUntil(() -> activity.items.size() == 3));
        TestHost.idle(100);
        assertEquals(titles(activity.items), shown(activity));
        assertEquals(3, store.getAll().size());
    }

    @Test
    public void appListBadgeFollowsFetchedPromotionsKeepingWhatWasRead() throws Exception
    {
        startServer();
        app.getSharedPreferences(AppConstants.FACE_APP_LOCK_SETTINGS_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(AppConstants.PREF_KEY_IS_REGISTER, false).commit();
        // Row "1" is stored as read before the fetch. Afterwards it keeps its read flag, and the
        // two new rows are unread, which shows the badge.
        store.insertPromotion(promotion("1", 1));
        ActivityController<AppLockActivity> built = Robolectric.buildActivity(AppLockActivity.class).setup();
        controller = built;
        View badge = built.get().getActionBar().getCustomView().findViewById(R.id.overflow_new);
        assertTrue(TestHost.idleUntil(() -> store.getAll().size() == 3));
        TestHost.idle(100);
        assertEquals(View.VISIBLE, badge.getVisibility());
        List<Boolean> read = new ArrayList<>();
        for (Object promotion : store.getAll())
            read.add(((Promotion) promotion).isRead());
        assertEquals(List.of(true, false, false), read);
    }
}
