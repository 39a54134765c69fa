package com.hw.smarthome.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.hw.smarthome.StartActivity;
import com.hw.smarthome.po.AppUserPO;
import com.hw.smarthome.po.UserBasePO;
import com.hw.smarthome.ui.util.MainAcUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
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
	/** What the launches of a test started; shutdown() ends them, as a process end would. */
	private static final List<ActivityController<? extends Activity>> liveActivities = new ArrayList<>();
	private static final List<ServiceController<? extends Service>> liveServices = new ArrayList<>();

	private final Application application = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private ActivityController<? extends Activity> current;
	private int startId = 0;

	/** Starts the stand-in server once per JVM and points the app's HTTP at it. */
	public static synchronized StubServer startServer() {
		if (server == null) {
			// the server's devices keep real time (System.currentTimeMillis is not Robolectric's clock):
			// short delays keep the tests quick
			setDefault("stubserver.pairDelayMs", "300");
			setDefault("stubserver.updateMs", "3000");
			server = StubServer.start(0);
			System.setProperty("smarthome.server", "http://127.0.0.1:" + server.getPort());
		}
		return server;
	}

	private static void setDefault(String key, String value) {
		if (System.getProperty(key) == null) {
			System.setProperty(key, value);
		}
	}

	/** Starts the server, launches StartActivity and follows what it starts. */
	public Activity launch() {
		startServer();
		current = track(Robolectric.buildActivity(StartActivity.class).setup());
		follow();
		return getActivity();
	}

	/** Sends a request as the screens do (through MainAcUtils and the running service) and settles. */
	public void request(String name, int type, Bundle extras) {
		MainAcUtils.send2Service(application, extras == null ? new Bundle() : extras, name, type);
		settle(5000);
	}

	/** Registers an account on the server and logs it in, as the register and login screens do. */
	public void signUpAndLogIn(String phone, String password) {
		AppUserPO user = new AppUserPO();
		user.setPhoneNo(phone);
		user.setPassword(password);
		user.setName("User " + phone);
		user.setCountryCode("+86");
		user.setBaseInfo(new UserBasePO());
		Bundle register = new Bundle();
		register.putSerializable("APPUSERPO", user);
		request("WG_1_1_4_2", 0, register);
		Bundle login = new Bundle();
		login.putString("phone", phone);
		login.putString("passwd", password);
		request("WG_1_1_2", 0, login);
	}

	/** Binds a device id to the logged-in account and brings it online, as the binding screens do. */
	public void addDevice(String deviceId) {
		Bundle reg = new Bundle();
		reg.putString("sensorId", deviceId);
		request("010102", 0, reg);
		Bundle wifi = new Bundle();
		wifi.putString("ssid", "home");
		wifi.putString("passwd", "12345678");
		request("010105", 0, wifi);
		sleep(Long.getLong("stubserver.pairDelayMs") + 100);
		request("010103", 0, null);
	}

	/** Waits in real time (the server's devices keep real time). */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The activity in front. */
	public Activity getActivity() {
		return current == null ? null : current.get();
	}

	/**
	 * After the activity in front has called finish(): pauses and ends it and brings back the
	 * newest live activity below it, as Android does, then settles.
	 */
	public void returnFromFinished() {
		ActivityController<? extends Activity> finished = current;
		finished.pause();
		for (int i = liveActivities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> below = liveActivities.get(i);
			if (below != finished && !below.get().isFinishing() && !below.get().isDestroyed()) {
				current = below;
				below.restart().resume();
				break;
			}
		}
		finished.stop().destroy();
		settle(5000);
	}

	/**
	 * Another app's screen (camera, album) covers the activity in front and closes again: the
	 * activity is paused and stopped, the result is delivered while it is away (the caller's
	 * runnable, e.g. ShadowActivity.receiveResult), then it comes back to the front; then settles.
	 */
	public void coverByOtherApp(Runnable deliverResult) {
		ActivityController<? extends Activity> front = current;
		front.pause().stop();
		deliverResult.run();
		front.restart().resume();
		settle(5000);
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
		ActivityController<? extends Activity> running = runningSingleTask(cls);
		if (running != null) {
			return bringToFront(running, intent);
		}
		ActivityController<? extends Activity> previous = current;
		current = track(Robolectric.buildActivity(cls, intent).setup());
		if (previous != null) {
			if (previous.get().isFinishing()) {
				previous.pause().stop().destroy();
			} else {
				previous.pause().stop();
			}
		}
		return true;
	}

	/** The live instance of an activity the manifest declares singleTask, or null. */
	private ActivityController<? extends Activity> runningSingleTask(Class<? extends Activity> cls) {
		try {
			ActivityInfo info = application.getPackageManager().getActivityInfo(new ComponentName(application, cls), 0);
			if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		for (ActivityController<? extends Activity> controller : liveActivities) {
			Activity a = controller.get();
			if (a.getClass() == cls && !a.isFinishing() && !a.isDestroyed()) {
				return controller;
			}
		}
		return null;
	}

	/** singleTask: the activities above it end, it receives the intent and comes back to the front. */
	private boolean bringToFront(ActivityController<? extends Activity> running, Intent intent) {
		List<ActivityController<? extends Activity>> above = new ArrayList<>(
				liveActivities.subList(liveActivities.indexOf(running) + 1, liveActivities.size()));
		for (ActivityController<? extends Activity> controller : above) {
			if (controller == current && !controller.get().isDestroyed()) {
				controller.pause();
			}
		}
		running.newIntent(intent).restart().resume().postResume();
		for (ActivityController<? extends Activity> controller : above) {
			if (!controller.get().isDestroyed()) {
				controller.get().finish();
				if (controller == current) {
					controller.stop();
				}
				controller.destroy();
			}
		}
		current = running;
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
				liveServices.add(controller);
				services.put(component.getClassName(), controller);
				markRunning();
			}
			controller.startCommand(0, ++startId);
			started = true;
		}
		return started;
	}

	private static ActivityController<? extends Activity> track(ActivityController<? extends Activity> controller) {
		liveActivities.add(controller);
		return controller;
	}

	/**
	 * Destroys the activities and services the test's launches left alive, so the app's singleton
	 * screens are free for the next test. Call it after each test (@After).
	 */
	public static void shutdown() {
		for (ActivityController<? extends Activity> controller : liveActivities) {
			try {
				if (!controller.get().isDestroyed()) {
					backToFirstScreen(controller.get());
					controller.get().finish();
					controller.pause().stop().destroy();
				}
			} catch (RuntimeException e) {
				// an activity already paused or stopped still gets destroyed
				try {
					controller.destroy();
				} catch (RuntimeException ignored) {
				}
			}
		}
		for (ServiceController<? extends Service> controller : liveServices) {
			try {
				controller.destroy();
			} catch (RuntimeException ignored) {
			}
		}
		liveActivities.clear();
		liveServices.clear();
	}

	/**
	 * Pops the activity's fragment back stack, so a singleton screen kept under another one comes
	 * back and ends with the activity instead of keeping that activity's view state for the next test.
	 */
	private static void backToFirstScreen(Activity activity) {
		if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
			return;
		}
		try {
			FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
			while (fm.getBackStackEntryCount() > 0 && fm.popBackStackImmediate()) {
				// one screen back
			}
		} catch (RuntimeException e) {
			// an activity stopped under another keeps its screens
		}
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
		// counted in real sleeps: Robolectric's System.currentTimeMillis() stands still while paused
		for (long waited = 0; ; waited += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			if (!backgroundBusy()) {
				shadowOf(Looper.getMainLooper()).idle();
				follow();
				if (!backgroundBusy()) {
					return;
				}
			}
			if (waited > maxMillis) {
				return;
			}
			sleep(20);
		}
	}

	/** Moves the app's clock on a second at a time, settling after each second. */
	public void advance(int seconds) {
		for (int s = 0; s < seconds; s++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			settle(3000);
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
