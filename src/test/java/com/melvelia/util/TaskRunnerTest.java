/*
 * Checks TaskRunner with tasks that log their thread and block on a latch. compute runs on a
 * worker and onResult on the main looper. A start made while a task runs is dropped, and so is a
 * start made after stop, even once resume is called.
 */
package com.melvelia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.melvelia.TestHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame runner of face registration and unlock: one task at a time, held by stop. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest
{
    /**
     * Written from both the worker thread and the main thread.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    private static String where()
    {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
    }

    private Task task(final String name, final CountDownLatch gate)
    {
        return new Task()
        {
            public Object compute()
            {
                log.add(name + " on " + where());
                // Blocks the worker until the test counts down; an interrupt is swallowed and the
                // name is still returned.
                try { gate.await(); } catch (InterruptedException e) { }
                return name;
            }

            public void onResult(Object result)
            {
                log.add(result + " done on " + where());
            }
        };
    }

    @Test
    public void startPassesWhileRunningAndStopHoldsResults() throws Exception
    {
        TaskRunner runner = new TaskRunner();
        // open has count 0, so tasks given it never block.
        CountDownLatch gate = new CountDownLatch(1), open = new CountDownLatch(0);
        runner.start(task("first", gate));
        assertTrue(TestHost.idleUntil(() -> log.size() == 1));
        runner.start(task("dropped", open));
        gate.countDown();
        assertTrue(TestHost.idleUntil(() -> log.size() == 2));
        runner.stop();
        // Neither this task nor "dropped" ever logs, so the log reaching 4 entries comes from the
        // resumed task.
        runner.start(task("stopped", open));
        TestHost.idle(200);
        runner.resume();
        runner.start(task("resumed", open));
        assertTrue(TestHost.idleUntil(() -> log.size() == 4));
        assertEquals("[first on worker, first done on main, resumed on worker, resumed done on main]", log.toString());
    }
}
