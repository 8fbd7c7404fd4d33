/*
 * Opens the URL given at construction in whichever app handles ACTION_VIEW for it, such as a
 * browser, using the adapter's activity to start it.
 */
package com.melvelia.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PromotionAttendClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        adapter.activity.startActivity(intent);
    }

    final PromotionAdapter adapter;
    private final String url;

    PromotionAttendClickListener(PromotionAdapter promotionadapter, String s)
    {
        adapter = promotionadapter;
        url = s;
    }
}
