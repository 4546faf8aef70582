/*
 * Holds the frame rate and two logging switches in one shared instance. The defaults are 30 fps
 * with both logs off, until activitySetting replaces all three at once.
 */
package lib.system.entry;

/**
 * The settings given to BaseActivity.onCreate.
 */
public class BaseActivityParam
{
	private static final BaseActivityParam _instance = new BaseActivityParam();

	private int _fps = 30;
	private boolean _loggingFile = false;
	private boolean _logging = false;

	public static BaseActivityParam instance()
	{
		return _instance;
	}

	public void activitySetting(int fps, boolean loggingFile, boolean logging)
	{
		_fps = fps;
		_loggingFile = loggingFile;
		_logging = logging;
	}

	public int fps()
	{
		return _fps;
	}

	public boolean loggingFile()
	{
		return _loggingFile;
	}

	public boolean logging()
	{
		return _logging;
	}
}
