/*
 * Feeds a list of city name strings to a ListView, inflating one row per name and putting the name
 * in cityTv. It keeps the list reference it is given, and setObjects swaps it in. A null or empty
 * list counts as no rows.
 */
package com.hw.smarthome.ui.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.util.Ln;

import java.util.LinkedList;
import java.util.List;

public class CityNamesMgrListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context mContext;

	private List<String> objects = new LinkedList<String>(); // data

	public List<String> getObjects() {
		return objects;
	}

	public void setObjects(List<String> objects) {
		this.objects = objects;
	}

	public CityNamesMgrListAdapter(Context context, List<String> objectList) {
		mContext = context;
		try {
			layoutInflater = LayoutInflater.from(context);
		} catch (Exception e) {
			Ln.e(e, "加载上下文异常");
		}
		this.objects = objectList;
	}

	@Override
	public int getCount() {
		// A null or empty list reports 0, so the ListView never asks getView for rows.
		if (objects == null || objects.size() <= 0) {
			return 0;
		} else {
			return objects.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (objects == null || objects.size() <= 0) {
			return null;
		} else {
			return objects.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when a city is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call; convertView is not reused.
		View view = View.inflate(mContext,
				R.layout.ui_weather_city_names_item, null);
		TextView deleteCityTv = (TextView) view.findViewById(R.id.cityTv);
		view.findViewById(R.id.cityLine);
		
		deleteCityTv.setText(objects.get(position));


		return view;
	}

}
