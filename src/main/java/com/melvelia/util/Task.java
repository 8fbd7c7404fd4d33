package com.melvelia.util;

/**
 * A unit of frame work run by TaskRunner: compute off the main thread, onResult on it.
 */
public interface Task
{
    Object compute();

    void onResult(Object result);
}
