/*
 * Robolectric tests of the feedback page. After sign-up and login, a test opens the page the way
 * callers do, through FeedBackFragment.getInstance and MainAcUtils, types into inputEdt, posts,
 * and reads rows through the list's adapter. The static block sets the server's reply delay to 0
 * before any test in the class runs, so a reply is there by the next visit. One test covers a
 * post, its character counter, toast and reloaded reply; the other checks that an empty message is
 * never sent by scanning the broadcasts the app made.
 */
package com.hw.smarthome.ui.func.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.host.AppHost;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.smarthome.ui.util.MainAcUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	static {
		// the stand-in server's staff reply at once
		System.setProperty("stubserver.feedbackReplyMs", "0");
	}

	private final AppHost host = new AppHost();
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		AppHost.shutdown();
	}

	/** Opens the feedback page as a caller does, through getInstance. */
	private FragmentActivity openFeedback() {
		FragmentActivity a = (FragmentActivity) host.getActivity();
		MainAcUtils.changeFragmentWithBack(a.getSupportFragmentManager(), FeedBackFragment.getInstance());
		host.settle(5000);
		return a;
	}

	private static String row(ListView list, int position, int id) {
		// Builds the row anew from the adapter with no convertView, so the text is what the
		// adapter binds for that position; inputEdt and reply here are ids inside the row layout.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void aPostedMessageIsListedAndKeptWithItsReply() {
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn("13900001301", "123456");
		FragmentActivity a = openFeedback();
		ListView list = a.findViewById(R.id.feedbackLv);
		assertEquals(0, list.getAdapter().getCount());

		EditText input = a.findViewById(R.id.inputEdt);
		input.setText("Dim screen");
		// "Dim screen" is 10 characters and 118 are left, so the limit traced here is 128.
		assertEquals(app.getString(R.string.text_num_limit_left, 118), ((TextView) a.findViewById(R.id.countTv)).getText().toString());
		a.findViewById(R.id.postBtn).performClick();
		host.settle(5000);
		assertEquals(app.getString(R.string.ui_func_feedback_success), ShadowToast.getTextOfLatestToast());
		// A successful post empties the input and adds exactly one row.
		assertEquals("", input.getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.ui_func_feedback_questinon) + "Dim screen", row(list, 0, R.id.inputEdt));

		// the next visit lists what the server keeps, with its reply
		MainAcUtils.changeFragment(a.getSupportFragmentManager(), HomeFragment.getInstance());
		host.settle(2000);
		openFeedback();
		list = a.findViewById(R.id.feedbackLv);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.ui_func_feedback_questinon) + "Dim screen", row(list, 0, R.id.inputEdt));
		// Both the question and the exact reply text the server gives are shown with their prefix
		// strings.
		assertEquals(app.getString(R.string.ui_func_feedback_reply) + "您好，您反馈的问题已收到，我们会尽快处理，感谢您的支持！",
				row(list, 0, R.id.reply));
	}

	@Test
	public void anEmptyMessageIsNotSent() {
		host.launch();
		host.settle(5000);
		host.signUpAndLogIn("13900001302", "123456");
		FragmentActivity a = openFeedback();
		EditText input = a.findViewById(R.id.inputEdt);
		a.findViewById(R.id.postBtn).performClick();
		host.settle(2000);
		// The empty message gets a field error on the input and no toast.
		assertEquals(app.getString(R.string.ui_func_feedback_input_error), String.valueOf(input.getError()));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) a.findViewById(R.id.feedbackLv)).getAdapter().getCount());
		// Every broadcast to UIActivity's action that carries an action bundle is checked, and
		// none may name s006!doAddMessage.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			Bundle b = i.getBundleExtra("action");
			if (UIActivity.class.getName().equals(i.getAction()) && b != null) {
				assertEquals(false, "s006!doAddMessage".equals(b.getString("name")));
			}
		}
	}
}
