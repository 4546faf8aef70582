/*
 * Robolectric tests of the main stage's parts: the hole tap through the whole app, the catch
 * display in MainStage, the eel pool in UnagiManager, and the Enemy's cycle of appearing, being
 * driven off and returning. Times are passed straight into the update calls, so the parts step
 * without waiting. Sprites reports images and positions after each step.
 */
package jp.pritelor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import jp.brironor.global.Sound;
import jp.brironor.savedata.SAVEDATA;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.Texture.Sprites;
import tw.talrolor.unagi.Host;
import tw.talrolor.unagi.R;

@RunWith(RobolectricTestRunner.class)
public class StageTest {
	/**
	 * Allows 3 units of slack on each side, so a sprite sitting on the edge passes.
	 */
	private static void assertInside(E2dCharcter sprite, int left, int top, int right, int bottom) {
		assertTrue(sprite.x() + "," + sprite.y(), left - 3 <= sprite.x() && sprite.x() <= right + 3 && top - 3 <= sprite.y() && sprite.y() <= bottom + 3);
	}

	/**
	 * Returns the first drawn sprite with that image, or null when none is drawn.
	 */
	private static E2dCharcter find(RenderHelper helper, String path) {
		for (E2dCharcter sprite : Sprites.drawn(helper)) {
			if (sprite.path().equals(path)) return sprite;
		}
		return null;
	}

	@Test
	public void holeTapCountsTheCatchAndPlaysTheSoundOnlyStrictlyInsideTheHole() throws Exception {
		Host host = new Host();
		// 70 frames get past the splash into the main scene.
		host.frames(70);
		// (320, 100) and (320, 199) land in the hole, while (420, 100) and (320, 0) fall outside
		// and count nothing.
		host.tap(320, 100);
		host.tap(320, 199);
		host.tap(420, 100);
		host.tap(320, 0);
		SAVEDATA save = SAVEDATA.instance();
		assertEquals(2, save._tapcnt);
		assertEquals(2, save._unagi.add());
		// Sound keeps its SoundPool private, so it is read by reflection to ask Robolectric's
		// shadow which resource played.
		Field pool = Sound.class.getDeclaredField("_pool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(Sound.instance())).wasResourcePlayed(R.raw.hole));
	}

	@Test
	public void tapShowsTheCatchRisingAndFadingOverThreeSeconds() {
		new Host().frames(5);
		RenderHelper helper = new RenderHelper();
		MainStage stage = new MainStage(helper);
		// The second argument is the time. A touch at (320, 100) at time 1000 is followed by a
		// frame with no touch.
		stage.update(0, 1000, 0, 1, 320, 100);
		stage.update(0, 1000, 0, 0, 0, 0);
		E2dCharcter plus = find(helper, "num_plus.png");
		assertTrue(Sprites.paths(helper).contains("num1.png"));
		int y = plus.y();
		// 2900 ms after the tap the plus sign has risen by one unit, and at 3000 ms it is gone.
		stage.update(0, 3900, 0, 0, 0, 0);
		assertEquals(y - 1, plus.y());
		stage.update(0, 4000, 0, 0, 0, 0);
		assertEquals(null, find(helper, "num_plus.png"));
	}

	@Test
	public void firstUpdateSpawnsTheFirstCountInsideTheHomeWhereEelsThenStay() {
		new Host();
		RenderHelper helper = new RenderHelper();
		// A pool of 200 with 35 to spawn at first. Update's third to sixth arguments are the home
		// area that assertInside checks.
		UnagiManager eels = new UnagiManager(helper, 200, "main_stage", 35);
		eels.update(0, 0, 0, 150, 640, 430, 35, true);
		List<E2dCharcter> drawn = Sprites.drawn(helper);
		assertEquals(35, drawn.size());
		// Sixty frames of 33 ms with a higher limit, after which every eel must still be in the
		// home area.
		for (int i = 1; i <= 60; i++) {
			eels.update(i * 33, 0, 0, 150, 640, 430, 100, true);
		}
		for (E2dCharcter eel : Sprites.drawn(helper)) {
			assertInside(eel, 0, 150, 640, 430);
		}
	}

	@Test
	public void spawnsStopAtNinetyPercentOfThePoolAndEelsAboveTheLimitLeave() {
		new Host();
		RenderHelper helper = new RenderHelper();
		// A pool of 10 with no initial spawn.
		UnagiManager eels = new UnagiManager(helper, 10, "main_stage", 0);
		int most = 0;
		for (int i = 0; i < 200; i++) {
			eels.update(i * 33, 0, 0, 150, 640, 430, 100, true);
			most = Math.max(most, Sprites.drawn(helper).size());
		}
		// Spawning stops at 9, which is 90% of the pool, even with a limit of 100.
		assertEquals(9, most);
		// Lowering the limit to 2 makes the extra eels leave within 300 frames.
		for (int i = 200; i < 500; i++) {
			eels.update(i * 33, 0, 0, 150, 640, 430, 2, true);
		}
		assertTrue(Sprites.drawn(helper).size() <= 2);
	}

	@Test
	public void enemyAppearsInItsAreaIsDrivenOffByATouchOnItAndComesBack() {
		new Host();
		RenderHelper helper = new RenderHelper();
		Enemy enemy = new Enemy(helper);
		long time = 0;
		// No enemy in the first 4.9 s; by 9 s it shows inside its area of 150, 100, 490, 400.
		for (; time < 4900; time += 100) {
			enemy.update(time, 0, 150, 100, 490, 400);
		}
		assertEquals(null, find(helper, "enemy.png"));
		for (; time < 9000; time += 100) {
			enemy.update(time, 0, 150, 100, 490, 400);
		}
		E2dCharcter sprite = find(helper, "enemy.png");
		assertInside(sprite, 150, 100, 490, 400);

		// A press 60 units to the side, released on the enemy, doesn't drive it off, so here only
		// a press on it counts.
		enemy.attack(1, sprite.x() + 60, sprite.y());
		enemy.attack(3, sprite.x(), sprite.y());
		enemy.update(time, 0, 150, 100, 490, 400);
		assertInside(sprite, 150, 100, 490, 400);
		// A press on it drives it off within 10 s of updates, and it returns within the next 15 s.
		enemy.attack(1, sprite.x(), sprite.y());
		for (int i = 0; i < 100; i++) {
			enemy.update(time += 100, 0, 150, 100, 490, 400);
		}
		assertEquals(null, find(helper, "enemy.png"));
		for (int i = 0; i < 150; i++) {
			enemy.update(time += 100, 0, 150, 100, 490, 400);
		}
		assertFalse(null == find(helper, "enemy.png"));
	}
}
