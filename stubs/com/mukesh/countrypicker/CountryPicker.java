// Stand-in for the country picker's CountryPicker: a dialog listing countries with a search box; reports the tapped one.
package com.mukesh.countrypicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds a search field above a list and refills both mShown and the adapter's rows on every text
 * change, keeping only countries whose name, code or calling code contains the trimmed,
 * lower-cased text. The two are filled in the same order, so a tapped row's position picks its
 * country from mShown for the listener, if one is set.
 */
public class CountryPicker extends DialogFragment {

	private static final String TITLE = "dialogTitle";

	private CountryPickerListener mListener;
	private List<Country> mCountries = new ArrayList<Country>(Country.getAllCountries());
	private final List<Country> mShown = new ArrayList<Country>();
	private ArrayAdapter<String> mAdapter;

	public static CountryPicker newInstance(String dialogTitle) {
		CountryPicker picker = new CountryPicker();
		Bundle args = new Bundle();
		args.putString(TITLE, dialogTitle);
		picker.setArguments(args);
		return picker;
	}

	public void setListener(CountryPickerListener listener) {
		mListener = listener;
	}

	public void setCountriesList(List<Country> countries) {
		mCountries = new ArrayList<Country>(countries);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null && getArguments() != null) {
			getDialog().setTitle(getArguments().getString(TITLE));
		}
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		EditText search = new EditText(getActivity());
		search.setSingleLine(true);
		root.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ListView list = new ListView(getActivity());
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(mAdapter);
		filter("");
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString());
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					Country c = mShown.get(position);
					mListener.onSelectCountry(c.getName(), c.getCode(), c.getDialCode(), c.getFlag());
				}
			}
		});
		return root;
	}

	/** Shows the countries whose name, code or calling code contains the text. */
	private void filter(String text) {
		String q = text.trim().toLowerCase(Locale.ROOT);
		mShown.clear();
		mAdapter.clear();
		for (Country c : mCountries) {
			if (c.getName().toLowerCase(Locale.ROOT).contains(q) || c.getCode().toLowerCase(Locale.ROOT).contains(q)
					|| c.getDialCode().contains(q)) {
				mShown.add(c);
				mAdapter.add(c.getName() + " (" + c.getDialCode() + ")");
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
