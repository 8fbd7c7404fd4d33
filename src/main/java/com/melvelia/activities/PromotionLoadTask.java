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
            activity.promotionDao.getLocalPromotions()
        });
        return activity.promotionDao.fetch("http://lock.app.example/promotion/get-promotions.php", activity.getApplicationContext());
    }

    protected void showPromotions(PromotionResult promotionresult)
    {
        if (activity.cancelled)
            return;
        if (activity.progressItem != null)
        {
            activity.progressItem.collapseActionView();
            activity.progressItem.setActionView(null);
        }
        activity.loadingView.setVisibility(4);
        if (promotionresult.code == 0)
        {
            activity.promotionDao.clear();
            ArrayList arraylist = promotionresult.getPromotions();
            java.util.Iterator iterator = arraylist.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                Promotion promotion = (Promotion)iterator.next();
                promotion.setHasRead(1);
                activity.promotionDao.insert(promotion);
            } while (true);
            activity.promotions.clear();
            activity.promotions.addAll(arraylist);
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
            activity.promotions = aarraylist[0];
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
        activity.loadingView.setVisibility(4);
        if (activity.progressItem != null)
        {
            activity.progressItem.setActionView(R.layout.progressbar);
            activity.progressItem.expandActionView();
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
