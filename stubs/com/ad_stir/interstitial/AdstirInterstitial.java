// Stand-in for the interstitial ad SDK, which can't be had here: it shows no ad, it logs what it
// was asked to do.
package com.ad_stir.interstitial;

import android.app.Activity;
import android.util.Log;

public class AdstirInterstitial {
	private static final String TAG = "AdstirInterstitial";
	private final String _mediaId;
	private final int _spot;

	public AdstirInterstitial(String mediaId, int spot) {
		_mediaId = mediaId;
		_spot = spot;
	}

	public void load() {
		Log.i(TAG, "load " + _mediaId + " spot " + _spot);
	}

	public void showTypeA(Activity activity) {
		Log.i(TAG, "showTypeA " + activity.getLocalClassName());
	}

	public void showTypeC(Activity activity) {
		Log.i(TAG, "showTypeC " + activity.getLocalClassName());
	}
}
