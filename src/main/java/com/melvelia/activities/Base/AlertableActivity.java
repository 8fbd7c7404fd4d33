/*
 * Gives activities empty confirm and cancel callbacks, so subclasses override only the
 * ConfirmListener events they need.
 */
package com.melvelia.activities.Base;

import android.support.v4.app.FragmentActivity;

import com.melvelia.ui.ConfirmListener;

/**
 * Base activity providing empty onConfirm/onCancel callbacks
 */
public abstract class AlertableActivity extends FragmentActivity implements
        ConfirmListener {

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }

}
