/*
 * Sends a tagged message to the Android log and also appends it as a line to a file in the app's
 * files directory. Each output has its own switch in BaseActivityParam, and both switches are read
 * on every call.
 */
package lib.system.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import lib.system.entry.BaseActivityParam;
import lib.system.entry.UtilWithConext;

public class MyLogWriter
{
	private static final String FILE = "log.txt";

	/**
	 * Writes to the Android log when logging is on, and appends to the log file in the context's
	 * files dir when loggingFile is on.
	 */
	public static void log(String tag, String mes)
	{
		BaseActivityParam param = BaseActivityParam.instance();
		if(param.logging()){
			Log.d(tag, mes);
		}
		Context context = UtilWithConext.staticContext();
		// With no stored context the file line is skipped without error. Each call opens a new
		// FileWriter in append mode, which keeps earlier lines, and the try block closes it.
		if(param.loggingFile() && context != null){
			try(FileWriter out = new FileWriter(new File(context.getFilesDir(), FILE), true)){
				out.write(tag + ": " + mes + "\n");
			}catch(IOException e){
				// A failed write goes to Log.e whatever the logging switch says.
				Log.e(tag, "log file", e);
			}
		}
	}
}
