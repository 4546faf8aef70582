/*
 * Drives the game through a Host: runs 90 frames, taps (320, 100) five times, runs 30 more, then
 * prints the bootScene log, the in-memory save counters and what the SAVEDATA preferences hold
 * after pause. Nothing is asserted; the final resume and frame only have to run without throwing.
 */
package tw.talrolor.unagi;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.brironor.savedata.SAVEDATA;

/**
 * The start: hosts __Game, plays its frames, taps the hole five times, pauses and resumes, and
 * prints what the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() {
		Host host = new Host();
		host.frames(90);
		for (int i = 0; i < 5; i++) {
			host.tap(320, 100);
		}
		host.frames(30);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("bootScene")) {
			System.out.println("scene: " + item.msg);
		}
		SAVEDATA save = SAVEDATA.instance();
		System.out.println("eels: " + save._unagi.add() + ", taps: " + save._tapcnt + ", boots: " + save._boot_cnt);
		host.controller.pause();
		// Read only after pause(); any key not yet written prints its default 0.
		SharedPreferences saved = host.game.getSharedPreferences("SAVEDATA", 0);
		System.out.println("saved on pause: eels " + saved.getLong("unagi_0", 0) + ", taps " + saved.getInt("tapcnt", 0) + ", boots " + saved.getInt("boot_cnt", 0));
		host.controller.resume();
		host.frames(1);
	}
}
