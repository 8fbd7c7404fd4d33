/*
 * Forwards the dialog's positive button to the fragment's ConfirmListener as onConfirm, and does
 * nothing when no listener is set.
 */
package com.melvelia.ui;

import android.content.DialogInterface;

// positive点击事件监听器
class PositiveClickListener implements DialogInterface.OnClickListener
{
	final ConfirmDialogFragment fragment;

	PositiveClickListener(ConfirmDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// 用户点击确认后回调的方法
		if (this.fragment.listener != null)
		{
			this.fragment.listener.onConfirm();
		}
	}
}
