/*
 * Touches arrive on the UI thread and wait in a locked queue, while the GL thread runs onDrawFrame
 * and takes at most one of them per frame. Each frame runs in a fixed order: texture upload, scene
 * change, scene update, FunctionalView update, draw, then a sleep. UtilWithConext must already
 * hold a context when this is constructed, and UtilPos must be set up before touches or surface
 * sizes arrive. resume and pause forward to both the GL view and SceneManager.
 */
package lib.system.entry;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayDeque;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import lib.system.Texture.core.TextureManager;
import lib.system.ad.ADmanager;
import lib.system.core.FunctionalView;
import lib.system.view.Iscene;

/**
 * The game's view: the GL view, rendered through this, with the ad view over it. Each frame
 * changes scenes, updates them with one touch, fades, draws and waits out the frame time.
 */
public class GameSystem extends FrameLayout implements GLSurfaceView.Renderer
{
	private final GLSurfaceView _glView;
	private final FunctionalView _funcView;
	private final SceneManager _sceneManager;
	/** Touches not yet delivered: {flag, x, y} in game coordinates. */
	private final ArrayDeque<int[]> _touches = new ArrayDeque<int[]>();
	/**
	 * Start of the previous frame. The first frame's diff counts from construction, and resume
	 * resets it.
	 */
	private long _lastTime = SystemClock.uptimeMillis();

	public GameSystem(ADmanager ad, Iscene firstScene)
	{
		super(UtilWithConext.staticContext());
		_glView = new GLSurfaceView(getContext());
		_glView.setRenderer(this);
		addView(_glView);
		addView(ad.getView());
		_funcView = new FunctionalView();
		_sceneManager = new SceneManager(firstScene);
	}

	/**
	 * Down, move and up become flags 1, 2 and 3, each delivered to one update.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		// Other actions, such as cancel or extra pointers, map to 0 and are dropped, but the event
		// is still consumed below.
		int flg = (MotionEvent.ACTION_DOWN == action) ? 1 : (MotionEvent.ACTION_MOVE == action) ? 2 : (MotionEvent.ACTION_UP == action) ? 3 : 0;
		if(0 != flg){
			int[] touch = { flg, (int)UtilPos.getHW2GAME_X(event.getX()), (int)UtilPos.getHW2GAME_Y(event.getY()) };
			// The queue is shared with onDrawFrame on the GL thread, so every access holds its
			// lock.
			synchronized(_touches){
				int[] last = _touches.peekLast();
				// A move replaces a move still waiting at the tail, so a burst of moves reaches
				// the scene only as its latest position. Downs and ups are never merged, so a
				// quick tap still yields both.
				if(2 == flg && last != null && 2 == last[0]){
					_touches.pollLast();
				}
				_touches.add(touch);
			}
		}
		return true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Fixed state for textured 2D quads: no depth test, standard alpha blending, and vertex
		// and texture-coordinate arrays enabled.
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		TextureManager.instance().resume();
	}

	/**
	 * An orthographic projection in game units over the whole screen, so the border quads
	 * outside the game area are drawn too.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom and top are swapped so that game y grows downward, as screen y does. Example:
		// with a 1280x1136 screen and a 640x1136 game, x runs from -320 to 960.
		gl.glOrthof(UtilPos.getHW2GAME_X(0), UtilPos.getHW2GAME_X(width), UtilPos.getHW2GAME_Y(height), UtilPos.getHW2GAME_Y(0), -1.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		_sceneManager.setFrame(UtilPos.gameScreenW(), UtilPos.gameScreenH());
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		long now = SystemClock.uptimeMillis();
		// diff is the real time since the previous frame began, so it includes that frame's sleep.
		long diff = now - _lastTime;
		_lastTime = now;

		// Uploading comes first so that a scene change in this same frame can see the textures.
		// EngineTest shows a scene's runtime held at 0 until an upload has run.
		TextureManager.instance().upload(gl);
		_sceneManager.sceneChange(_funcView);
		int[] touch;
		synchronized(_touches){
			touch = _touches.poll();
		}
		// With no queued touch the scene is still updated, with flag 0.
		if(touch == null){
			touch = new int[]{ 0, 0, 0 };
		}
		_sceneManager.update(_funcView, diff, touch[0], touch[1], touch[2]);
		_funcView.update(diff);

		// When bRender is false nothing is cleared or drawn this frame.
		if(_sceneManager.bRender()){
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			_sceneManager.rendering(gl);
			_funcView.rendering(gl);
		}
		// Checked after drawing, so a requested shot holds this frame's image.
		if(ScreenShot.chkTakeScreenShot()){
			ScreenShot.tweetScreenShot(gl);
		}

		// Frame budget minus the time spent. At 30 fps that is 1000 / 30 = 33 ms, so a frame that
		// took 10 ms sleeps 23. A frame over budget doesn't sleep.
		long wait = 1000 / BaseActivityParam.instance().fps() - (SystemClock.uptimeMillis() - now);
		if(0 < wait){
			SystemClock.sleep(wait);
		}
	}

	public void resume()
	{
		_glView.onResume();
		_sceneManager.resume();
		// Without this reset, the first diff after a pause would include all the time spent
		// paused.
		_lastTime = SystemClock.uptimeMillis();
	}

	public void pause()
	{
		_glView.onPause();
		_sceneManager.pause();
	}

	public void destroy()
	{
		_sceneManager.destroy();
		_funcView.destroy();
	}
}
