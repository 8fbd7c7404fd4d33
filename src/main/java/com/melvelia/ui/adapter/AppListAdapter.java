package com.melvelia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvelia.R;
import com.melvelia.dao.AppLockDao;
import com.melvelia.model.AppInfo;
import com.melvelia.util.AndroidUtils;

import java.util.List;

/**
 * Binds AppInfo rows to list items that show an icon, a label, a type text and a lock toggle. A
 * single LockToggleListener serves every row: it finds the row through the position stored as the
 * toggle's tag, writes the change through lockDao and updates the shared list.
 */
public class AppListAdapter extends BaseAdapter
{
	/**
	 * Shared with the fragment that created the adapter, and also read and changed by
	 * LockToggleListener.
	 */
	List apps;
	private Context context;
	private LockToggleListener listener;
	AppLockDao lockDao;

	public AppListAdapter(Context context, List apps)
	{
		super();
		this.context = context;
		this.apps = apps;
		lockDao = new AppLockDao(this.context);
		// One listener instance is used for all rows; the tag set in getView tells it which row
		// fired.
		listener = new LockToggleListener(this);
	}

	@Override
	public int getCount()
	{
		return apps.size();
	}

	@Override
	public Object getItem(int position)
	{
		return apps.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are just positions, so they change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflates only when there is no recycled view; a recycled view keeps its old listener
			// and tag until they are reset below.
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.lock_app_item, null);
		}

		AppInfo appInfo = (AppInfo) apps.get(position);

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.iv_app_icon);

		TextView textView = (TextView) convertView.findViewById(R.id.tv_app_name);

		TextView typeTextView = (TextView) convertView
				.findViewById(R.id.tv_app_type);

		ToggleButton toggleButton = (ToggleButton) convertView
				.findViewById(R.id.switch_button);

		imageView.setImageDrawable(appInfo.getIcon());

		textView.setText(appInfo.getLabel());

		typeTextView.setText(AndroidUtils.getAppTypeName(appInfo, context));

		// The shared listener turns this tag back into a list index.
		toggleButton.setTag(position);
		// Detached first, so that setting the checked state of a recycled row does not fire the
		// listener and write a lock change to the DAO.
		toggleButton.setOnCheckedChangeListener(null);

		if (((AppInfo) apps.get(position)).isLocked())
		{
			toggleButton.setChecked(true);
		}
		else
		{
			toggleButton.setChecked(false);
		}

		// Attached again only after the state is set, so only user toggles reach it.
		toggleButton.setOnCheckedChangeListener(listener);

		return convertView;
	}

}
