/*
 * Static converter between game units and screen pixels, used by touch input, the GL projection
 * and tests. init must run first: until then the scale is 1 and the game size is 0.
 */
package lib.system.entry;

/**
 * Game and hardware coordinates: the game area keeps its aspect, scaled to fit and centred.
 */
public class UtilPos
{
	private static float _scale = 1.0f;
	private static float _offsetX = 0.0f;
	private static float _offsetY = 0.0f;
	private static int _gameW = 0;
	private static int _gameH = 0;

	public static void init(int hwW, int hwH, int gameW, int gameH)
	{
		_gameW = gameW;
		_gameH = gameH;
		// The smaller ratio is used so the whole game fits, and the spare length on the other axis
		// is split evenly as a border. Example: a 1280x1136 screen and a 640x1136 game give scale
		// 1, offsetX 320 and offsetY 0.
		_scale = Math.min((float)hwW / gameW, (float)hwH / gameH);
		_offsetX = (hwW - gameW * _scale) / 2.0f;
		_offsetY = (hwH - gameH * _scale) / 2.0f;
	}

	public static float getGAME2HW_X(float x)
	{
		return x * _scale + _offsetX;
	}

	public static float getGAME2HW_Y(float y)
	{
		return y * _scale + _offsetY;
	}

	public static float getHW2GAME_X(float x)
	{
		return (x - _offsetX) / _scale;
	}

	public static float getHW2GAME_Y(float y)
	{
		return (y - _offsetY) / _scale;
	}

	public static int gameScreenW()
	{
		return _gameW;
	}

	public static int gameScreenH()
	{
		return _gameH;
	}
}
