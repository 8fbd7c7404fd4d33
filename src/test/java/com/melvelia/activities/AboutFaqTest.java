/*
 * Checks the about and FAQ screens under Robolectric: the about screen shows version name "1.0",
 * and the FAQ web view loads an asset page picked by the default locale. The test changes the
 * JVM-wide default locale, so the value captured when the test object is built is restored after
 * each test.
 */
package com.melvelia.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.*;

import com.melvelia.*;

import java.util.Locale;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The about and FAQ screens (share is the main menu's, in MainScreenTest). */
@RunWith(RobolectricTestRunner.class)
public class AboutFaqTest
{
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale()
    {
        Locale.setDefault(locale);
    }

    /**
     * Builds a fresh FAQ screen on each call, so the page reflects the locale set just before, and
     * returns the URL its web view last loaded.
     */
    private static String faqPage()
    {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        return shadowOf((WebView) faq.findViewById(R.id.webview_faq)).getLastLoadedUrl();
    }

    @Test
    public void aboutShowsTheVersionNameAndFaqThePageOfTheLocale()
    {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_text_view)).getText().toString());

        Locale.setDefault(Locale.US);
        assertEquals("file:///android_asset/faq_en.html", faqPage());
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("file:///android_asset/faq_cn.html", faqPage());
    }
}
