package com.melvelia.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melvelia.R;
import com.melvelia.dao.Promotion;
import com.melvelia.dao.PromotionResult;

import java.util.ArrayList;

class PromotionLoadTask extends AsyncTask
{

    protected PromotionResult loadPromotions(Void avoid[])
    {
        publishProgress(new ArrayList[] {
            activity.dataStore.getAll()
        });
        return activity.dataStore.fetchPromotions("http://lock.app.example/promotion/get-promotions.php", activity.getApplicationContext());
    }

    protected void showPromotions(PromotionResult promotionresult)
    {
        if (activity.destroyed)
            return;
        if (activity.refreshItem != null)
        {
            activity.refreshItem.collapseActionView();
            activity.refreshItem.setActionView(null);
        }
        activity.loadingLayout.setVisibility(4);
        if (promotionresult.code == 0)
        {
            activity.dataStore.deleteAll();
            ArrayList arraylist = promotionresult.getPromotions();
            java.util.Iterator iterator = arraylist.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                Promotion promotion = (Promotion)iterator.next();
                promotion.setHasRead(1);
                activity.dataStore.insertPromotion(promotion);
            } while (true);
            activity.items.clear();
            activity.items.addAll(arraylist);
            activity.adapter.notifyDataSetChanged();
            return;
        } else
        {
            Toast.makeText(activity.getApplicationContext(), R.string.load_network_error, 1).show();
            return;
        }
    }

    protected void publishList(ArrayList aarraylist[])
    {
        if (activity.isFinishing())
        {
            return;
        } else
        {
            activity.items = aarraylist[0];
            activity.adapter.notifyDataSetChanged();
            return;
        }
    }

    protected Object doInBackground(Object aobj[])
    {
        return loadPromotions((Void[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        showPromotions((PromotionResult)obj);
    }

    protected void onPreExecute()
    {
        activity.loadingLayout.setVisibility(4);
        if (activity.refreshItem != null)
        {
            activity.refreshItem.setActionView(R.layout.progressbar);
            activity.refreshItem.expandActionView();
        }
    }

    protected void onProgressUpdate(Object aobj[])
    {
        publishList((ArrayList[])aobj);
    }

    final PromotionActivity activity;

    PromotionLoadTask(PromotionActivity promotionactivity)
    {
        super();
        activity = promotionactivity;
    }
}
