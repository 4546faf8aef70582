/*
 * Two black fades share one helper: the effect fade at zorder 2 is drawn first and the scene fade
 * at zorder 1 on top of it. Each fade moves its overlay's alpha from its last target toward 0 or 1
 * as update adds elapsed ms, and calls its listener once when it ends.
 */
package lib.system.core;

import javax.microedition.khronos.opengles.GL10;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;

/**
 * The full-screen black overlays for scene and effect fades; both start black.
 */
public class FunctionalView extends Util
{
	private final RenderHelper _helper = new RenderHelper();
	private final Fade _sceneFade = new Fade(1);
	private final Fade _effectFade = new Fade(2);

	/**
	 * mode 1 fades to black, mode 4 from black, over ms (0 = at once).
	 * @return false, doing nothing, while a scene fade still runs
	 */
	public boolean setSceneFade(int mode, FunctionalViewListenar listener, long ms)
	{
		return _sceneFade.start(mode, listener, ms);
	}

	public boolean setEffectFade(int mode, FunctionalViewListenar listener, long ms)
	{
		return _effectFade.start(mode, listener, ms);
	}

	public void update(long diff)
	{
		_sceneFade.update(diff);
		_effectFade.update(diff);
	}

	public void rendering(GL10 gl10)
	{
		_helper.rendering(gl10, 0, 0);
	}

	@Override
	public void destroy()
	{
		remove(_helper);
	}

	private class Fade
	{
		private final E2dCharcter _black;
		private float _from = 1.0f;
		private float _to = 1.0f;
		private long _time = 0;
		private long _total = 0;
		private FunctionalViewListenar _listener = null;

		Fade(int zorder)
		{
			int w = UtilPos.gameScreenW();
			int h = UtilPos.gameScreenH();
			_black = new E2dCharcter(_helper, true);
			// The overlay is three screens wide and high, starting one screen up and to the left,
			// so it covers the whole game screen.
			_black.path("black.png").x(-w).y(-h).w(w * 3).h(h * 3).zorder(zorder).alpha(1.0f);
		}

		boolean start(int mode, FunctionalViewListenar listener, long ms)
		{
			if(_time < _total){
				return false;
			}
			// Each fade starts from the previous target, so it continues from the current
			// darkness: after a mode 4 fade, the next mode 1 fade runs from 0 to 1.
			_from = _to;
			// Any mode other than 4 fades to black.
			_to = (4 == mode) ? 0.0f : 1.0f;
			_listener = listener;
			_time = 0;
			_total = ms;
			// update(0) applies the start alpha at once. With ms 0 the fade ends immediately, and
			// its listener runs inside start.
			update(0);
			return true;
		}

		void update(long diff)
		{
			// An idle fade does no work until the next start.
			if(_listener == null && _time >= _total){
				return;
			}
			_time = Math.min(_time + diff, _total);
			// For example, 250 of 1000 ms into a fade from 1 to 0 gives alpha 0.75.
			float prm = (0 == _total) ? 1.0f : (float)_time / _total;
			_black.alpha(_from + (_to - _from) * prm);
			if(_time >= _total && _listener != null){
				// The listener is cleared before it is called, so it runs only once, even if it
				// starts a new fade.
				FunctionalViewListenar listener = _listener;
				_listener = null;
				listener.onFadeEnd();
			}
		}
	}
}
