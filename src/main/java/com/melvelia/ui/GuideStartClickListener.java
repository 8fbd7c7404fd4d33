/*
 * Handles the last guide page's start button. It opens RegisterActivity when AppSettings is in
 * register mode, then finishes the guide screen.
 */
package com.melvelia.ui;

import android.content.Intent;
import android.view.View;

import com.melvelia.activities.RegisterActivity;

// 引导页开始按钮的点击监听器
class GuideStartClickListener implements View.OnClickListener
{
	final GuideFragment fragment;

	GuideStartClickListener(GuideFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		if (fragment.appSettings.isRegisterMode())
		{
			Intent intent = new Intent(fragment.getActivity(),
					RegisterActivity.class);
			fragment.getActivity().startActivity(intent);
		}
		// Runs in both cases, so without register mode the guide simply closes.
		fragment.getActivity().finish();
	}
}
