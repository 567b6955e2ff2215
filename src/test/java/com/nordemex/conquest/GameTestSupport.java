package com.nordemex.conquest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.nordemex.conquest.activity.HomeActivity;
import com.nordemex.conquest.activity.MainActivity;
import com.nordemex.conquest.dao.AbstractDao;
import com.nordemex.conquest.helper.DBConnection;
import com.nordemex.conquest.util.ButtonUtil;
import com.nordemex.conquest.util.Constant;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PreferenceUtils;
import com.nordemex.conquest.util.TutorialUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Boots the game under Robolectric as a fresh install: the stand-in server on 127.0.0.1 (one per
 * test class loader, reset to its defaults), no database and no cache, then MainActivity and the
 * screen it goes to.
 *
 * <pre>
 * GameTestSupport.newInstall();
 * Activity start = GameTestSupport.boot();   // a new player: StartActivity
 * Activity home = GameTestSupport.boot();    // started again: HomeActivity
 * </pre>
 */
public class GameTestSupport {

	/** The stand-in server the game talks to. */
	public static GameServer server;

	/** The screens the running test created: the next fresh install destroys them. */
	private static final List<Activity> created = new ArrayList<>();

	/** Forgets what an earlier test left in this process, as a new install would. */
	public static void newInstall() throws Exception {
		// A screen left running (a battle's gauge thread, say) would post into the next test.
		for (Activity activity : new ArrayList<>(created)) {
			try {
				Method onDestroy = Activity.class.getDeclaredMethod("onDestroy");
				onDestroy.setAccessible(true);
				onDestroy.invoke(activity);
			} catch (ReflectiveOperationException | RuntimeException ignored) {
				// the screen's own clean-up failed: nothing more to stop
			}
		}
		created.clear();
		try {
			shadowOf(Looper.getMainLooper()).idle(); // what they posted before they ended
		} catch (RuntimeException | Error ignored) {
			// it ran against the earlier test's state
		}
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) { created.add(activity); }
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) { created.remove(activity); }
		});
		if (server == null) {
			server = new GameServer(0);
		}
		server.appVersion = "1.0.0";
		server.masterVersion = 1;

		set(DBConnection.class, "dbConnection", null);
		set(AbstractDao.class, "con", null);
		set(TutorialUtil.class, "tutorialDto", null);
		if (Global.requestQueue != null) {
			Global.requestQueue.stop();
		}
		for (Field field : Global.class.getFields()) {
			if (!field.getType().isPrimitive() && !Modifier.isFinal(field.getModifiers())) {
				field.set(null, null);
			}
		}
		Global.frameRate = 25;
		Global.mediaNoPauseFlg = false;
		Constant.API_URL = server.url();
		ButtonUtil.off();

		// The music code needs media info for the raw sounds.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Launches MainActivity and returns the screen it goes to, created and resumed. */
	public static Activity boot() {
		return next(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** A new player chooses the princess and lands on Home. */
	public static ActivityController<HomeActivity> home() throws Exception {
		newInstall();
		Activity start = boot();
		start.findViewById(R.id.rlStart).performClick();
		// The first monster is due later, so each test owns the monsters it counts.
		PreferenceUtils.setLong(start, "MONSTER_POP_TIME", Long.MAX_VALUE);
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup();
	}

	/** Waits until the activity starts another one, then creates and resumes that one. */
	public static Activity next(Activity activity) {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		try {
			Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper (Volley answers on it) until the condition holds, for at most 20 s. */
	public static void idleUntil(BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting for the game");
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
