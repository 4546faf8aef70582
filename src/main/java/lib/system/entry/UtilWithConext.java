/*
 * Static holder for one Context, plus helpers that use it. setStaticContext must run before
 * GameSystem is built, and before MyLogWriter can write its file.
 */
package lib.system.entry;

import android.app.Activity;
import android.content.Context;

import lib.system.core.MyLogWriter;

/**
 * The context that the engine's static parts use.
 */
public class UtilWithConext
{
	private static Context _context = null;

	public static Context staticContext()
	{
		return _context;
	}

	public static void setStaticContext(Context context)
	{
		_context = context;
	}

	public static void viewHeap()
	{
		Runtime rt = Runtime.getRuntime();
		// Used memory is total minus free, shown in KB by integer division. It goes through
		// MyLogWriter, so it appears only when a logging switch is on.
		MyLogWriter.log("heap", "used " + (rt.totalMemory() - rt.freeMemory()) / 1024 + "KB / max " + rt.maxMemory() / 1024 + "KB");
	}

	/**
	 * Finishes the stored context when it is an Activity.
	 */
	public static void finish()
	{
		if(_context instanceof Activity){
			((Activity)_context).finish();
		}
	}
}
