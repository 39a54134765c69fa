/*
 * Lets the user pick a background colour from the theme_backgrounds resource array, shown as a
 * grid of plain coloured tiles. Tapping a tile writes that colour to the same preferences
 * MyUtil.setBackground reads, then closes the screen. The title's back button only closes it.
 */
package com.hw.smarthome.ui.more.activitys;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.hw.smarthome.R;
import com.hw.util.UIUtil;

/**
 * 主题：从应用自带的背景中选一个，保存到MyUtil.setBackground读取的设置中
 * 
 */
public class ThemeFragment extends Fragment {

	/** 与MyUtil相同的设置文件和键 */
	private static final String THEME_FILE = "THEME";
	private static final String WALLPAPER_PATH = "WALLPAPER_PATH";
	private static final String WALLPAPER_COLOR = "WALLPAPER_COLOR";

	private int[] colors;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_more_theme_fragment, container, false);
		view.findViewById(R.id.titleLeftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		TypedArray array = getResources().obtainTypedArray(R.array.theme_backgrounds);
		colors = new int[array.length()];
		for (int i = 0; i < colors.length; i++) {
			// An entry that is not a colour reads as 0, which is fully transparent.
			colors[i] = array.getColor(i, 0);
		}
		array.recycle();

		GridView themeGv = (GridView) view.findViewById(R.id.themeGv);
		themeGv.setAdapter(new ThemeAdapter());
		themeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The image path is removed because setBackground prefers an existing image file
				// over the colour; while a path is set, the chosen colour would not show. commit
				// writes synchronously, before the Activity finishes.
				getActivity().getSharedPreferences(THEME_FILE, Context.MODE_PRIVATE).edit()
						.remove(WALLPAPER_PATH).putInt(WALLPAPER_COLOR, colors[position]).commit();
				Toast.makeText(getActivity(), R.string.ui_theme_saved, Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		});
		return view;
	}

	/**
	 * One tile per colour, in array order.
	 */
	private class ThemeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return colors.length;
		}

		@Override
		public Integer getItem(int position) {
			return colors[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled tile when given one; a new tile is a plain View 120 dp high that
			// fills its column.
			if (convertView == null) {
				convertView = new View(getActivity());
				convertView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
						UIUtil.dip2px(getActivity(), 120)));
			}
			convertView.setBackgroundColor(colors[position]);
			return convertView;
		}
	}
}
