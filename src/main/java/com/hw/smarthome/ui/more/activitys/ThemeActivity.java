/*
 * Hosts a new ThemeFragment through the single-fragment activity's factory hook.
 */
package com.hw.smarthome.ui.more.activitys;

import android.support.v4.app.Fragment;

public class ThemeActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new ThemeFragment();
    }
}
