/*
 * Loads promotions in two stages: the cached ones from the local store are shown first through a
 * progress update, then the list fetched from the server replaces them. doInBackground reads the
 * cache and fetches, while onProgressUpdate and onPostExecute apply the results on the main
 * thread. A successful fetch rewrites the store with every promotion marked read.
 */
package com.melvelia.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melvelia.R;
import com.melvelia.dao.Promotion;
import com.melvelia.dao.PromotionResult;

import java.util.ArrayList;

class PromotionLoadTask extends AsyncTask
{

    protected PromotionResult loadPromotions(Void params[])
    {
        // publishProgress delivers the cached list to onProgressUpdate on the main thread while
        // the fetch below is still running.
        publishProgress(new ArrayList[] {
            activity.dataStore.getAll()
        });
        return activity.dataStore.fetchPromotions("http://lock.app.example/promotion/get-promotions.php", activity.getApplicationContext());
    }

    protected void showPromotions(PromotionResult result)
    {
        // Nothing is touched once the activity is destroyed; otherwise the refresh spinner is
        // removed before the result is handled.
        if (activity.destroyed)
            return;
        if (activity.refreshItem != null)
        {
            activity.refreshItem.collapseActionView();
            activity.refreshItem.setActionView(null);
        }
        activity.loadingLayout.setVisibility(View.INVISIBLE);
        // Only code 0 counts as success; the store is cleared before inserting, so it ends up
        // holding exactly the fetched list, and any other code only shows a toast.
        if (result.code == 0)
        {
            activity.dataStore.deleteAll();
            ArrayList promotions = result.getPromotions();
            java.util.Iterator iterator = promotions.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                Promotion promotion = (Promotion)iterator.next();
                promotion.setHasRead(1);
                activity.dataStore.insertPromotion(promotion);
            } while (true);
            activity.items.clear();
            activity.items.addAll(promotions);
            activity.adapter.notifyDataSetChanged();
            return;
        } else
        {
            Toast.makeText(activity.getApplicationContext(), R.string.load_network_error, Toast.LENGTH_LONG).show();
            return;
        }
    }

    protected void publishList(ArrayList lists[])
    {
        if (activity.isFinishing())
        {
            return;
        } else
        {
            // Replaces the activity's list object with the cached list rather than copying into
            // it; showPromotions later clears and refills this same list.
            activity.items = lists[0];
            activity.adapter.notifyDataSetChanged();
            return;
        }
    }

    protected Object doInBackground(Object params[])
    {
        return loadPromotions((Void[])params);
    }

    protected void onPostExecute(Object result)
    {
        showPromotions((PromotionResult)result);
    }

    protected void onPreExecute()
    {
        // The action-bar refresh item shows a progress bar while loading, in place of the
        // full-screen loading layout.
        activity.loadingLayout.setVisibility(View.INVISIBLE);
        if (activity.refreshItem != null)
        {
            activity.refreshItem.setActionView(R.layout.progressbar);
            activity.refreshItem.expandActionView();
        }
    }

    protected void onProgressUpdate(Object params[])
    {
        publishList((ArrayList[])params);
    }

    final PromotionActivity activity;

    PromotionLoadTask(PromotionActivity promotionactivity)
    {
        super();
        activity = promotionactivity;
    }
}
