package tw.talrolor.unagi;

import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import javax.microedition.khronos.opengles.GL10;

import gl.GLStandIn;
import jp.brironor.savedata.SAVEDATA;
import lib.system.entry.GameSystem;
import lib.system.entry.UtilPos;

/**
 * The start: Robolectric hosts __Game and this plays its GL thread with the GL stand-in, taps the
 * hole, pauses and resumes, and prints what the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	private GameSystem system;
	private final GL10 gl = GLStandIn.create();

	@Test
	public void play() {
		ActivityController<__Game> controller = Robolectric.buildActivity(__Game.class).setup();
		system = (GameSystem) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		DisplayMetrics display = controller.get().getResources().getDisplayMetrics();
		system.onSurfaceCreated(gl, null);
		system.onSurfaceChanged(gl, display.widthPixels, display.heightPixels);
		frames(90);
		for (int i = 0; i < 5; i++) {
			touch(MotionEvent.ACTION_DOWN, 320, 100);
			touch(MotionEvent.ACTION_UP, 320, 100);
		}
		frames(30);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("bootScene")) {
			System.out.println("scene: " + item.msg);
		}
		SAVEDATA save = SAVEDATA.instance();
		System.out.println("eels: " + save._unagi.add() + ", taps: " + save._tapcnt + ", boots: " + save._boot_cnt);
		controller.pause();
		android.content.SharedPreferences saved = controller.get().getSharedPreferences("SAVEDATA", 0);
		System.out.println("saved on pause: eels " + saved.getLong("unagi_0", 0) + ", taps " + saved.getInt("tapcnt", 0) + ", boots " + saved.getInt("boot_cnt", 0));
		controller.resume();
		frames(1);
	}

	private void touch(int action, int gameX, int gameY) {
		long now = SystemClock.uptimeMillis();
		system.dispatchTouchEvent(MotionEvent.obtain(now, now, action, UtilPos.getGAME2HW_X(gameX), UtilPos.getGAME2HW_Y(gameY), 0));
		frames(1);
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			system.onDrawFrame(gl);
			ShadowLooper.idleMainLooper();
		}
	}
}
