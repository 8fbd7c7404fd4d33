/*
 * One page of a four-page guide. newInstance stores the page position in the arguments, and
 * onCreateView reads it back to pick a layout. Only the last page wires a start button to
 * GuideStartClickListener, which relies on the appSettings created in onAttach.
 */
package com.melvelia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvelia.R;
import com.melvelia.dao.AppSettings;

public class GuideFragment extends Fragment
{
	int position;
	/**
	 * Set only on the instance and not kept in the arguments, so it is null on a recreated page.
	 */
	String title;
	Button startButton;
	AppSettings appSettings;

	public static GuideFragment newInstance(String title, int position)
	{
		GuideFragment guideFragment = new GuideFragment();
		guideFragment.title = title;
		guideFragment.position = position;
		// Kept in the arguments, which come back when the framework recreates the page.
		Bundle args = new Bundle();
		args.putInt("position", position);
		guideFragment.setArguments(args);
		return guideFragment;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Built together with the fragment; it reads appSettings only on click, and onAttach has set
	 * appSettings before any view exists.
	 */
	private View.OnClickListener startClickListener = new GuideStartClickListener(
			this);

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		appSettings = new AppSettings(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = null;
		// Read from the arguments rather than the field, so a recreated page still shows the right
		// layout.
		position = getArguments().getInt("position");
		switch (position)
		{
		case 0:
			view = inflater.inflate(R.layout.fragment_guide_one, null);
			break;
		case 1:
			view = inflater.inflate(R.layout.fragment_guide_two, null);
			break;
		case 2:
			view = inflater.inflate(R.layout.fragment_guide_three, null);
			break;
		// Only this last page has the start button.
		case 3:
			view = inflater.inflate(R.layout.fragment_guide_four, null);
			startButton = (Button) view.findViewById(R.id.guide_start);
			startButton.setOnClickListener(startClickListener);
			break;
		// Any other position falls back to the first page's layout.
		default:
			view = inflater.inflate(R.layout.fragment_guide_one, null);
			break;
		}
		// Makes the page fill the pager both ways.
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return view;
	}

}
