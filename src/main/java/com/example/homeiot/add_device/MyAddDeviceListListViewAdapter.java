/*
 * Adapts two parallel lists, display names and drawable resource ids, into rows that show an icon
 * beside a name in a list or grid. The names list sets the row count, so icons must hold at least
 * as many entries.
 */
package com.example.homeiot.add_device;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.homeiot.R;

import java.util.List;

/**
 * 添加列表的适配器：每行一个名称和它的图标
 */
public class MyAddDeviceListListViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> names;
	private final List<Integer> icons;

	public MyAddDeviceListListViewAdapter(Context context, List<String> names, List<Integer> icons) {
		this.context = context;
		this.names = names;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, since the rows carry no ids of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// item_icon_text is inflated only when no recycled row is offered. A recycled row has both
		// its icon and its name reset below, so no value from its old position remains.
		if (view == null) {
			view = View.inflate(context, R.layout.item_icon_text, null);
		}
		((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(icons.get(position));
		((TextView) view.findViewById(R.id.tv_name)).setText(names.get(position));
		return view;
	}
}
