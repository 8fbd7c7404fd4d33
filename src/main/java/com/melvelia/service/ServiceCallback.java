package com.melvelia.service;

/**
 * What the lock screens and the lock settings ask of the bound WatchDogService.
 */
public interface ServiceCallback
{
    /** Lets the package through until another app comes to the front. */
    void addTempStopApp(String packageName);

    /** Reads "UnlockMode" again. */
    void onModeChanged();
}
