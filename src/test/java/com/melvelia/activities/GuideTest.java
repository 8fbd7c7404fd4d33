/*
 * Checks GuideActivity's pager. With default settings it has four pages, and the last has a start
 * button that opens face registration and finishes the guide. With register mode off it has three
 * pages and no start button. The tests page through the indicator or the pager and run the looper
 * so paging settles before they assert.
 */
package com.melvelia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.melvelia.R;
import com.melvelia.TestHost;
import com.melvelia.dao.AppSettings;
import com.melvelia.ui.GuideFragment;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide's pages, and its start button opening face registration. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest
{
    @Test
    public void startOnTheLastPageOpensRegistration() throws Exception
    {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        // Four pages with register mode left at its default.
        assertEquals(4, pager.getAdapter().getCount());
        CirclePageIndicator indicator = (CirclePageIndicator) guide.findViewById(R.id.indicator);
        // Moving the indicator to index 3 must also move the pager there.
        indicator.setCurrentItem(3);
        TestHost.idle(100);
        assertEquals(3, pager.getCurrentItem());
        // The framework recreates a page from its class and arguments alone.
        Fragment last = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3");
        // Page 3 is rebuilt from its class and arguments only, and it must still inflate a start
        // button, so that page's content has to depend on its arguments.
        Fragment again = Fragment.instantiate(guide, GuideFragment.class.getName(), last.getArguments());
        assertNotNull(again.onCreateView(LayoutInflater.from(guide), null, null).findViewById(R.id.guide_start));
        guide.findViewById(R.id.guide_start).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Besides starting registration, the start button finishes the guide.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void outsideRegisterModeThreePagesWithoutStart() throws Exception
    {
        // Register mode is turned off before the guide is built, so its page count reflects the
        // setting.
        new AppSettings(RuntimeEnvironment.getApplication()).setRegisterMode(false);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(2);
        TestHost.idle(100);
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.pager)).getAdapter().getCount());
        // Even on the last page no start button exists in the view tree.
        assertNull(guide.findViewById(R.id.guide_start));
    }
}
