/*
 * Answers a confirm dialog: onConfirm on its positive button, onCancel on its negative one.
 */
package com.melvelia.ui;

public interface ConfirmListener
{
	void onConfirm();

	void onCancel();
}
