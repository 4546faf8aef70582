/*
 * A button sprite whose update reads one touch event per call and shrinks it to pressScale while
 * pressed. The game polls chkTap and uses up taps with resetTap.
 */
package lib.system.Texture;

/**
 * A centred sprite that counts taps: a touch-down on it presses it, a touch-up on it while
 * pressed counts a tap.
 */
public class E2dButton extends E2dCharcter
{
	private final float _pressScale;
	private boolean _press = false;
	private int _tap = 0;

	public E2dButton(RenderHelper helper, String path, boolean visible, int x, int y, int zorder, float pressScale)
	{
		super(helper, visible);
		_pressScale = pressScale;
		path(path).x(x).y(y).zorder(zorder).center(true);
	}

	public void baseX(int x)
	{
		x(x);
	}

	public void baseY(int y)
	{
		y(y);
	}

	public void update(long time, int flg, int tx, int ty)
	{
		// A flag of 1 counts as touch-down and 3 as touch-up; any other value keeps the press
		// state.
		if(1 == flg && hit(tx, ty)){
			_press = true;
		}else if(3 == flg){
			if(_press && hit(tx, ty)){
				_tap++;
			}
			// Any touch-up ends the press, even one off the button.
			_press = false;
		}
		float scale = _press ? _pressScale : 1.0f;
		scalex(scale).scaley(scale);
	}

	public boolean chkTap()
	{
		return 0 < _tap;
	}

	public void resetTap(int n)
	{
		// The count never goes below 0, so resetting more taps than were counted just clears it.
		_tap = Math.max(0, _tap - n);
	}
}
