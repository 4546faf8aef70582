/*
 * Builds a real __Game through Robolectric's full setup and takes the GameSystem that __Game
 * placed first in its content view. It calls that view's renderer callbacks on the test thread
 * with a GL10 from GLStandIn.create(), so tests step frames one at a time. Touches go in as
 * MotionEvents dispatched to the view, not straight to scenes.
 */
package tw.talrolor.unagi;

import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import javax.microedition.khronos.opengles.GL10;

import gl.GLStandIn;
import lib.system.entry.GameSystem;
import lib.system.entry.UtilPos;

/**
 * The host's part: builds __Game with Robolectric and plays its GL thread with the GL stand-in.
 */
public class Host {
	public final ActivityController<__Game> controller = Robolectric.buildActivity(__Game.class).setup();
	public final __Game game = controller.get();
	public final GL10 gl = GLStandIn.create();
	public final GameSystem system = (GameSystem) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);

	public Host() {
		// Creating and sizing the surface here gives GameSystem its projection and SceneManager
		// its frame size before any frame runs.
		start(system);
	}

	public void start(GameSystem view) {
		DisplayMetrics display = game.getResources().getDisplayMetrics();
		view.onSurfaceCreated(gl, null);
		// Uses the full display size, as a device would report it. The null EGLConfig is never
		// read by onSurfaceCreated.
		view.onSurfaceChanged(gl, display.widthPixels, display.heightPixels);
	}

	/** Runs frames of the given view, and the UI thread's posted work after each. */
	public void frames(GameSystem view, int count) {
		for (int i = 0; i < count; i++) {
			view.onDrawFrame(gl);
			ShadowLooper.idleMainLooper();
		}
	}

	public void frames(int count) {
		frames(system, count);
	}

	/** A touch at game coordinates, sent to the view as a real event, then one frame. */
	public void touch(GameSystem view, int action, float gameX, float gameY) {
		long now = SystemClock.uptimeMillis();
		// Game coordinates become pixels through UtilPos, and GameSystem converts them back to
		// nearly the same values.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, UtilPos.getGAME2HW_X(gameX), UtilPos.getGAME2HW_Y(gameY), 0));
		frames(view, 1);
	}

	public void tap(float gameX, float gameY) {
		// Down and up each get their own frame, since a frame delivers only one touch.
		touch(system, MotionEvent.ACTION_DOWN, gameX, gameY);
		touch(system, MotionEvent.ACTION_UP, gameX, gameY);
	}
}
