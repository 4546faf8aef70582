/*
 * Robolectric tests of the engine core: the start from splash to main scene, how SceneManager
 * holds runtime until textures are uploaded and swaps scenes behind a fade, FunctionalView's fade
 * rules, and how GameSystem turns touch events into per-frame touches. Scenes are stepped by
 * calling the manager's methods directly, in GameSystem's order.
 */
package lib.system.entry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.Texture.core.TextureManager;
import lib.system.ad.ADmanager;
import lib.system.core.FunctionalView;
import lib.system.view.Iscene;
import tw.talrolor.unagi.Host;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/** A scene that records what the engine hands it. */
	static class Rec implements Iscene {
		int boots, resumes, pauses, destroys;
		final List<Long> runtimes = new ArrayList<>();
		int[] touch;
		Iscene next;

		public boolean fade() { return true; }
		/**
		 * Booting makes one sprite, so SceneManager has a texture to wait on in the scene-change
		 * test.
		 */
		public void scene_boot(FunctionalView f, RenderHelper h) { boots++; new E2dCharcter(h, true).path("splash.png"); }
		public void scene_resume() { resumes++; }
		public void scene_pause() { pauses++; }
		public void destroy() { destroys++; }
		public void setTouch(int t, int x, int y) { touch = new int[] { t, x, y }; }
		public void scene_update(FunctionalView f, RenderHelper h, long runtime) { runtimes.add(runtime); }
		public Iscene changeScene() { return next; }
		public void resetChangeScene() { next = null; }
	}

	private static List<String> bootedScenes() {
		List<String> scenes = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("bootScene")) {
			// Messages end in @ and a hash, as Object.toString gives, so cutting from the @ leaves
			// the class name.
			scenes.add(item.msg.replaceAll("@.*", ""));
		}
		return scenes;
	}

	@Test
	public void startShowsTheSplashForTwoSecondsOfRuntimeThenTheMainScene() {
		Host host = new Host();
		// Each frame waits out 1000 / 30 ms, which Robolectric's SystemClock.sleep adds to its
		// clock. 55 frames are too few for the splash's two seconds, and 70 are enough.
		host.frames(55);
		assertEquals(List.of("jp.brironor.scene.Scene00Splash"), bootedScenes());
		host.frames(15);
		assertEquals(List.of("jp.brironor.scene.Scene00Splash", "jp.brironor.scene.Scene01Main"), bootedScenes());
	}

	@Test
	public void sceneChangeWaitsForTexturesFadesAndRestartsRuntime() {
		Host host = new Host();
		Rec first = new Rec();
		Rec second = new Rec();
		FunctionalView func = new FunctionalView();
		SceneManager manager = new SceneManager(first);
		manager.setFrame(640, 1136);
		// Before any upload the scene is updated, but its runtime stays 0.
		manager.sceneChange(func);
		manager.update(func, 33, 0, 0, 0);
		manager.sceneChange(func);
		manager.update(func, 33, 0, 0, 0);
		assertEquals(List.of(0L, 0L), first.runtimes);

		TextureManager.instance().upload(host.gl);
		for (int i = 0; i < 4; i++) {
			manager.sceneChange(func);
			manager.update(func, 33, 0, 0, 0);
		}
		// The first update after the upload still gets 0, and then 33 ms is added on each update.
		assertEquals(List.of(0L, 0L, 0L, 33L, 66L, 99L), first.runtimes);

		// Asking for the next scene starts a fade-out, and the old scene keeps running meanwhile.
		first.next = second;
		manager.update(func, 33, 0, 0, 0);
		manager.sceneChange(func);
		func.update(100);
		manager.sceneChange(func);
		manager.rendering(host.gl);
		manager.sceneChange(func);
		// After 100 ms of fade the new scene isn't booted yet. After the second 100 ms,
		// sceneChange pauses and destroys the old scene once and boots the new one.
		assertEquals(0, second.boots);
		func.update(100);
		manager.rendering(host.gl);
		manager.sceneChange(func);
		manager.update(func, 33, 0, 0, 0);
		assertEquals(1, first.pauses);
		assertEquals(1, first.destroys);
		assertEquals(1, second.boots);
		// The new scene's runtime starts again from 0.
		assertEquals(List.of(0L), second.runtimes);
	}

	@Test
	public void fadeRefusesWhileRunningAndEndsOnce() {
		new Host();
		FunctionalView func = new FunctionalView();
		int[] ends = { 0 };
		// A 100 ms fade is accepted, and a second request while it runs is refused.
		assertTrue(func.setSceneFade(1, () -> ends[0]++, 100));
		assertFalse(func.setSceneFade(4, null, 0));
		func.update(99);
		assertEquals(0, ends[0]);
		// The listener fires when the total reaches 100, and not again on later updates.
		func.update(1);
		func.update(100);
		assertEquals(1, ends[0]);
		// With a duration of 0 the listener fires inside setSceneFade itself.
		assertTrue(func.setSceneFade(4, () -> ends[0]++, 0));
		assertEquals(2, ends[0]);
	}

	@Test
	public void touchesReachOneUpdateEachInGameCoordinatesAndPauseReachesTheScene() {
		Host host = new Host();
		Rec rec = new Rec();
		// A second GameSystem wired to Rec; start gives it a sized surface like the Host's own.
		GameSystem view = new GameSystem(new ADmanager(host.game), rec);
		host.start(view);
		host.touch(view, MotionEvent.ACTION_DOWN, 100, 200);
		assertEquals(1, rec.touch[0]);
		// Positions are compared within 1, because converting from game to screen and back
		// truncates to int.
		assertEquals(100, rec.touch[1], 1);
		assertEquals(200, rec.touch[2], 1);
		host.frames(view, 1);
		// The frame after the touch hands the scene flag 0.
		assertEquals(0, rec.touch[0]);
		// Two moves are queued before a frame, and the second replaces the first, so the scene
		// sees (300, 400).
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		host.touch(view, MotionEvent.ACTION_MOVE, 300, 400);
		assertEquals(2, rec.touch[0]);
		assertEquals(300, rec.touch[1], 1);
		host.touch(view, MotionEvent.ACTION_UP, 300, 400);
		assertEquals(3, rec.touch[0]);

		view.pause();
		view.resume();
		// One boot and one pause, and two resumes, one of them from view.resume.
		assertArrayEquals(new int[] { 1, 2, 1 }, new int[] { rec.boots, rec.resumes, rec.pauses });
	}
}
