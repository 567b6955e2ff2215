package com.nordemex.conquest;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game the way its host here does: the stand-in server on 127.0.0.1, then MainActivity
 * under Robolectric, followed to the first screen it reaches, which it reports. Not a test (the
 * name is outside the test run's patterns); started with: mvn -B -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		GameTestSupport.newInstall();
		System.out.println("Game server at " + GameTestSupport.server.url());
		Activity screen = GameTestSupport.boot();
		System.out.println("Reached the first screen: " + screen.getClass().getSimpleName());
	}
}
