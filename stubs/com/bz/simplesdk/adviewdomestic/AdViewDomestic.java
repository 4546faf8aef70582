// Stand-in for the ad SDK's start-up call, which can't be had here: it only logs that it was asked.
package com.bz.simplesdk.adviewdomestic;

import android.app.Activity;
import android.util.Log;

public class AdViewDomestic {
	public static void run(Activity activity) {
		Log.i("AdViewDomestic", "run " + activity.getLocalClassName());
	}
}
