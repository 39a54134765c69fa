/*
 * Calls HintView.hint with a string resource id and reads the latest toast through ShadowToast to
 * check that it shows that string's text.
 */
package com.zf.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.hw.smarthome.R;

@RunWith(RobolectricTestRunner.class)
public class HintViewTest {

	@Test
	public void hintShowsTheStringResourceAsAToast() {
		HintView.hint(RuntimeEnvironment.getApplication(), R.string.hint_net_open_network);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hint_net_open_network),
				ShadowToast.getTextOfLatestToast());
	}
}
