/*
 * Activity base that places the Fragment from createFragment into its single container.
 */
package com.hw.smarthome.ui.more.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.hw.smarthome.R;

/**
 * 只显示一个Fragment的Activity
 * 
 */
public abstract class SingleFragmentActivity extends FragmentActivity {

	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_single_fragment_activity);
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager has already restored the fragment. So a new one is
		// added, and createFragment called, only when the container is empty.
		if (fm.findFragmentById(R.id.singleFragmentContainer) == null) {
			fm.beginTransaction().add(R.id.singleFragmentContainer, createFragment()).commit();
		}
	}
}
