/*
 * Loads promotions for an AppLockActivity in two stages. doInBackground first publishes the
 * locally stored list as progress, so the screen shows it at once, and then fetches a fresh list
 * from the server. On result code 0 the stored rows are replaced with the fetched ones, items read
 * before keep their read flag, and the activity's list is swapped and refreshed. Any other code
 * leaves the cached list in place. Both UI-thread callbacks return early once the activity is
 * destroyed.
 */
package com.melvelia.activities;

import android.os.AsyncTask;

import com.melvelia.dao.Promotion;
import com.melvelia.dao.PromotionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class PromotionStateLoadTask extends AsyncTask
{
	AppLockActivity activity;

	/**
	 * A null list gives an empty set, so the merge in onPromotionsLoaded then marks nothing as
	 * read.
	 */
	private HashSet collectReadIds(ArrayList items)
	{
		HashSet resultSet = new HashSet();
		if (items != null)
		{
			Iterator iterator = items.iterator();
			while (iterator.hasNext())
			{
				Promotion item = (Promotion) iterator.next();
				if (item.isRead())
				{
					resultSet.add(item.getId());
				}
			}
		}
		return resultSet;
	}

	protected PromotionResult fetchPromotions(
			Void[] parameters)
	{
		// Runs on the worker thread. The cached list reaches showCachedList on the UI thread while
		// the network call is still in progress.
		publishProgress(new ArrayList[] { activity.promotionDao.getAll() });
		return activity.promotionDao.fetchPromotions("https://lock.app.example/promotion/get-promotions.php",
				activity.getApplicationContext());
	}

	protected void onPromotionsLoaded(PromotionResult result)
	{
		if (activity.destroyed)
		{
			return;
		}
		// Only this branch touches storage. The read ids are taken from the items on screen before
		// that list is cleared below, so reading them later would find nothing.
		if (result.code == 0)
		{
			activity.promotionDao.deleteAll();
			// Keep the read state of promotions that were already read
			HashSet readIds = collectReadIds(activity.promotionItems);
			ArrayList items = result.getPromotions();
			Iterator iterator = items.iterator();
			while (iterator.hasNext())
			{
				Promotion item = (Promotion) iterator.next();
				if (readIds.contains(item.getId()))
				{
					item.setHasRead(1);
				}
				activity.promotionDao.insertPromotion(item);
			}
			activity.promotionItems.clear();
			activity.promotionItems.addAll(items);
			activity.refreshPromotionState();
		}
		else
		{
			return;
		}
	}

	@Override
	protected Object doInBackground(Object[] parameters)
	{
		return this.fetchPromotions((Void[]) parameters);
	}

	@Override
	protected void onCancelled()
	{
	}

	@Override
	protected void onPostExecute(Object result)
	{
		this.onPromotionsLoaded((PromotionResult) result);
	}

	@Override
	protected void onProgressUpdate(Object[] values)
	{
		this.showCachedList((ArrayList[]) values);

	}

	protected void showCachedList(ArrayList[] cachedList)
	{
		if (activity.destroyed)
			return;
		activity.promotionItems.clear();
		activity.promotionItems.addAll(cachedList[0]);
		activity.refreshPromotionState();
	}

}
