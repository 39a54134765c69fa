package com.hw.smarthome.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hw.smarthome.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric as Android would: the stand-in server in-process, the launcher
 * activity, every activity it starts, and every service the app starts (Robolectric only records
 * startService; here each one is created and receives its start command).
 */
public class AppHost {

	private static StubServer server;

	private final Application application = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private ActivityController<? extends Activity> current;
	private int startId = 0;

	/** Starts the stand-in server once per JVM and points the app's HTTP at it. */
	public static synchronized StubServer startServer() {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("smarthome.server", "http://127.0.0.1:" + server.getPort());
		}
		return server;
	}

	/** Starts the server, launches StartActivity and follows what it starts. */
	public Activity launch() {
		startServer();
		current = Robolectric.buildActivity(StartActivity.class).setup();
		follow();
		return getActivity();
	}

	/** The activity in front. */
	public Activity getActivity() {
		return current == null ? null : current.get();
	}

	/**
	 * Creates the services the app started since the last call and opens the activities it
	 * started (the newest one ends up in front).
	 */
	public void follow() {
		for (int round = 0; round < 20; round++) {
			boolean moved = startServices();
			Intent next = shadowOf(application).getNextStartedActivity();
			if (next != null) {
				moved |= open(next);
			}
			if (!moved) {
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private boolean open(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(application.getPackageName())) {
			return false;
		}
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			return false;
		}
		ActivityController<? extends Activity> previous = current;
		current = Robolectric.buildActivity(cls, intent).setup();
		if (previous != null) {
			if (previous.get().isFinishing()) {
				previous.pause().stop().destroy();
			} else {
				previous.pause().stop();
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private boolean startServices() {
		boolean started = false;
		Intent intent;
		while ((intent = shadowOf(application).getNextStartedService()) != null) {
			ComponentName component = intent.getComponent();
			if (component == null) {
				continue;
			}
			ServiceController<? extends Service> controller = services.get(component.getClassName());
			if (controller == null) {
				Class<? extends Service> cls;
				try {
					cls = (Class<? extends Service>) Class.forName(component.getClassName());
				} catch (ClassNotFoundException e) {
					continue;
				}
				controller = Robolectric.buildService(cls, intent).create();
				services.put(component.getClassName(), controller);
				markRunning();
			}
			controller.startCommand(0, ++startId);
			started = true;
		}
		return started;
	}

	/** Lists the created services as running, so ActivityManager.getRunningServices reports them. */
	private void markRunning() {
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		for (String name : services.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(application.getPackageName(), name);
			info.process = application.getPackageName();
			info.started = true;
			running.add(info);
		}
		ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(running);
	}

	/**
	 * Runs what is due on the main looper, creates started services and follows started
	 * activities, until the app's background threads have finished (at most maxMillis).
	 */
	public void settle(long maxMillis) {
		long deadline = System.currentTimeMillis() + maxMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			if (!backgroundBusy()) {
				shadowOf(Looper.getMainLooper()).idle();
				follow();
				if (!backgroundBusy()) {
					return;
				}
			}
			if (System.currentTimeMillis() > deadline) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** The app's own worker threads: the service's "SmartHome-*" threads and plain new Thread(...)s. */
	private static boolean backgroundBusy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String name = t.getName();
			if (t.isAlive() && (name.startsWith("SmartHome-") || name.startsWith("Thread-"))) {
				return true;
			}
		}
		return false;
	}
}
