package com.melvelia.util;

import android.os.AsyncTask;

/**
 * Runs one Task at a time. A start while a task is running, or while stopped, is skipped, so
 * preview frames that arrive during a computation are dropped.
 */
public class TaskRunner
{
    private volatile boolean running = false;
    private volatile boolean stopped = false;

    public void start(final Task task)
    {
        if (running || stopped)
            return;
        running = true;
        new AsyncTask<Object, Object, Object>()
        {
            @Override
            protected Object doInBackground(Object... params)
            {
                return task.compute();
            }

            @Override
            protected void onPostExecute(Object result)
            {
                running = false;
                if (!stopped)
                    task.onResult(result);
            }
        }.execute();
    }

    public void stop()
    {
        stopped = true;
    }

    public void resume()
    {
        stopped = false;
    }
}
