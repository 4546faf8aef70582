/*
 * Wraps the single large ad view. The game passes its ad requests on each update, and they become
 * one visibility value for that view; resume hides it.
 */
package lib.system.ad;

import android.app.Activity;
import android.view.View;

/**
 * Holds the interstitial ad view and shows what the game asks for.
 */
public class ADmanager
{
	private ViewAdstirAdBig _big;

	public ADmanager(Activity activity)
	{
		_big = new ViewAdstirAdBig(activity);
	}

	public View getView()
	{
		return _big;
	}

	/**
	 * big shows the interstitial type A (1), interStitial type C (2); there is no banner or icon
	 * ad view, so those two values change nothing.
	 */
	public void update(Activity activity, int bannerAD, int iconAD, boolean bigAD, boolean interStitial)
	{
		// bigAD wins over interStitial: both true gives 1, and neither gives 0.
		_big.setVisibility(activity, bigAD ? 1 : interStitial ? 2 : 0);
	}

	/**
	 * An interstitial shown before the pause is gone: the next request shows its ad again.
	 */
	public void resume(Activity activity)
	{
		// 0 is the value that update passes when no ad is wanted.
		_big.setVisibility(activity, 0);
	}

	public void pause()
	{
		// The interstitial shows only on request; nothing runs that pausing has to stop.
	}

	public void destroy()
	{
		_big.destroy();
	}
}
