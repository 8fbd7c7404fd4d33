/*
 * Forwards the dialog's negative button to the fragment's ConfirmListener as onCancel, and does
 * nothing when no listener is set.
 */
package com.melvelia.ui;

import android.content.DialogInterface;

// negative点击事件监听器
class NegativeClickListener implements DialogInterface.OnClickListener
{
	final ConfirmDialogFragment fragment;

	NegativeClickListener(ConfirmDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// 用户点击取消后回调的方法
		if (this.fragment.listener != null)
		{
			this.fragment.listener.onCancel();
		}
	}
}
