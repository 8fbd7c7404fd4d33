/*
 * Shows a non-cancelable AlertDialog whose title, message and button texts are resource ids stored
 * in the fragment arguments. The button clicks go through PositiveClickListener and
 * NegativeClickListener to the ConfirmListener held in the listener field. That field is set by
 * newInstance or, after the framework recreates the dialog, by the host activity when it
 * implements ConfirmListener.
 */
package com.melvelia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment
{

	/**
	 * Held only in memory, not in the arguments, so it is null after the framework recreates the
	 * fragment through the public constructor.
	 */
	ConfirmListener listener = null;

	/**
	 * For the framework, when it recreates a shown dialog; the arguments come back with it.
	 */
	public ConfirmDialogFragment()
	{
	}

	private ConfirmDialogFragment(ConfirmListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Three-argument form: it stores no "negative_text", so the dialog gets only a positive
	 * button.
	 */
	public static ConfirmDialogFragment newInstance(ConfirmListener listener,
			int titleResId, int messageResId, int positiveResId)
	{
		ConfirmDialogFragment fragment = new ConfirmDialogFragment(listener);

		Bundle args = new Bundle();
		args.putInt("title", titleResId);
		args.putInt("message", messageResId);
		args.putInt("positive_text", positiveResId);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Same as the form above, but also stores the negative button text.
	 */
	public static ConfirmDialogFragment newInstance(ConfirmListener listener,
			int titleResId, int messageResId, int positiveResId, int negativeResId)
	{
		ConfirmDialogFragment fragment = new ConfirmDialogFragment(listener);

		Bundle args = new Bundle();
		args.putInt("title", titleResId);
		args.putInt("message", messageResId);
		args.putInt("positive_text", positiveResId);
		args.putInt("negative_text", negativeResId);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// 获取传入的参数，并设置到AlertDialog中
		int titleResId = getArguments().getInt("title");
		int messageResId = getArguments().getInt("message");
		int positiveResId = getArguments().getInt("positive_text");
		// A missing "negative_text" reads as 0 from getInt, which is the case that skips the
		// negative button below.
		int negativeResId = getArguments().getInt("negative_text");

		// A recreated dialog answers its screen, when that screen is the listener.
		if (listener == null && getActivity() instanceof ConfirmListener)
		{
			listener = (ConfirmListener) getActivity();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(titleResId);
		builder.setMessage(messageResId);
		// The click listener keeps the fragment, not the listener, so it reads whatever listener
		// is set when the click happens.
		builder.setPositiveButton(positiveResId, new PositiveClickListener(
				this));

		if (negativeResId != 0)
		{
			builder.setNegativeButton(negativeResId, new NegativeClickListener(
					this));
		}

		AlertDialog alertDialog = builder.create();
		// Back presses and touches outside do not close it, so it closes only through its buttons.
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);

		return alertDialog;
	}

}
